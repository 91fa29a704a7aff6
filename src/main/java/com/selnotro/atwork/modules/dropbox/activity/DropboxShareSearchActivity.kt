/*
 * Opens a screen that shows one DropboxShareSearchFragment. startActivity builds an explicit
 * intent from any Context, and createFragment hands the fragment to the SingleFragmentActivity
 * base.
 */
package com.selnotro.atwork.modules.dropbox.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.dropbox.fragment.DropboxShareSearchFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class DropboxShareSearchActivity : SingleFragmentActivity(){

    companion object {

        /**
         * No extras go on the intent, so the search screen always opens with no arguments.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, DropboxShareSearchActivity::class.java))
        }
    }

    override fun createFragment(): Fragment {
        return DropboxShareSearchFragment()
    }

}
