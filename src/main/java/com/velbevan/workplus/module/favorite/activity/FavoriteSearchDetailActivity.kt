/*
 * Hosts FavoriteSearchDetailFragment as its only content, and getIntent opens it with no extras.
 */
package com.velbevan.workplus.module.favorite.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.velbevan.workplus.module.favorite.fragment.FavoriteSearchDetailFragment

/** Searches the favorites by text and by tag. */
class FavoriteSearchDetailActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = FavoriteSearchDetailFragment()

    companion object {
        @JvmStatic
        fun getIntent(context: Context?): Intent = Intent(context, FavoriteSearchDetailActivity::class.java)
    }
}
