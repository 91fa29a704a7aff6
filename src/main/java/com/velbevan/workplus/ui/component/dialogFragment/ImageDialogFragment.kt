/*
 * Full-screen dialog that shows one image file, resolves its path through EncryptCacheDisk, sizes
 * the image view to the screen and loads it with Glide. Callers set displayInfo and the handlers
 * before the dialog is shown. onActivityCreated then starts the path lookup, and doDisplayImage
 * sizes the view and reveals the root. Tapping the image runs onImageActionHandler, and the close
 * button dismisses.
 */
package com.velbevan.workplus.ui.component.dialogFragment

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.velbevan.workplus.ui.component.R
import com.selnotro.atwork.infrastructure.utils.BitmapUtil
import com.selnotro.atwork.infrastructure.utils.ScreenUtils
import com.selnotro.atwork.infrastructure.utils.ViewUtil
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil

class ImageDialogFragment : BasicUIDialogFragment() {

    var onDismissHandler: (() -> Unit)? = null

    var onImageActionHandler: (() -> Unit)? = null

    var displayInfo: ImageDisplayInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sits in onCreate because setStyle must run before the dialog is created.
        setStyle(STYLE_NORMAL, android.R.style.Theme_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_dialog_image, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dialog: Dialog? = dialog
        if (null != dialog && null != dialog.window) {
            // A zero colour makes the window background fully transparent.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(0))
        }

        requireView().findViewById<ImageView>(R.id.ivContent).setOnClickListener {
            onImageActionHandler?.invoke()
        }

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so requireView() is valid when the image is sized.
        displayImage()
    }

    private fun displayImage() {
        displayInfo?.let {
            it.file?.let { file ->
                EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(file.path, false) {
                    doDisplayImage(it)

                }
            }
        }
    }

    private fun doDisplayImage(filePath: String) {
        // Returns without drawing if the fragment has no activity at this point.
        val friendActivity: FragmentActivity = activity ?: return

        val lp: ViewGroup.MarginLayoutParams = requireView().findViewById<ImageView>(R.id.ivContent).layoutParams as ViewGroup.MarginLayoutParams

        // Width is 80% of the screen unless the margins leave less. On a 1080-wide screen with
        // 40+40 margins, min(864, 1000) gives 864.
        val viewWidth = Math.min((ScreenUtils.getScreenWidth(activity) * 0.8).toInt(), (ScreenUtils.getScreenWidth(activity) - (lp.leftMargin + lp.rightMargin))).toFloat()
        val viewMaxHeight = (ScreenUtils.getScreenHeight(activity) * 0.8).toInt()

        val info = BitmapUtil.getImageInfo(filePath)

        // Keeps the image's aspect ratio at that width, so a 1000x2000 image at 864 wide gives
        // 1728.
        val height = viewWidth / info.width * info.height

        // Caps the height at 80% of the screen height. On a 1920-tall screen, the 1728 above
        // becomes 1536 while the width stays 864.
        if (viewMaxHeight < height) {
            ViewUtil.setHeight(requireView().findViewById<ImageView>(R.id.ivContent), viewMaxHeight)
        } else {
            ViewUtil.setHeight(requireView().findViewById<ImageView>(R.id.ivContent), height.toInt())
        }

        ViewUtil.setWidth(requireView().findViewById<ImageView>(R.id.ivContent), viewWidth.toInt())

        Glide.with(friendActivity).load(filePath).into(requireView().findViewById<ImageView>(R.id.ivContent))

        // The root is revealed only after sizing and starting the load.
        requireView().findViewById<RelativeLayout>(R.id.rlRoot).visibility = View.VISIBLE
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base class's dismiss listener.
        onDismissHandler?.invoke()
    }

    fun getContentIv(): ImageView {
        return requireView().findViewById<ImageView>(R.id.ivContent)
    }

    /**
     * Uses the transparent_70 colour instead of the base helper's styling.
     */
    override fun changeStatusBar(view: View) {
        val group = view as ViewGroup
        StatusBarUtil.setColorNoTranslucent(
                group,
                dialog?.window, ContextCompat.getColor(group.context, R.color.transparent_70))
    }

}
