/*
 * Adds a new app entry to a discussion's template or edits an existing one. The fragment runs in
 * edit mode when its arguments carry a DiscussionFeature, and in add mode when they do not. The
 * user picks an app through DiscussionFeatureSelectAppActivity, and the result comes back in
 * onActivityResult. Two switches set which layouts the entry appears in. Save is enabled once
 * there is a feature to store; it writes the switch states into the feature's layouts and runs the
 * add or modify flow from DiscussionTemplateManger, showing a progress dialog, then a toast, then
 * finishing.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.component.ProgressDialogHelper
import com.selnotro.atwork.infrastructure.ctxApp
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.discussion.activity.DiscussionFeatureSelectAppActivity
import com.selnotro.atwork.modules.discussion.manager.DiscussionTemplateManger
import com.selnotro.atwork.modules.discussion.util.DiscussionUIHelper
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class DiscussionAddOrModifyAppEntryFragment: BackHandledFragment() {

  /**
   * Set only when the arguments contain a Discussion. Selecting an app or saving reads it, so a
   * missing argument makes those actions throw UninitializedPropertyAccessException.
   */
  private lateinit var discussion: Discussion
  /**
   * Holds the feature returned by the app picker. When set, it takes precedence over
   * discussionFeature for both display and saving.
   */
  private var newDiscussionAppFeature: DiscussionFeature? = null
  /**
   * The feature passed in for editing. When it is null, the screen is in add mode, which decides
   * the title, the switch defaults and the save path.
   */
  private var discussionFeature: DiscussionFeature? = null
  private var progressDialogHelper: ProgressDialogHelper? = null

  private lateinit var tvTitle: TextView
  private lateinit var ivBack: ImageView
  private lateinit var tvRightest: TextView

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_discussion_add_or_modify_app_entry, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // initData must run before initViews and registerListener because both read discussionFeature.
    // The lateinit title views must already have been bound by findViews.
    initData()
    initViews()
    registerListener()
  }

  override fun findViews(view: View) {
    tvTitle = view.findViewById(R.id.title_bar_common_title)
    ivBack = view.findViewById(R.id.title_bar_common_back)
    tvRightest = view.findViewById(R.id.title_bar_common_right_text)

    progressDialogHelper = ProgressDialogHelper(activity)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // Results from other requests, and cancelled picks, are ignored, so any earlier choice stays
    // shown.
    if(REQUEST_DATA_SELECT_FEATURE != requestCode || Activity.RESULT_OK != resultCode) {
      return
    }

    // The extra key is the DiscussionFeature class's toString(), the same convention used for the
    // arguments. If there is no data, the field becomes null, and save is then enabled only if an
    // existing feature has an id.
    newDiscussionAppFeature = data?.getParcelableExtra(DiscussionFeature::class.java.toString())
    refreshUI()
    refreshSaveBtnStatus()
  }

  private fun initData() {
    // The argument keys follow the same class-toString() convention. A missing Discussion leaves
    // the lateinit unset instead of failing here.
    arguments?.getParcelable<Discussion>(Discussion::class.java.toString())?.let { discussion = it }

    arguments?.getParcelable<DiscussionFeature>(DiscussionFeature::class.java.toString())?.let {
      discussionFeature = it
    }
  }

  private fun initViews() {

    if(null == discussionFeature) {
      tvTitle.setText(R.string.add_qucik_entry)
    } else {
      tvTitle.setText(R.string.edit_discussion_app)
    }


    tvRightest.setText(R.string.save)
    tvRightest.visibility = View.VISIBLE

    initSwitchBtnCheckUI()
    refreshUI()
    refreshSaveBtnStatus()
  }

  private fun initSwitchBtnCheckUI() {
    // In add mode, both layouts start switched on.
    if(null == discussionFeature) {
      requireView().findViewById<WorkplusSwitchCompat>(R.id.swSessionQuickEntryBarDisplay).apply {
        this.isChecked = true
      }

      requireView().findViewById<WorkplusSwitchCompat>(R.id.swSessionDiscussionDisplay).apply {
        this.isChecked = true
      }

      return
    }


    discussionFeature?.let {
      // layout "1": quick entry bar, layout "2": discussion detail
      requireView().findViewById<WorkplusSwitchCompat>(R.id.swSessionQuickEntryBarDisplay).apply {
        // layouts is checked for the string codes, not integers. For example, layouts containing
        // only "2" turns the quick entry switch off and the discussion switch on.
        this.isChecked = it.layouts.contains(1.toString())
      }

      requireView().findViewById<WorkplusSwitchCompat>(R.id.swSessionDiscussionDisplay).apply {
        this.isChecked = it.layouts.contains(2.toString())
      }
    }


  }

  private fun refreshUI() {
    // A freshly picked feature is shown in place of the original one. When neither exists, the app
    // name is left untouched and the icon is hidden.
    val entryFeature = getShowAppFeature()
    entryFeature?.let {
      DiscussionUIHelper.refreshFeatureI18N(
        requireView().findViewById<TextView>(R.id.tvAppName).context,
        requireView().findViewById<TextView>(R.id.tvAppName),
        it
      )
    }

    if(entryFeature == null) {
      requireView().findViewById<ImageView>(R.id.ivSelectApp).visibility = View.GONE
    } else {
      DiscussionUIHelper.refreshDiscussionFeatureIcon(requireView().findViewById<ImageView>(R.id.ivSelectApp), entryFeature)
      requireView().findViewById<ImageView>(R.id.ivSelectApp).visibility = View.VISIBLE
    }



    // The discussion-display switch group is hidden only when the shown feature reports
    // isOnlyChatDetailEntryFeatures. With no feature selected, the group stays visible.
    requireView().findViewById<Group>(R.id.groupDiscussionDisplay).visibility =
      if(entryFeature != null && entryFeature.isOnlyChatDetailEntryFeatures) View.GONE else View.VISIBLE

  }

  private fun registerListener() {
    ivBack.setOnClickListener {
      onBackPressed()
    }

    requireView().findViewById<ConstraintLayout>(R.id.clSelectApp).setOnClickListener {
      // Passes the feature currently shown, whether picked or original. The reply arrives in
      // onActivityResult under REQUEST_DATA_SELECT_FEATURE.
      DiscussionFeatureSelectAppActivity.startActivityForResult(
        this@DiscussionAddOrModifyAppEntryFragment,
        discussion,
        getShowAppFeature(),
        REQUEST_DATA_SELECT_FEATURE
      )
    }

    // With setOnClickNotPerformToggle the switch does not flip by itself, so the handler toggles
    // it explicitly. The save state computed afterwards depends only on the selected features, not
    // on the switches.
    requireView().findViewById<WorkplusSwitchCompat>(R.id.swSessionDiscussionDisplay).setOnClickNotPerformToggle {
      requireView().findViewById<WorkplusSwitchCompat>(R.id.swSessionDiscussionDisplay).toggle()
      refreshSaveBtnStatus()

    }

    requireView().findViewById<WorkplusSwitchCompat>(R.id.swSessionQuickEntryBarDisplay).setOnClickNotPerformToggle {
      requireView().findViewById<WorkplusSwitchCompat>(R.id.swSessionQuickEntryBarDisplay).toggle()
      refreshSaveBtnStatus()
    }

    tvRightest.setOnClickListener {

      if(null == discussionFeature) {
        // In add mode, save does nothing until an app has been picked, and the button is also
        // disabled until then.
        val addFeature = newDiscussionAppFeature ?: return@setOnClickListener

        // The switch states overwrite the layouts on the picked feature object itself.
        addFeature.layouts = DiscussionFeature.assembleLayouts(
          requireView().findViewById<WorkplusSwitchCompat>(R.id.swSessionQuickEntryBarDisplay).isChecked,
          requireView().findViewById<WorkplusSwitchCompat>(R.id.swSessionDiscussionDisplay).isChecked
        )
        addDiscussionTemplateFeature(addFeature)
      } else {
        // The original id is captured here because modifyFeature may be a different, newly picked
        // feature. The manager receives both the replacement and the id it replaces.
        val oldFeatureId = discussionFeature!!.id
        // When no new app was picked, the original feature object's layouts are changed in place.
        val modifyFeature = newDiscussionAppFeature ?: discussionFeature ?: return@setOnClickListener

        modifyFeature.layouts = DiscussionFeature.assembleLayouts(
          requireView().findViewById<WorkplusSwitchCompat>(R.id.swSessionQuickEntryBarDisplay).isChecked,
          requireView().findViewById<WorkplusSwitchCompat>(R.id.swSessionDiscussionDisplay).isChecked
        )
        modifyDiscussionTemplateFeature(modifyFeature, oldFeatureId)

      }
    }
  }

  private fun getShowAppFeature(): DiscussionFeature? {
    return newDiscussionAppFeature ?: discussionFeature
  }

  private fun refreshSaveBtnStatus() {
    // The enabled and disabled states differ only in text color and clickability.
    if(inputInfoLegal()) {
      tvRightest.setTextColor(ContextCompat.getColor(AtworkApplicationLike.baseApplication, R.color.skin_primary))
      tvRightest.isEnabled = true
    } else {
      tvRightest.setTextColor(SkinThemeResource.getColor(AtworkApplicationLike.baseApplication, R.color.skin_secondary_text))
      tvRightest.isEnabled = false
    }
  }

  /**
   * Returns true when an app was picked, or when the feature being edited has a non-empty id.
   * Otherwise it returns false, which disables save.
   */
  private fun inputInfoLegal(): Boolean {
    if(null != newDiscussionAppFeature) {
      return true
    }

    if(!StringUtils.isEmpty(discussionFeature?.id)) {
      return true
    }

    return false
  }

  private fun modifyDiscussionTemplateFeature(modifyEntryFeature: DiscussionFeature, originalId: String) {
    val progressDialogHelper = ProgressDialogHelper(activity)

    // flowOn moves only the upstream manager call to IO, so the operators after it run in
    // lifecycleScope. onStart shows the dialog, and onEach toasts and finishes on each emission.
    // onCompletion dismisses the dialog on success, failure or cancellation, and the catch placed
    // after it then handles errors. Launching in lifecycleScope cancels the work when the
    // fragment's lifecycle is destroyed.
    DiscussionTemplateManger.modifyDiscussionTemplateAppFeature(ctxApp, discussion.mDiscussionId, modifyEntryFeature, originalId)
      .flowOn(Dispatchers.IO)
      .onStart {
        progressDialogHelper.show()
      }
      .onEach {
        toastOver(R.string.modify_successfully)
        finish()
      }
      .onCompletion {
        progressDialogHelper.dismiss()
      }
      .catch {
        ErrorHandleUtil.handleError(it)
      }.launchIn(lifecycleScope)
  }

  private fun addDiscussionTemplateFeature(newEntryFeature: DiscussionFeature) {
    val progressDialogHelper = ProgressDialogHelper(activity)

    // This uses the same pipeline as the modify path, but there is no original id because a new
    // entry is being added.
    DiscussionTemplateManger.addDiscussionTemplateFeature(ctxApp, discussion.mDiscussionId, newEntryFeature)
      .flowOn(Dispatchers.IO)
      .onStart {
        progressDialogHelper.show()
      }
      .onEach {
        toastOver(R.string.doc_new_share_space_success)
        finish()
      }
      .onCompletion {
        progressDialogHelper.dismiss()
      }
      .catch {
        ErrorHandleUtil.handleError(it)
      }.launchIn(lifecycleScope)
  }

  companion object {
    /**
     * The request code that onActivityResult matches before accepting a picked feature.
     */
    const val REQUEST_DATA_SELECT_FEATURE = 9
  }

}
