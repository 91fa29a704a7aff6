/*
 * Opens the detail of one favorite. getIntent stores the Favorite in the intent, and
 * createFragment reads it back to choose which fragment the activity hosts.
 */
package com.velbevan.workplus.module.favorite.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.support.SingleFragmentActivity
import com.velbevan.workplus.module.favorite.fragment.FavoriteDetailFragment
import com.velbevan.workplus.module.favorite.fragment.FavoriteReferenceDetailFragment
import com.w6s.model.favorite.Favorite

/** Shows one favorite: a reply that quotes a message in its own screen, everything else in the common one. */
class FavoriteDetailActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        val favorite = intent.getParcelableExtra<Favorite>(ARGUMENT_FAVORITE)
        // A missing favorite, or one whose dataMessage is not a ReferenceMessage, gets
        // FavoriteDetailFragment; neither fragment is given arguments here.
        return if (favorite?.dataMessage is ReferenceMessage) FavoriteReferenceDetailFragment() else FavoriteDetailFragment()
    }

    companion object {
        const val ARGUMENT_FAVORITE = "ARGUMENT_FAVORITE"

        @JvmStatic
        fun getIntent(context: Context?, favorite: Favorite): Intent {
            return Intent(context, FavoriteDetailActivity::class.java).putExtra(ARGUMENT_FAVORITE, favorite)
        }
    }
}
