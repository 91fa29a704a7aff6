/*
 * Provides one shared set of document DAOs, created once in the companion object. It also makes
 * sure DocDBHelper is registered with W6sBaseRepository before any of those DAOs can be reached.
 */
package com.prirator.data

/**
 * @Description: 文档数据库操作管理
 * @FileName: DocDaoManager.kt
 */
class DocDaoManager (
    private val docsDao: DocsDao,
    private val docConfigDao: DocConfigDao,
    private val docRoleDao: DocRoleDao,
    private val docTransferDao: DocTransferDao,
    private val docCollectionDao: DocCollectionDao,
    private val volumeDao: VolumeDao
) {

    companion object{
        /**
         * Companion init blocks and property initializers run in the order they are written, so
         * the helper is registered before instance is built.
         */
        init {
            com.velbevan.db.service.W6sBaseRepository.addDBHelper(DocDBHelper)
        }

        val instance: DocDaoManager =
            DocDaoManager(DocsDao(), DocConfigDao(), DocRoleDao(), DocTransferDao(), DocCollectionDao(), VolumeDao())

        /**
         * The instance property already produces a JVM getter named getInstance, so this function
         * needs a different JVM name to avoid a clash.
         */
        @JvmName("instanceOf") fun getInstance(): DocDaoManager {
            return instance
        }
    }

    fun docDao(): DocsDao{
        return docsDao;
    }

    fun docConfigDao(): DocConfigDao{
        return docConfigDao
    }

    fun docRoleDao(): DocRoleDao{
        return docRoleDao
    }

    fun docTransferDao(): DocTransferDao{
        return docTransferDao
    }

    fun docCollectionDao(): DocCollectionDao{
        return docCollectionDao
    }

    fun volumeDao(): VolumeDao{
        return volumeDao
    }
}
