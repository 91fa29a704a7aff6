/*
 * Builds the launch intent for a screen that hosts a single BingMessageListFragment. The intent
 * carries a contact search result's id, the contact title and the search key as extras, and the
 * fragment reads them back when it is created.
 */
package com.selnotro.atwork.modules.bing.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.infrastructure.model.bing.BingWithContactSearch
import com.selnotro.atwork.modules.bing.fragment.BingMessageListFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class BingMessageListActivity : SingleFragmentActivity() {


    override fun createFragment(): Fragment {
        return BingMessageListFragment()
    }



    companion object {

        /**
         * The fragment reads these three extras by their literal string values, so changing a
         * value here breaks the lookup there.
         */
        const val BING_CONTACT_SEARCH_ID ="BING_CONTACT_SEARCH_ID"  //Bing全文检索id
        const val BING_CONTACT_SEARCH_KEY  ="BING_CONTACT_SEARCH_KEY"  //Bing全文检索key
        const val BING_CONTACT_SEARCH_NAME  ="BING_CONTACT_SEARCH_NAME"  //Bing全文检索name


        fun getIntent(context: Context, bingWithContactSearch: BingWithContactSearch, key: String): Intent {
            val intent = Intent()
            intent.setClass(context, BingMessageListActivity::class.java)
            intent.putExtra(BING_CONTACT_SEARCH_ID, bingWithContactSearch.id)
            intent.putExtra(BING_CONTACT_SEARCH_NAME, bingWithContactSearch.mContact.title)
            intent.putExtra(BING_CONTACT_SEARCH_KEY, key)

            // NEW_TASK lets a non-activity context start this screen, and CLEAR_TOP clears any
            // activities above an existing instance of it in the task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }
    }
}
