/*
 * Shows a full-screen dialog with two choice labels, whose texts come from the constructor, and
 * reports which one was tapped. onCreateView binds the four views, fills the labels and only then
 * wires the clicks, so every lateinit view is set before any handler reads it. A tap on
 * tvChoiceOne sends true to the ChoiceListener and a tap on tvChoiceAll sends false, each followed
 * by dismiss, while rlItem and tvCancel only dismiss. setChoiceListener has to be called before
 * either choice is tapped, because listener is lateinit and reading it unset throws.
 */
package com.selnotro.atwork.modules.calendar.component

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil

/**
 * Both labels default to empty strings, so a dialog built with no arguments shows two blank
 * choices.
 */
class ChoiceOneAllDialog(
    private var tvChoiceOneString: String = "",
    private var tvChoiceAllString: String = ""
) : BasicUIDialogFragment() {
    private lateinit var tvChoiceOne: TextView
    private lateinit var tvChoiceAll: TextView
    private lateinit var tvCancel: TextView
    private lateinit var rlItem: RelativeLayout
    /**
     * Set only through setChoiceListener; the Boolean it receives is fixed by which label was
     * tapped, true for tvChoiceOne and false for tvChoiceAll.
     */
    private lateinit var listener: ChoiceListener

    interface ChoiceListener {
        fun onResult(choiceOne: Boolean)
    }

    fun setChoiceListener(listener: ChoiceListener) {
        this.listener = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Clears the window's default background so only the inflated layout is drawn; by
        // onViewCreated the dialog and its window have been built.
        dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun changeStatusBar(view: View) {
        StatusBarUtil.setTransparentFullScreen(dialog?.window)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run here, before the dialog is created, for the no-title theme to apply to
        // its window.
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
        // Inflated without a parent, so layout parameters on the layout's root element are not
        // applied.
        val view = inflater.inflate(R.layout.component_choice_one_all_pop, null)

        tvChoiceOne = view.findViewById(R.id.tvChoiceOne)
        tvChoiceAll = view.findViewById(R.id.tvChoiceAll)
        tvCancel = view.findViewById(R.id.tvCancel)
        rlItem = view.findViewById(R.id.rlItem)

        initView()
        registerListener()

        return view
    }

    private fun initView() {
        tvChoiceOne.text = tvChoiceOneString
        tvChoiceAll.text = tvChoiceAllString
    }

    private fun registerListener() {
        // A tap on rlItem closes the dialog without calling the listener, the same as tvCancel, so
        // the caller gets no result in that case.
        rlItem.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        tvChoiceOne.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // The listener is called before dismiss, so the result is delivered even though
                // the dialog closes right after.
                listener.onResult(true)
                dismiss()
            }
        })

        tvChoiceAll.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                listener.onResult(false)
                dismiss()
            }
        })

        tvCancel.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
               dismiss()
            }
        })
    }
}
