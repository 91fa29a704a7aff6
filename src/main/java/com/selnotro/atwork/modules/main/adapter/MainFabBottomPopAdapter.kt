/*
 * Shows a list of flow entries, each row an optional icon and a title, and reports the tapped
 * entry to the lambda given at construction. The owner pushes a fresh list through refreshData,
 * which replaces the whole content and redraws every row.
 */
package com.selnotro.atwork.modules.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.main.model.MainFlowEntryItem

/**
 * The entries of the popup over the main screen's bottom button: icon and title of each; a tap
 * hands the entry to the listener.
 */
class MainFabBottomPopAdapter(private val onItemClick: (MainFlowEntryItem) -> Unit) : RecyclerView.Adapter<MainFabBottomPopAdapter.ItemViewHolder>() {

    private val items = mutableListOf<MainFlowEntryItem>()

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivIcon: ImageView = view.findViewById(R.id.ivFlowEntryIcon)
        val tvTitle: TextView = view.findViewById(R.id.tvFlowEntryTitle)
    }

    /**
     * Copies the given entries in, so later changes to the caller's list do not reach the adapter;
     * an empty list clears it.
     */
    fun refreshData(data: List<MainFlowEntryItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_main_pop_more_entry, parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        // -1 marks an entry without a bottom icon, so setImageResource runs only for a real
        // resource id.
        if (-1 != item.resBottomId) holder.ivIcon.setImageResource(item.resBottomId)
        holder.tvTitle.text = item.title
        // The lambda captures the entry bound here, so a tap reports this row's entry.
        holder.itemView.setOnClickListener { onItemClick(item) }
    }
}
