package com.prirator.data

import android.content.ContentValues
import com.velbevan.db.service.W6sBaseRepository
import com.prirator.model.DocRole

/**
 * The current user's role in a folder or volume, one row for each parent the doc list was read for.
 */
class DocRoleDao {

    /**
     * 插入或更新文档角色, replacing the row of the same parent.
     *
     * @return 返回行id
     */
    fun insertOrUpdateDocRole(role: DocRole): Long {
        val values = ContentValues()
        values.put("parent_id_", role.parentId)
        values.put("role_id_", role.roleId.id)
        values.put("owner_code_", role.roleId.ownerCode)
        values.put("name_", role.name)
        values.put("property_", role.property)
        values.put("acl_", role.roleId.acl)
        values.put("sort_", role.sort)
        values.put("system_", role.system)
        values.put("pinned_", role.pinned)
        values.put("expanded_", role.expanded)
        values.put("disabled_", role.disabled)
        values.put("refresh_time_", role.refreshTime)
        // 5: 冲突时替换
        return W6sBaseRepository.getWritableDatabase().insertWithOnConflict("doc_role_", null, values, 5)
    }
}
