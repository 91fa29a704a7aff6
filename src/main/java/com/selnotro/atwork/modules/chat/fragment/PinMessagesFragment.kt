/*
 * Shows the pinned messages of one chat session in a list. When the view is created, initData
 * reads the Session from the fragment arguments and asks PinRepository to load pins, starting at
 * offset pinSkip. It then observes the pinMessages LiveData of the fragment-scoped PinMessageVM.
 * Each list it emits rebuilds the RecyclerView adapter and shows or hides the empty-state text.
 * The view fields are filled by findViews and used null-safely.
 */
package com.selnotro.atwork.modules.chat.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.chat.adapter.ChatMessagesAdapter
import com.selnotro.atwork.modules.chat.util.PinRepository
import com.selnotro.atwork.modules.chat.vm.PinMessageVM
import com.selnotro.atwork.support.BackHandledFragment

const val PinMessageLimit = 100

class PinMessagesFragment: BackHandledFragment() {
    private var ivBack: ImageView? = null
    private var tvTitle: TextView? = null
    private var etSearch: EditText? = null
    private var rvList: RecyclerView? = null
    private var tvNoList: TextView? = null

    private lateinit var session: Session
    private lateinit var pinMessageVM: PinMessageVM
    /**
     * Offset passed to getPinMessages; it stays 0 here, so loading starts at the first pin.
     */
    private var pinSkip: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pin_messages, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        registerListener()
    }

    override fun findViews(view: View?) {
        ivBack = view?.findViewById(R.id.title_bar_common_back)
        tvTitle = view?.findViewById(R.id.title_bar_common_title)
        etSearch = view?.findViewById(R.id.et_search_pin_message)
        rvList = view?.findViewById(R.id.rv_pin_message_list)
        tvNoList = view?.findViewById(R.id.tv_no_pin_messages)
    }

    private fun initData() {
        arguments?.let {
            // The session must come in under INTENT_SESSION: if it is absent, the lateinit session
            // is never set and reading it below throws.
            if (it["INTENT_SESSION"] != null) {
                session = it["INTENT_SESSION"] as Session
            }
            // The loaded pins reach the screen only through pinMessageVM.pinMessages, which is
            // observed below.
            PinRepository.instant.getPinMessages(mActivity, session, pinSkip)
            pinMessageVM = ViewModelProvider(this).get(PinMessageVM::class.java)
            // Bound to the view lifecycle, so updates stop once the view is destroyed; each
            // emission replaces the layout manager and adapter outright.
            pinMessageVM.pinMessages.observe(viewLifecycleOwner) {
                tvNoList?.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
                rvList?.layoutManager = LinearLayoutManager(mActivity)
                rvList?.adapter = ChatMessagesAdapter(mActivity, session, it)
            }
        }
    }

    private fun registerListener() {

    }

}
