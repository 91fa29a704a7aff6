/*
 * Shows a list of workbench card types, each row with a readable card name and a select marker
 * that is visible only on the row whose adapter position equals selectCardPos. The companion's
 * getCardName turns a card type into a string resource and needs only a Context, so callers can
 * use it without an adapter.
 */
package com.selnotro.atwork.modules.workbench.adapter.admin

import android.content.Context
import android.view.View

import com.selnotro.atwork.R
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCardType

class WorkbenchAdminAddCardListAdapter(dataList: List<WorkbenchCardType>) : BaseQuickAdapter<WorkbenchCardType, WorkbenchAdminAddCardListItemViewHolder>(R.layout.component_workbench_item_card_admin_add, dataList) {

    companion object {
        fun getCardName(context: Context, item:WorkbenchCardType): String {
            // Six card types have their own string; any other type gives an empty name rather than
            // an error.
            val cardNameHint = when (item) {
                WorkbenchCardType.SEARCH -> {
                    context.getString(R.string.admin_add_card_name_search)
                }
                WorkbenchCardType.BANNER -> {
                    context.getString(R.string.admin_add_card_name_banner)
                }
                WorkbenchCardType.APP_MESSAGES -> {
                    context.getString(R.string.admin_add_card_name_summery)
                }
                WorkbenchCardType.APP_CONTAINER_0 -> {
                    context.getString(R.string.admin_add_card_name_app_container_0)
                }
                WorkbenchCardType.APP_CONTAINER_1 -> {
                    context.getString(R.string.admin_add_card_name_app_container_1)
                }
                WorkbenchCardType.COMMON_APP -> {
                    context.getString(R.string.admin_add_card_name_app_common)
                }
                else -> ""
            }
            return cardNameHint
        }
    }

    /**
     * Defaults to 0, so the first row starts out marked. Setting it does not rebind rows here; the
     * marker moves only when convert runs again for the affected rows.
     */
    var selectCardPos = 0

    override fun convert(helper: WorkbenchAdminAddCardListItemViewHolder, item: WorkbenchCardType) {
        helper.tvName.text = getCardName(mContext,item)
        // Compares against the holder's current adapterPosition, not the item, so two rows with
        // the same card type are still told apart.
        helper.ivSelect.visibility = if(selectCardPos == helper.adapterPosition) View.VISIBLE else View.GONE
    }
}
