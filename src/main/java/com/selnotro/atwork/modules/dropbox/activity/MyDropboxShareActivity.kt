/*
 * Opens a screen that shows one MyDropboxShareFragment. startActivity builds an explicit intent
 * from any Context, and createFragment hands that fragment to the SingleFragmentActivity base.
 */
package com.selnotro.atwork.modules.dropbox.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.dropbox.fragment.MyDropboxShareFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class MyDropboxShareActivity : SingleFragmentActivity() {

    companion object {

        fun startActivity(context: Context) {
            context.startActivity(Intent(context, MyDropboxShareActivity::class.java))
        }
    }


    /**
     * A new fragment is built on each call, so no state carries over from earlier instances.
     */
    override fun createFragment(): Fragment {
        return MyDropboxShareFragment()
    }
}
