/*
 * Backs a RecyclerView list of hex colours in which the row matching color shows a check mark. A
 * tap on a row makes its colour the chosen one and redraws the whole list so that only that row is
 * checked. It then tells the ItemClick listener.
 */
package com.selnotro.atwork.modules.calendar.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.selnotro.atwork.R

/** One colour a row (hex values); the row of `color` is checked, a tap reports that row's colour. */
class ColorListAdapter(var items: ArrayList<String>, context: Context, var color: String) : RecyclerView.Adapter<ColorListAdapter.ViewHolder>() {

    var itemClick: ItemClick? = null
    var context: Context? = context

    fun setItemClickListener(itemClick: ItemClick) {
        this.itemClick = itemClick
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Color.parseColor throws IllegalArgumentException for a string that is not a colour, so
        // items must hold hex values such as #1BADF8.
        holder.ivColor.setColorFilter(Color.parseColor(items[position]))
        // The comparison ignores case, so #fb0055 matches #FB0055.
        holder.ivChoice.visibility = if (items[position].equals(color, true)) View.VISIBLE else View.GONE
        holder.rlItem.setOnClickListener { v ->
            color = items[position]
            notifyDataSetChanged()
            itemClick?.OnItemClick(v, position, items[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_calendar_color_list, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivColor: ImageView = itemView.findViewById(R.id.ivColor)
        var ivChoice: ImageView = itemView.findViewById(R.id.ivChoice)
        var rlItem: RelativeLayout = itemView.findViewById(R.id.rlItem)
    }

    interface ItemClick {
        fun OnItemClick(v: View, position: Int, data: String)
    }
}
