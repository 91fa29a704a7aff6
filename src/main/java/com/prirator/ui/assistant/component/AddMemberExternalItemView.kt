/*
 * A row for entering one external member, checked as a mobile number or email when the user leaves
 * the field. The init block inflates the layout into this view, binds the text field and delete
 * icon, then attaches the focus listener, which sets an error on the field if the text matches
 * neither pattern.
 */
package com.prirator.ui.assistant.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import com.selnotro.atwork.infrastructure.utils.PatternUtils
import com.prirator.R

class AddMemberExternalItemView(context: Context) : LinearLayout(context){

    private lateinit var edMemberId: EditText

    private lateinit var ivDelete: ImageView

    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.view_add_external_member_item, this).apply{
            // initViews must run before initListener, because the listener setup reads edMemberId,
            // and a lateinit field read before assignment throws.
            initViews(this)
            initListener()
        }
    }

    private fun initViews(parent: View) = parent.run{
        edMemberId = findViewById(R.id.ed_member_id)
        ivDelete = findViewById(R.id.iv_delete_member)
    }

    private fun initListener(){
        edMemberId.onFocusChangeListener = View.OnFocusChangeListener{ v, hasFocus ->
            if (!hasFocus) {
                val value: String = edMemberId.getText().toString()
                // Text matching neither pattern only gets an error mark; focus still leaves and
                // the text stays in the field.
                if (!PatternUtils.isMobile(value) && !PatternUtils.isEmail(value)) {
                    edMemberId.error = context.getString(R.string.doc_email_or_mobile_error_tip)
                }
            }
        }
    }

}
