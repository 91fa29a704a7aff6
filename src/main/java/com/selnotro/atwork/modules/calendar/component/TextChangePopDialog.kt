/*
 * Shows a full-screen dialog on a transparent background, with a title bar and an editable text
 * field prefilled from the constructor, and reports the edited text back through PopClick.
 * onCreateView binds the views, then initView fills them and sets input limits, then
 * registerListener wires the back button to close and the right-hand button to a confirmation
 * alert. The text reaches popClick only when that alert's bright button is pressed, and the dialog
 * then closes. popClick may be assigned directly or through setItemClickListener.
 */
package com.selnotro.atwork.modules.calendar.component

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.component.editText.InputFilterEmoji
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil

@SuppressLint("ValidFragment")
class TextChangePopDialog(private var showStr :String = "", private var title :String = ""): BasicUIDialogFragment() {
    private lateinit var tvTitle: TextView
    private lateinit var tvContent: EditText
    private lateinit var ivBack: ImageView
    private lateinit var rightText: TextView
    var popClick: PopClick? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val window = dialog?.window
        // Color 0 is fully transparent, so only the inflated layout is visible. The non-null
        // assertion throws if the dialog has no window at this point.
        window!!.setBackgroundDrawable(ColorDrawable(0))
    }

    override fun changeStatusBar(view: View) {
        StatusBarUtil.setTransparentFullScreen(dialog?.window)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title-bar theme with STYLE_NORMAL lets the layout's own title bar fill the top of
        // the window.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_NoTitleBar)
        // Recreated by the framework (rotation, process restore), the dialog has lost its text, title
        // and listener, so a confirm would go nowhere: it is closed instead.
        if (null != savedInstanceState) {
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.component_text_change_pop, null)
        tvTitle = view.findViewById(R.id.title_bar_common_title) as TextView
        ivBack = view.findViewById(R.id.title_bar_common_back) as ImageView
        rightText = view.findViewById(R.id.title_bar_common_right_text) as TextView
        tvContent = view.findViewById(com.velbevan.workplus.ymtc.xmc.R.id.tvContent) as EditText
        initView()
        registerListener()
        return view
    }

    private fun initView() {
        tvContent.filters = arrayOf<InputFilter>(InputFilterEmoji())
        rightText.visibility = View.VISIBLE
        rightText.text = activity?.getString(R.string.ok)
        // With an empty showStr the field keeps whatever text the layout gives it.
        if(!TextUtils.isEmpty(showStr)){
            tvContent.setText(showStr)
        }
        tvTitle.text = title
        // The cap is 128 characters only when the title equals the calednar_summary_tips string.
        // Any other title, including an empty one, gets 512.
        var max =128
        if(title==getString(R.string.calednar_summary_tips)){
            max=128
        }else{
            max=512
        }
        // This array replaces the one set above, so the emoji filter is kept alongside the length
        // cap. The prefilled showStr went through only the emoji filter, because setText ran
        // before the length filter was added.
        tvContent.filters = arrayOf<InputFilter>(InputFilterEmoji(), LengthFilter(max))
    }

    private fun registerListener() {
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })
        rightText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Only the bright button's listener is set on this alert, so that button is the
                // only path that delivers the text.
                AtworkAlertDialog(activity, AtworkAlertDialog.Type.CLASSIC)
                        .setTitleText("提醒")
                        .setContent("确认修改")
                        .setClickBrightColorListener(AtworkAlertInterface.OnBrightBtnClickListener { aai ->
                            if (null != popClick) {
                                // The field is read at confirm time, so the reported value
                                // includes every edit. With no listener set, the dialog simply
                                // closes.
                                popClick!!.onResult(tvContent.text.toString())
                            }
                            dismiss()
                        })
                        .show()
            }
        })
    }

    /**
     * This has the same effect as assigning popClick directly, and the last listener set wins.
     */
    fun setItemClickListener(popClick: PopClick) {
        this.popClick = popClick
    }

    interface PopClick {
        /**
         * Receives the field's current text. This class passes it only through toString, so the
         * value is non-null.
         */
        fun onResult(text: String?)
    }
}
