/*
 * Base row for a pinned-message list: it inflates a layout chosen by the subclass into itself,
 * lets the subclass find its own views and register listeners during construction, and then binds
 * a ChatPostMessage through setMessage. Binding fills the avatar, name and date views, then passes
 * the message to an optional presenter for type-specific refresh. A selection checkbox can be
 * shown, hidden and checked from outside.
 */
package com.selnotro.atwork.modules.chat.component.pin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.velbevan.workplus.ymtc.xmc.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.presenter.IChatViewRefreshUIPresenter
import com.selnotro.atwork.utils.AvatarHelper

abstract class BasePinItemView(ctx: Context) : RelativeLayout(ctx) {

    lateinit var message: ChatPostMessage
    protected var chatViewRefreshUIPresenter: IChatViewRefreshUIPresenter<out ChatPostMessage>? = null

    private var messageItem: View? = null
    private var avatar: ImageView? = null
    private var nameLabel: TextView? = null
    var tvSentDate: TextView? = null
    private var cbToggle: CheckBox? = null

    /**
     * findOtherView and registerListener run here, before any subclass property initializers, so a
     * subclass field declared with an initializer is reset after these overrides assign it.
     */
    init {
        val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With this view as root, the layout attaches to it and inflate returns this, so
        // messageItem is the view itself and later lookups search every inflated child.
        messageItem = inflater.inflate(getPinItemLayout(), this)
        this.tvSentDate = messageItem?.findViewById(R.id.favorite_date)
        cbToggle = messageItem?.findViewById(com.selnotro.atwork.R.id.favorite_select_toggle)
        findOtherView(this.messageItem)
        registerListener()
    }

    abstract fun findOtherView(parentView: View?)

    abstract fun getPinItemLayout(): Int

    abstract fun registerListener()

    fun getMessageItem(): View? {
        return messageItem
    }

    fun setMessageItem(messageItem: View?) {
        this.messageItem = messageItem
    }

    fun getAvatar(): ImageView? {
        return avatar
    }

    fun setAvatar(avatar: ImageView?) {
        this.avatar = avatar
    }

    fun getNameLabel(): TextView? {
        return nameLabel
    }

    fun setNameLabel(nameLabel: TextView?) {
        this.nameLabel = nameLabel
    }

    fun getCbToggle(): CheckBox? {
        return cbToggle
    }

    fun setCbToggle(cbToggle: CheckBox?) {
        this.cbToggle = cbToggle
    }

    /**
     * init never assigns avatar or nameLabel, so they stay null, and the name is not shown, until
     * setAvatar or setNameLabel is called.
     */
    fun setMessage(context: Context, message: ChatPostMessage) {
        this.message = message
        AvatarHelper.setUserAvatarById(this.avatar, message.from, message.mFromDomain, true, true)
        this.nameLabel?.text = message.mDisplayName
        this.tvSentDate?.text = "2020-01-01"
        handlePresenter(message)
    }

    protected open fun handlePresenter(message: ChatPostMessage) {
        // The cast removes the out projection so refreshItemView can take the message; with no
        // presenter, only the common fields get bound.
        if (this.chatViewRefreshUIPresenter != null) {
            (this.chatViewRefreshUIPresenter as IChatViewRefreshUIPresenter<ChatPostMessage>).refreshItemView(message)
        }
    }

    fun showSelect(show: Boolean) {
        // GONE rather than INVISIBLE, so the checkbox takes no space in the row when selection is
        // off.
        cbToggle?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setChecked(isCheck: Boolean) {
        this.cbToggle?.isChecked = isCheck
    }
}
