/*
 * Loads users from the local user repository on a pool thread when the screen is created, then
 * shows them in a RecyclerView on the main thread. The contacts list is the adapter's only data.
 * showContacts replaces its contents and then notifies the adapter, so the rows are redrawn from
 * the new list. Each row is a ContactListItemView: ContactInfoViewUtil sets its avatar and name,
 * and its info line holds the username. An empty result shows the no-contacts message instead of
 * rows.
 */
package com.selnotro.atwork.modules.contact.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.contact.component.ContactListItemView
import com.selnotro.atwork.modules.contact.util.ContactInfoViewUtil
import com.selnotro.atwork.support.AtworkBaseActivity
import com.velbevan.db.service.repository.UserRepository
import com.velbevan.threadGear.AsyncTaskThreadPool

/**
 * The contacts: the users known on this device, by name, each with its avatar and account.
 */
class ContactActivity : AtworkBaseActivity() {

    companion object {
        @JvmStatic
        fun getIntent(context: Context) = Intent(context, ContactActivity::class.java)
    }

    /**
     * Backing list for ContactAdapter. It is changed only in showContacts, which runs through
     * runOnUiThread, so it is written on the same main thread the adapter reads it on.
     */
    private val contacts = mutableListOf<User>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_core_list)
        findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.item_contact)
        findViewById<ImageView>(R.id.title_bar_common_back).setOnClickListener { onBackPressed() }
        val list = findViewById<RecyclerView>(R.id.rvCoreList)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = ContactAdapter()
        // The repository read runs off the main thread. The result is posted back because views
        // may only be touched on the main thread.
        AsyncTaskThreadPool.getInstance().execute {
            val users = UserRepository.getInstance().searchUsers("", -1)
            runOnUiThread { showContacts(users) }
        }
    }

    private fun showContacts(users: List<User>) {
        contacts.clear()
        contacts.addAll(users)
        // The list is looked up again instead of kept in a field; the adapter notified is the one
        // set in onCreate.
        findViewById<RecyclerView>(R.id.rvCoreList).adapter?.notifyDataSetChanged()
        findViewById<TextView>(R.id.tvCoreListEmpty).apply {
            setText(R.string.core_no_contacts)
            // The message shows only when the search returned nothing, and is hidden again by a
            // later non-empty load.
            visibility = if (users.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private inner class ContactAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = contacts.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(ContactListItemView(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder creates only ContactListItemView rows.
            val view = holder.itemView as ContactListItemView
            val user = contacts[position]
            // The two false flags give the normal avatar size and no side margins on the name, as
            // ContactInfoViewUtil reads them.
            ContactInfoViewUtil.dealWithContactInitializedStatus(view.avatarView, view.titleView, user, false, false)
            view.infoView.text = user.mUsername
        }
    }
}
