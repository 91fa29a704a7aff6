/*
 * Hosts FavoriteFragment as the only content of a SingleFragmentActivity; getIntent builds the
 * intent that opens it, with no extras.
 */
package com.velbevan.workplus.module.favorite.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.velbevan.workplus.module.favorite.fragment.FavoriteFragment

/** The login user's favorites. */
class FavoriteActivity : SingleFragmentActivity() {

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, FavoriteActivity::class.java)
    }

    override fun createFragment(): Fragment = FavoriteFragment()
}
