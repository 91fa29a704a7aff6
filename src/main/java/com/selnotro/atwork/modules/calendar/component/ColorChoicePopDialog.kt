/*
 * Lets the user pick one colour from a fixed list of eight hex strings shown in a vertical
 * RecyclerView, and hands the chosen string back through StateClick. The constructor's color is
 * passed to ColorListAdapter along with the list. On an item tap the dialog stores the tapped
 * string in color, reports it and dismisses. initView must run before registerListener, because
 * the click hookup reads the adapter that initView creates. With no StateClick registered, a tap
 * still closes the dialog but reports nothing.
 */
package com.selnotro.atwork.modules.calendar.component

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.modules.calendar.adapter.ColorListAdapter

/**
 * Defaults to an empty string, which is passed to the adapter unchanged as the current value.
 */
class ColorChoicePopDialog(
    private var color: String = ""
) : BasicUIDialogFragment() {

    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var rlColorList: RecyclerView

    private lateinit var adapter: ColorListAdapter

    private var stateClick: StateClick? = null

    /**
     * Filled in initView in a fixed order, so position 0 in the list is the first string added
     * there and position 7 the last.
     */
    private val items = ArrayList<String>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun changeStatusBar(view: View) {
        StatusBarUtil.setTransparentFullScreen(dialog?.window)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_NoTitleBar)
        // Recreated by the framework (rotation, process restore), the dialog has lost what it was
        // made with and its listener: it is closed.
        if (null != savedInstanceState) {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.component_color_list_pop, null)

        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        rlColorList = view.findViewById(R.id.rlList)

        initView()
        registerListener()

        return view
    }

    private fun initView() {
        items.add("#FB0055")
        items.add("#FD8207")
        items.add("#FEC30A")
        items.add("#56D72B")
        items.add("#1BADF8")
        items.add("#BF57DA")
        items.add("#D49D55")
        items.add("#1A98FF")

        tvTitle.text = "显示颜色"

        var layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rlColorList.layoutManager = layoutManager

        // context!! relies on the fragment being attached, which holds while onCreateView is
        // running.
        adapter = ColorListAdapter(items, context!!, color)
        rlColorList.adapter = adapter
    }

    private fun registerListener() {
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        adapter.setItemClickListener(object : ColorListAdapter.ItemClick{
            override fun OnItemClick(v: View, position: Int, data: String) {
                // color is updated before the callback, so the field and the reported value are
                // the same string.
                color = data
                stateClick?.onResult(color)
                dismiss()
            }
        })
    }

    /**
     * Optional, and it may be set any time before an item is tapped, because stateClick is read
     * only inside the click handler.
     */
    fun setItemClickListener(stateClick: StateClick) {
        this.stateClick = stateClick
    }

    interface StateClick {
        fun onResult(color: String)
    }
}
