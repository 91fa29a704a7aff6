package com.prirator.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.prirator.ui.inter.IDocOpsListener

/**
 * Base of the docs center's screens: inflates the layout that the screen names and keeps the host
 * that sends docs into a chat and renames them.
 */
abstract class DocsCenterBaseFragment : Fragment() {

    /** Set by the hosting activity before the fragment is attached. */
    @JvmField
    var docOpsListener: IDocOpsListener? = null

    abstract fun getLayoutResId(): Int

    fun setDocOpsListener(listener: IDocOpsListener?) {
        docOpsListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutResId(), container, false)
    }
}
