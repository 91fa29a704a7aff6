/*
 * Shows a single-choice list of strings, with a check mark on the row whose position equals type.
 * Tapping a row makes it the new type, redraws all rows so only that one is marked, and reports
 * the choice. If type matches no position, no row is marked. All of this happens only after
 * setItemClickListener has set a listener.
 */
package com.selnotro.atwork.modules.calendar.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selnotro.atwork.R

class RemindListAdapter(var items: ArrayList<String>, context: Context, var type: Int): RecyclerView.Adapter<RemindListAdapter.ViewHolder>() {

    var itemClick: ItemClick? = null
    var context: Context? = context

    fun setItemClickListener(itemClick: ItemClick) {
        this.itemClick = itemClick
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvName.text = items[position]
        // The mark is hidden first so a recycled row loses a check left over from an earlier
        // binding.
        holder.ivChoice.visibility = View.GONE

        if (position == type) {
            holder.ivChoice.visibility = View.VISIBLE
        }

        holder.rlItem.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                itemClick?.run {
                    // This runs inside itemClick?.run, so without a listener a tap changes neither
                    // the selection nor the marks.
                    type = position
                    notifyDataSetChanged()
                    // The same item string is passed as both data and showStr.
                    OnItemClick(position, items[position], items[position])
                }
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_remind_list, parent, false) as RelativeLayout

        return ViewHolder(view)
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var tvName: TextView = itemView.findViewById(R.id.tvName)
        var ivChoice: ImageView = itemView.findViewById(R.id.ivChoice)
        var rlItem: RelativeLayout = itemView.findViewById(R.id.rlItem)
    }

    interface ItemClick {
        fun OnItemClick(position: Int, data: String, showStr: String)
    }
}
