package com.velbevan.workplus.ui.component.dialogFragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.velbevan.workplus.ui.component.R

/**
 * A dialog listing the items of a [CommonPopSelectData], the selected one marked; a tap on an
 * item tells the listener its position and text, then closes the dialog.
 */
open class W6sSelectDialogFragment : DialogFragment() {

    fun interface OnClickItemListener {
        fun onClick(position: Int, value: String)
    }

    private var onClickItemListener: OnClickItemListener? = null

    fun setData(data: CommonPopSelectData): W6sSelectDialogFragment {
        (arguments ?: Bundle().also { arguments = it }).putParcelable(DATA_SELECT, data)
        return this
    }

    /**
     * Width of the dialog in dp.
     */
    fun setDialogWidth(widthDp: Int): W6sSelectDialogFragment {
        (arguments ?: Bundle().also { arguments = it }).putInt(DATA_WIDTH, widthDp)
        return this
    }

    fun setTextContentCenter(center: Boolean): W6sSelectDialogFragment {
        (arguments ?: Bundle().also { arguments = it }).putBoolean(DATA_CENTER, center)
        return this
    }

    fun setOnClickItemListener(listener: OnClickItemListener): W6sSelectDialogFragment {
        onClickItemListener = listener
        return this
    }

    protected open fun itemTextColor(selected: Boolean): Int =
        ContextCompat.getColor(requireContext(), if (selected) R.color.skin_secondary else R.color.skin_primary_text)

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val data: CommonPopSelectData = arguments?.getParcelable(DATA_SELECT) ?: CommonPopSelectData()
        val center = arguments?.getBoolean(DATA_CENTER) ?: false
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, dp(8f), 0, dp(8f))
            background = GradientDrawable().apply {
                setColor(ContextCompat.getColor(context, R.color.white))
                cornerRadius = dp(6f).toFloat()
            }
        }
        data.itemList.forEachIndexed { position, item ->
            list.addView(TextView(context).apply {
                text = item
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                setTextColor(itemTextColor(item == data.itemSelect))
                gravity = (if (center) Gravity.CENTER_HORIZONTAL else Gravity.START) or Gravity.CENTER_VERTICAL
                minHeight = dp(48f)
                setPadding(dp(20f), 0, dp(20f), 0)
                setOnClickListener {
                    onClickItemListener?.onClick(position, item)
                    dismissAllowingStateLoss()
                }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        return ScrollView(context).apply { addView(list) }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(dp((arguments?.getInt(DATA_WIDTH, DEFAULT_WIDTH_DP) ?: DEFAULT_WIDTH_DP).toFloat()), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    companion object {
        private const val DATA_SELECT = "DATA_SELECT"
        private const val DATA_WIDTH = "DATA_WIDTH"
        private const val DATA_CENTER = "DATA_CENTER"
        private const val DEFAULT_WIDTH_DP = 280
    }
}
