/*
 * Shows one volume as a child row of an expandable list. The constructor stores the listener and
 * moveMode, inflates the layout and finds the views. setTitle then fills in the name and the type
 * icon for a Volume and binds the more-button click. The more button starts hidden.
 */
package com.prirator.ui.protal.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.prirator.R
import com.prirator.model.Volume
import com.prirator.ui.inter.IVolumeItemListener

class DocExpandableChildItemView : RelativeLayout {
    private lateinit var tvName : TextView
    private lateinit var ivType : ImageView
    private lateinit var ivMore: ImageView

    private val listener : IVolumeItemListener?
    val moveMode : Int

    /**
     * The fields are assigned before inflating, since a val must be set in the constructor.
     */
    constructor(context: Context, listener : IVolumeItemListener?, moveMode: Int) : super(context) {
        this.listener = listener
        this.moveMode = moveMode
        LayoutInflater.from(context).inflate(R.layout.view_doc_expandable_child, this)
        initView(this)
    }

    fun getListener(): IVolumeItemListener? {
        return listener
    }

    fun setTitle(volume: Volume?) {
        tvName.text = volume?.name
        // "org" and "custom" share one icon and "employee" has its own. Any other type, including
        // a null volume, falls back to the associate icon.
        ivType.setImageResource(
            when (volume?.volumeType) {
                "org" -> R.mipmap.icon_doc_sharespace
                "custom" -> R.mipmap.icon_doc_sharespace
                "employee" -> R.mipmap.icon_doc_employee
                else -> R.mipmap.icon_doc_associate
            }
        )
        // The handler is set again on each setTitle and passes the volume as given, which may be
        // null.
        ivMore.setOnClickListener {
            listener?.onVolumeMoreClick(volume)
        }
    }

    private fun initView(view: View) {
        tvName = view.findViewById(R.id.tv_child_name)
        ivType = view.findViewById(R.id.iv_doc_expand_type)
        ivMore = view.findViewById(R.id.iv_more)
        ivMore.visibility = View.GONE
    }

}
