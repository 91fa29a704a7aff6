/*
 * Shows a list of RobotData in a RecyclerView, one plain white TextView per entry, displaying each
 * entry's key after its placeholders are replaced with fixed sample wording. updateData swaps in
 * the given list as it is. refreshResultData adds a header entry at position 0 before showing the
 * list. Both methods redraw every row.
 */
package com.selnotro.atwork.modules.robot.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.robot.RobotData
import com.selnotro.atwork.modules.search.model.SearchAction

class RobotTipsListAdapter(
    var items: ArrayList<RobotData>,
    var context: Context
) : RecyclerView.Adapter<RobotTipsListAdapter.CommonItemViewHolder>() {

    private var mOnMainHandleClickListener: OnMainHandleClickListener? = null
    private var mKey = "searchKey"
    private var mSearchAction = SearchAction.DEFAULT

    fun setItemClickListener(itemClick: OnMainHandleClickListener) {
        mOnMainHandleClickListener = itemClick
    }

    fun updateData(items: ArrayList<RobotData>) {
        this.items = items
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return items.size
    }

    fun setKey(key: String) {
        mKey = key
    }

    fun setSearchAction(searchAction: SearchAction) {
        mSearchAction = searchAction
    }

    fun refreshResultData(resultList: ArrayList<RobotData>) {

        // The old list object is emptied before items switches to resultList. The header is then
        // inserted into resultList itself, so the caller's list gains the extra entry.
        items.clear()
        items = resultList
        val data = RobotData()
        data.key = "您可以问我："
        // The insert at index 0 shifts every result down by one, so three results give an item
        // count of 4, and result n sits at position n+1.
        items.add(0,data)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CommonItemViewHolder, position: Int) {
        val robotData = items[position]
        val key = robotData.key
        // When the key is null, the row's text is not set, so a recycled view keeps whatever it
        // showed before.
        key?.let {
            var tempKey = key
            // The two named placeholders are replaced with fixed quoted text first. Any braces
            // left after that become curly quotes, so "open {X}" is shown as "open “X”".
            if (tempKey.contains(YINGYONG)) {
                tempKey = tempKey.replace(YINGYONG, "“移动考勤”")
            }

            if (tempKey.contains(YONGHU)) {
                tempKey = tempKey.replace(YONGHU, "“张三”")
            }

            if (tempKey.contains("{")) {
                tempKey = tempKey.replace("{", "“")
            }

            if (tempKey.contains("}")) {
                tempKey = tempKey.replace("}", "”")
            }
            holder.mTextView.text = tempKey
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonItemViewHolder {
        // Each row is a bare TextView, because CommonItemViewHolder casts its item view to
        // TextView.
        val textView = TextView(context)
        textView.setTextColor(AtworkApplicationLike.baseApplication.resources.getColor(R.color.white))
        // setPadding takes raw pixels, so this padding does not scale with screen density.
        textView.setPadding(16, 16, 16, 16)
        return CommonItemViewHolder(textView)
    }

    class CommonItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mTextView: TextView = itemView as TextView

    }

    interface OnMainHandleClickListener {
        fun onItemClick(position: Int, result: ShowListItem)
    }

    companion object {
        const val YINGYONG = "{应用}"
        const val YONGHU = "{用户}"
    }

}
