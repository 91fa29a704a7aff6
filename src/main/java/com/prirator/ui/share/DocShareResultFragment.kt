/*
 * Shows the result of sharing a document and offers ways to pass the share on. The name, link and
 * password arrive as fragment arguments and are copied into text views. Every share action builds
 * one text block from those views. The session row and the tv_share_wx and tv_share_qq texts hand
 * that block to a listener set through setShareListener. The link row copies the block to the
 * clipboard instead.
 */
package com.prirator.ui.share

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Outline
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.prirator.R
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.inter.IShareDocListener
import com.prirator.utli.toastMessage

class DocShareResultFragment: DocsCenterBaseFragment() {

    private lateinit var ivBack: ImageView

    /**
     * Stays null until setShareListener is called; while it is null, taps on the session, wx and
     * qq entries do nothing because each call uses a safe call.
     */
    private var listener: IShareDocListener? = null

    private lateinit var tvTitle: TextView

    private lateinit var tvFileName: TextView

    private lateinit var tvSharLink: TextView

    private lateinit var tvPassword: TextView

    private lateinit var viewShare: ImageView

    private lateinit var ivShare: ImageView

    private lateinit var ivShareSession: ImageView

    private lateinit var ivShareLink: ImageView

    private lateinit var llShareSession: LinearLayout

    private lateinit var llShareLink: LinearLayout

    fun setShareListener(listener: IShareDocListener) {
        this.listener = listener
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_doc_share_result
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: initViews assigns the lateinit views, and initData and initListener
        // read them. Running either of those first would throw
        // UninitializedPropertyAccessException.
        initViews(view)
        initData()
        initListener()
    }

    private fun initViews(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        tvTitle.text = getString(R.string.doc_share_file)
        tvFileName = view.findViewById(R.id.tv_share_file_name)
        tvSharLink = view.findViewById(R.id.tv_share_file_url)
        tvPassword = view.findViewById(R.id.tv_share_file_password)
        ivShare = view.findViewById(R.id.iv_share)
        ivShareSession = view.findViewById(R.id.iv_share_session)
        ivShareLink = view.findViewById(R.id.iv_share_link)
        llShareLink = view.findViewById(R.id.ll_share_link)
        llShareSession = view.findViewById(R.id.ll_share_session)
        viewShare = view.findViewById(R.id.view_share)
        setRect(ivShareSession,4f)

        // context!! throws if the fragment is detached; here it runs inside onViewCreated, so a
        // context is present.
        ivShareLink.setColorFilter(SkinThemeResource.getColor(context!!, R.color.skin_common_background0))

        ivShare.setColorFilter(SkinThemeResource.getColor(context!!, R.color.white))
        viewShare.setColorFilter(SkinThemeResource.getColor(context!!, R.color.skin_secondary))

        // Either condition hides both entries. They stay in the layout, so initListener still
        // finds them by id and attaches handlers to the hidden views.
        if (CustomerHelper.isRfchina(context) ||
            !BeeWorks.getInstance().config.beeWorksShare.mShareWX.enable) {
            requireView().findViewById<TextView>(R.id.tv_share_wx).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_share_qq).visibility = View.GONE
        }
    }

    private fun initData() {
        // Each key is checked for null before the cast, so a missing argument leaves that view
        // with its layout text. A value that is not a String would throw ClassCastException.
        if (arguments!!["INTENT_DOC_SHARE_NAME"] != null) {
            tvFileName.text = arguments!!["INTENT_DOC_SHARE_NAME"] as String
        }
        if (arguments!!["INTENT_DOC_SHARE_LINK"] != null) {
            tvSharLink.text = arguments!!["INTENT_DOC_SHARE_LINK"] as String
        }
        if (arguments!!["INTENT_DOC_SHARE_PASSWORD"] != null) {
            tvPassword.text = arguments!!["INTENT_DOC_SHARE_PASSWORD"] as String
        }
    }

    private fun initListener() {
        ivBack.setOnClickListener {
            // Finishes the whole host activity rather than only removing this fragment.
            activity?.finish()
        }

        llShareSession.setOnClickListener {
            listener?.onShareInternal(makeShareText())
        }
        requireView().findViewById<TextView>(R.id.tv_share_wx).setOnClickListener {
            listener?.onShareWX(makeShareText())
        }
        requireView().findViewById<TextView>(R.id.tv_share_qq).setOnClickListener {
            listener?.onShareQQ(makeShareText())
        }
        requireView().findViewById<LinearLayout>(R.id.ll_share_link).setOnClickListener {
            val cmb: ClipboardManager =
                BaseApplicationLike.baseApplication.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip holds the full share text from makeShareText, with name, link and password,
            // not only the link.
            cmb.setPrimaryClip(
                ClipData.newPlainText(
                    "newPlainTextLabel",
                    makeShareText()
                )
            )
            toastMessage(getString(R.string.doc_copy_success))
        }
    }

    /**
     * Reads the current text of the three views, so it reflects whatever initData set. For name
     * a.pdf, link L and password P it returns nameLabel + "a.pdf\n" + urlLabel + "L\n" +
     * passwordLabel + "P\n", ending with a newline.
     */
    private fun makeShareText(): String {
        var shareText = ""
        shareText += getString(R.string.doc_share_file_name)
        shareText += "${tvFileName.text}\n"
        shareText += getString(R.string.doc_share_file_url)
        shareText += "${tvSharLink.text}\n"
        shareText += getString(R.string.doc_share_flie_password)
        shareText += "${tvPassword.text}\n"
        return shareText
    }

    // Clips the view to a rounded rectangle with the given corner radius in dp
    fun setRect(imageView: View, num: Float) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View?, outline: Outline) {
                    // The rounded rectangle spans the whole view and is recomputed each time the
                    // outline is requested, so it follows size changes. A null view leaves the
                    // outline unset.
                    view?.run {
                        outline.setRoundRect(
                            0,
                            0,
                            width,
                            height,
                            DensityUtil.dp2px(num).toFloat()
                        )
                    }
                }
            }
        }
        imageView.clipToOutline = true
    }

}
