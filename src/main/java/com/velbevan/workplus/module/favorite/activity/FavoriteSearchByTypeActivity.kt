/*
 * Hosts FavoriteSearchByTypeFragment; getIntent stores the requested favorite type in the intent.
 */
package com.velbevan.workplus.module.favorite.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.velbevan.workplus.module.favorite.fragment.FavoriteSearchByTypeFragment
import com.w6s.FavoriteType

/** Lists the favorites of one type (files, images, links...). */
class FavoriteSearchByTypeActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = FavoriteSearchByTypeFragment()

    companion object {
        @JvmStatic
        fun getIntent(context: Context?, favoriteType: FavoriteType): Intent {
            // The extra's key is the fragment's own constant, so the code that writes the type and
            // the code that reads it share one name.
            return Intent(context, FavoriteSearchByTypeActivity::class.java)
                .putExtra(FavoriteSearchByTypeFragment.ARGUMENT_FAVORITE_TYPE, favoriteType)
        }
    }
}
