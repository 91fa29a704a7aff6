/*
 * Hosts FavoriteTagFragment; getIntent stores the whole Favorite in the intent.
 */
package com.velbevan.workplus.module.favorite.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.velbevan.workplus.module.favorite.fragment.FavoriteTagFragment
import com.w6s.model.favorite.Favorite

/** Edits the tags of one favorite. */
class FavoriteTagsActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = FavoriteTagFragment()

    companion object {
        @JvmStatic
        fun getIntent(context: Context?, favorite: Favorite): Intent {
            // The whole favorite, not a list of tags, is stored under the fragment's ARG_TAGS key.
            return Intent(context, FavoriteTagsActivity::class.java).putExtra(FavoriteTagFragment.ARG_TAGS, favorite)
        }
    }
}
