/*
 * Swaps selected framework, AppCompat, third-party and app widgets for skin-aware subclasses while
 * layouts inflate. createView first matches the exact tag name against a fixed table. Tags not
 * listed there go to each registered ISkinAppCompatViewInflaterRegister in turn, and the first
 * non-null view wins. If no register claims the tag, the base SkinAppCompatViewInflater handles
 * it.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.inflater

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.velbevan.workplus.skin.theme.core.skin.support.view.FontSkinCompatAutoCompleteTextView
import com.velbevan.workplus.skin.theme.core.skin.support.view.FontSkinCompatEditText
import com.velbevan.workplus.skin.theme.core.skin.support.view.FontSkinCompatEmojiEditText
import com.velbevan.workplus.skin.theme.core.skin.support.view.FontSkinCompatEmojiTextView
import com.velbevan.workplus.skin.theme.core.skin.support.view.FontSkinCompatMediumBoldTextView
import com.velbevan.workplus.skin.theme.core.skin.support.view.FontSkinCompatTextView
import com.velbevan.workplus.skin.theme.core.skin.support.view.SkinCompatExtensionImageView
import com.velbevan.workplus.skin.theme.core.skin.support.view.SkinHorizontalScrollView
import com.velbevan.workplus.skin.theme.core.skin.support.view.SkinLetterSpacingTextView
import com.velbevan.workplus.skin.theme.core.skin.support.view.SkinListView
import com.velbevan.workplus.skin.theme.core.skin.support.view.SkinRecyclerView
import com.velbevan.workplus.skin.theme.core.skin.support.view.SkinW6sIconicsImageView
import com.velbevan.workplus.skin.theme.core.skin.support.view.SkinWorkplusSwitchCompat
import com.velbevan.workplus.skin.theme.core.skin.support.view.foreground.SkinForegroundFrameLayout
import com.velbevan.workplus.skin.theme.core.skin.support.view.foreground.SkinForegroundLinearLayout
import com.velbevan.workplus.skin.theme.core.skin.support.view.foreground.SkinForegroundRelativeLayout
import com.velbevan.workplus.skin.theme.core.skin.support.view.foreground.SkinForegroundTextView
import com.selnotro.atwork.infrastructure.utils.LogUtil

import java.util.HashSet

import skin.support.app.SkinAppCompatViewInflater

/**
 * The registers set is held by reference, so registers added to it later still take part. HashSet
 * has no defined order, so which register wins when two claim the same tag is unspecified.
 */
class FontSkinAppCompatViewInflater(private val skinAppCompatViewInflaterRegisters: HashSet<ISkinAppCompatViewInflaterRegister>): SkinAppCompatViewInflater(){

    override fun createView(context: Context, name: String?, attrs: AttributeSet): View? {

        // Runs for every inflated tag, before any matching.
        LogUtil.e("FontSkinAppCompatViewInflater#createView name: $name")

        // Matching uses the exact string, so a short name such as "TextView" and a fully qualified
        // class name are separate entries, which is why AppCompatTextView is listed on its own. A
        // null name matches no branch and falls through to the registers.
        when (name) {
            "TextView" -> return FontSkinCompatTextView(context, attrs)
            "androidx.appcompat.widget.AppCompatTextView" -> return FontSkinCompatTextView(context, attrs)
            "EditText" -> return FontSkinCompatEditText(context, attrs)
            "com.rockerhieu.emojicon.EmojiconEditText" -> return FontSkinCompatEmojiEditText(context, attrs)
            "com.rockerhieu.emojicon.EmojiconTextView" -> return FontSkinCompatEmojiTextView(context, attrs)
            "AutoCompleteTextView" -> return FontSkinCompatAutoCompleteTextView(context, attrs)

            "ImageView" -> return SkinCompatExtensionImageView(context, attrs)

            "com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView" -> return SkinW6sIconicsImageView(context, attrs)
            "com.velbevan.workplus.ui.component.textview.MediumBoldTextView" -> return FontSkinCompatMediumBoldTextView(context, attrs)
            "com.velbevan.workplus.ui.component.textview.LetterSpacingTextView" -> return SkinLetterSpacingTextView(context, attrs)

            "androidx.recyclerview.widget.RecyclerView" -> return SkinRecyclerView(context, attrs)

            "com.velbevan.workplus.ui.component.WorkplusSwitchCompat" -> return SkinWorkplusSwitchCompat(context, attrs)
            "com.velbevan.workplus.ui.component.foregroundview.ForegroundLinearLayout" -> return SkinForegroundLinearLayout(context, attrs)
            "com.velbevan.workplus.ui.component.foregroundview.ForegroundFrameLayout" -> return SkinForegroundFrameLayout(context, attrs)
            "com.velbevan.workplus.ui.component.foregroundview.ForegroundRelativeLayout" -> return SkinForegroundRelativeLayout(context, attrs)
            "com.velbevan.workplus.ui.component.foregroundview.ForegroundTextView" -> return SkinForegroundTextView(context, attrs)

            "HorizontalScrollView" -> return SkinHorizontalScrollView(context, attrs)
            "ListView" -> return SkinListView(context, attrs)

        }

        // Reached only for tags not in the table above. A custom widget name, for example, is
        // offered to each register, and a register returning null passes it on to the next.
        skinAppCompatViewInflaterRegisters.forEach {
            val view = it.createView(context, name, attrs)
            // The first non-null result ends the search, so later registers are never asked about
            // that tag.
            if(null != view) {
                return view
            }
        }

        // With no register claiming the tag, the skin-support base inflater gets the same context,
        // name and attrs.
        return super.createView(context, name, attrs)
    }




}
