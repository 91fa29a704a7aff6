/*
 * Settings screen with a title bar, whose back button closes the host activity and whose
 * check-space entry opens another activity. initView binds the views and sets the title, and
 * initListener runs after it because its click handlers use those lateinit fields.
 */
package com.prirator.ui.setting

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.prirator.R
import com.prirator.ui.DocsCenterBaseFragment

class DocSettingsFragment : DocsCenterBaseFragment(){
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvChecSpace: TextView

    override fun getLayoutResId(): Int {
        return R.layout.fragment_doc_setting
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initListener()
    }

    private fun initView(view:View){
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        tvTitle.text = getString(R.string.doc_check_size)
        tvChecSpace = view.findViewById(R.id.tv_check_space)
    }

    private fun initListener(){
        ivBack.setOnClickListener {
            // Finishes the entire hosting activity instead of popping only this fragment.
            activity?.finish()
        }
        tvChecSpace.setOnClickListener {
            val intent = Intent()
            // The target is addressed by the app's package name plus a fixed class name, so that
            // activity must be declared under exactly that name or startActivity throws. No extras
            // are added.
            val componentName = ComponentName(AppUtil.getPackageName(context), "com.velbevan.workplus.module.docs_center.activity.DocSettingCheckSpaceActivity")
            intent.component = componentName
            startActivity(intent)
        }
    }
}
