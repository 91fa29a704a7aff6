/*
 * Keeps an observable list of document volumes for one owner code, built from local discussion
 * groups plus cached and associate volumes in the database, and refreshes that cache from the docs
 * API. loadLocalCompat builds and publishes the list on the main thread and, when asked, calls
 * callCompatApiList, which fetches settings, volumes and associates, rewrites the database rows,
 * then calls loadLocalCompat again with callApi false so the cycle ends. The fetched settings sit
 * in a field that findHiddenResult reads while either sorting helper decides which types appear.
 * Delete, settings and create operations go to the server first, then update the database and the
 * published list.
 */
package com.prirator.repository

import android.app.Activity
import androidx.lifecycle.MediatorLiveData
import com.velbevan.db.service.repository.DiscussionRepository
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.selnotro.atwork.api.sdk.auth.util.getEncryptedPwd
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.prirator.R
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.VolumeSettingsReq
import com.prirator.api.resp.DocAssociateResp
import com.prirator.api.resp.VolumeListResp
import com.prirator.api.resp.VolumeResp
import com.prirator.api.resp.VolumeSettingResp
import com.prirator.data.DocDaoManager
import com.prirator.exception.DocError
import com.prirator.model.Volume
import com.prirator.model.VolumeSetting
import com.prirator.utli.toastMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class VolumeCompatRepository(request: DocCommonReq): DocListRepository(request) {

    private var volumeCompatList = MediatorLiveData<ArrayList<Volume>>()
    val compatList: MediatorLiveData<ArrayList<Volume>>
        get() = volumeCompatList

    /**
     * Replaced only by a successful settings response; while it is empty, findHiddenResult returns
     * false for every type.
     */
    private var volumeSettingsList = ArrayList<VolumeSetting>()

    private suspend fun callCompatApiList(volumeCompatReq: DocCommonReq) {
        // A DocError from any request ends the refresh silently: rows already rewritten stay, and
        // loadLocalCompat is not re-run, so the published list keeps its earlier contents.
        try {
            /**
             * 初始化卷过滤的数据源
             */
            val volumeSettingResult = DocsApiService.getInstance().getVolumeSettings(volumeCompatReq)
            parseHttpResult(volumeSettingResult, VolumeSettingResp::class.java)
            // Stored before the volume requests so the closing loadLocalCompat sorts with these
            // settings.
            volumeSettingsList = (volumeSettingResult.resultResponse as VolumeSettingResp).result

            /**
             * 卷从接口里获取
             */
            val volumeListResult = DocsApiService.getInstance().getVolumes(volumeCompatReq)
            parseHttpResult(volumeListResult, VolumeListResp::class.java)
            val volumeResp = volumeListResult.resultResponse as VolumeListResp
            PersonalShareInfo.getInstance().setDocCustomerVolumeEnable(volumeCompatReq.activity!!, volumeCompatReq.ownerCode, volumeResp.result.customVolumeEnable)
            // Clears this owner's cached volumes before inserting the fresh list, so volumes the
            // server no longer returns do not remain.
            DocDaoManager.getInstance().volumeDao().deleteVolumes(volumeCompatReq.ownerCode)
            DocDaoManager.getInstance().volumeDao().batchInsertVolumes(volumeResp.result.volumeList)

            /**
             * 协同卷直接请求接口获得
             */
            val volumeAssociateResult = DocsApiService.getInstance().getAssociates(volumeCompatReq)
            parseHttpResult(volumeAssociateResult, DocAssociateResp::class.java)
            val volumeAssociateResp = volumeAssociateResult.resultResponse as DocAssociateResp
            // Flags each associate with associate = 1 before it is stored through the same insert
            // as ordinary volumes.
            for (volume in volumeAssociateResp.result.associates){
                volume.associate = 1
            }
            DocDaoManager.getInstance().volumeDao().deleteAssociates(volumeCompatReq.ownerCode)
            DocDaoManager.getInstance().volumeDao().batchInsertVolumes(volumeAssociateResp.result.associates)

            // Passing true here would call back into this method again.
            loadLocalCompat(volumeCompatReq, callApi = false)
        } catch (e: DocError) {

        }
    }

    /**
     * Builds the list from local data only, publishes it, and fetches from the API afterwards when
     * callApi is true, so the UI shows cached data before the network answers.
     */
    suspend fun loadLocalCompat(volumeCompatReq: DocCommonReq, callApi: Boolean){
        val discussionVolumes = ArrayList<Volume>()

        /**
         * 讨论组卷类型，数据从本地获取
         */
        val discussionList = DiscussionRepository.getInstance().queryDiscussionsByOrgId(volumeCompatReq.ownerCode)
        // Turns each discussion group of this owner into a volume of type "org_discussion"; the !!
        // on the org code throws if a discussion lacks one.
        for (discussion in discussionList){
            val volume = Volume()
            volume.volumeId = discussion.mDiscussionId
            volume.volumeType = "org_discussion"
            volume.ownerCode = discussion.orgCodeCompatible!!
            volume.name = discussion.mName
            volume.pinyin = discussion.mPinyin
            discussionVolumes.add(volume)
        }

        /**
         * 使用数据库缓存的卷
         */
        val volumeList = DocDaoManager.getInstance().volumeDao().queryVolumes(volumeCompatReq.ownerCode)
        val sortedList = ArrayList<Volume>()
        val associateList = ArrayList<Volume>()

        // The customer check picks one of two ordering schemes; both append into sortedList.
        if(CustomerHelper.isRfchina(volumeCompatReq.activity)) {
            sortRfChinaList(volumeCompatReq, volumeList, sortedList, discussionVolumes)
        } else {
            sortCommonList(volumeCompatReq, sortedList, volumeList, associateList, discussionVolumes)
        }

        // LiveData.value must be set on the main thread, hence the switch.
        withContext(Dispatchers.Main) {
            volumeCompatList.value = sortedList
        }
        if (callApi) {
            callCompatApiList(volumeCompatReq)
        }
    }

    /**
     * Appends sections in this order: custom and remaining cached volumes, discussions, org share
     * spaces, employee volumes; each section appears only when its type's setting exists and is
     * not hidden, and each is sorted by pinyin.
     */
    private fun sortRfChinaList(
        volumeCompatReq: DocCommonReq,
        volumeList: ArrayList<Volume>, sortedList: ArrayList<Volume>,
        discussionVolumes: ArrayList<Volume>
    ) {
        // The first cached org volume leads the org share-space section.
        val orgVolume = volumeList.firstOrNull { it.volumeType == "org" }
        val customVolumes = ArrayList<Volume>()
        val discussionList = ArrayList<Volume>()
        val orgShareSpaceList = ArrayList<Volume>()
        val employeeVolumes = ArrayList<Volume>()
        orgVolume?.let { orgShareSpaceList.add(it) }
        val associates = ArrayList<Volume>()
        associates.addAll(DocDaoManager.getInstance().volumeDao().queryAssociates(volumeCompatReq.ownerCode))
        // Associates are split by type and kept only when that type is visible; associates of any
        // other type are dropped. A "discussion" associate needs both "discussion" and
        // "org_discussion" visible to appear.
        for (volume in associates){
            if (volume.volumeType == "custom" && findHiddenResult("custom")){
                customVolumes.add(volume)
            }
            if (volume.volumeType == "discussion" && findHiddenResult("discussion")){
                discussionList.add(volume)
            }
            if (volume.volumeType == "org" && findHiddenResult("org")){
                orgShareSpaceList.add(volume)
            }
            if (volume.volumeType == "employee" && findHiddenResult("employee")){
                employeeVolumes.add(volume)
            }
        }
        if (findHiddenResult("custom")) {
            volumeList.addAll(customVolumes)
            // Only the first cached org and first cached employee volume are taken out of this
            // section.
            volumeList.firstOrNull { it.volumeType == "org" }?.also { volumeList.remove(it) }
            volumeList.firstOrNull { it.volumeType == "employee" }?.also { volumeList.remove(it) }
            // Descending sort then reverse gives ascending order: pinyin b, a, c becomes c, b, a,
            // then a, b, c.
            volumeList.sortByDescending { it.pinyin }
            volumeList.reverse()
            sortedList.addAll(volumeList)
        }
        if (findHiddenResult("org_discussion")) {
            discussionVolumes.addAll(discussionList)
            discussionVolumes.sortByDescending {it.pinyin}
            discussionVolumes.reverse()
            sortedList.addAll(discussionVolumes)
        }
        if (findHiddenResult("org")) {
            orgShareSpaceList.sortByDescending {it.pinyin}
            orgShareSpaceList.reverse()
            sortedList.addAll(orgShareSpaceList)
        }
        if (findHiddenResult("employee")) {
            employeeVolumes.sortByDescending {it.pinyin}
            employeeVolumes.reverse()
            sortedList.addAll(employeeVolumes)
        }
    }

    /**
     * Puts the visible org volume first, then one pinyin-sorted block of remaining cached volumes,
     * associates and visible discussions; associateList arrives empty from loadLocalCompat.
     */
    private fun sortCommonList(
        volumeCompatReq: DocCommonReq,
        sortedList: ArrayList<Volume>,
        volumeList: ArrayList<Volume>,
        associateList: ArrayList<Volume>,
        discussionVolumes: ArrayList<Volume>
    ) {
        if (findHiddenResult("org")) {
            val orgVolume = volumeList.firstOrNull { it.volumeType == "org" }
            if (orgVolume != null) {
                sortedList.add(orgVolume)
            }
        }
        // These removals happen whether or not org or employee is visible.
        volumeList.firstOrNull { it.volumeType == "org" }?.also { volumeList.remove(it) }
        volumeList.firstOrNull { it.volumeType == "employee" }?.also { volumeList.remove(it) }
        associateList.addAll(volumeList)
        associateList.addAll(DocDaoManager.getInstance().volumeDao().queryAssociates(volumeCompatReq.ownerCode)) //协同也非空
        // Every discussion volume has type "org_discussion", so one setting keeps or drops them
        // all together.
        for (discussion in discussionVolumes){
            if (findHiddenResult(discussion.volumeType)){
                associateList.add(discussion)
            }
        }
        associateList.sortByDescending {it.pinyin}
        associateList.reverse()
        sortedList.addAll(associateList)
        // Removes at most one custom entry, the first in sorted order, and only when the custom
        // setting exists and is not hidden; the employee step below works the same way.
        if (findHiddenResult("custom")) {
            sortedList.firstOrNull { it.volumeType == "custom" }?.also { sortedList.remove(it) }
        }
        if (findHiddenResult("employee")) {
            sortedList.firstOrNull { it.volumeType == "employee" }?.also { sortedList.remove(it) }
        }
    }

    /**
     * Sends the encrypted password as JSON params, and on success removes the volume from the
     * database and the published list, sets RESULT_OK, optionally finishes the activity and shows
     * a toast.
     */
    suspend fun deleteVolume(request: DocCommonReq, password: String, activity: Activity) {
        val jsonObj = JSONObject().apply {
            put("password", getEncryptedPwd(activity, null, password))
        }
        request.params = jsonObj.toString()

        // The request runs outside the try, so only a DocError from parsing or later steps reaches
        // the error toast.
        val volumeDeleteResult = DocsApiService.getInstance().deleteVolume(request)
        try {
            parseHttpResult(volumeDeleteResult)
            DocDaoManager.getInstance().volumeDao().deleteVolume(request.volumeId)
            withContext(Dispatchers.Main) {
                // This local copy is the same list object as the LiveData value; it is edited in
                // place.
                val volumeCompatList = volumeCompatList.value
                volumeCompatList?.also {
                    val deletedVolume = it.find {
                        itemVolume ->
                        itemVolume.volumeId == request.volumeId
                    } ?: return@also
                    volumeCompatList.remove(deletedVolume)
                }
                // Reassigning the same list makes LiveData notify observers of the in-place
                // removal.
                this@VolumeCompatRepository.volumeCompatList.value = volumeCompatList
                activity.setResult(Activity.RESULT_OK)
                if (request.dismissActivity) activity.finish()
                // Uses request.activity, not the activity parameter, and the !! throws if it is
                // null.
                toastMessage(request.activity!!.getString(R.string.doc_ops_success))
            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }

    /**
     * Sends the three flags, and on success stores them on the matching volume in the published
     * list, persists it, flips the switch and copies them onto the passed volume.
     */
    suspend fun setVolumeSetting(request: DocCommonReq, volumeSettingsReq: VolumeSettingsReq, toggle: WorkplusSwitchCompat, volume: Volume) {
        val jsonObj = JSONObject()
        try {
            jsonObj.put("show_watermark", volumeSettingsReq.showWatermark)
            jsonObj.put("readonly", volumeSettingsReq.readOnly)
            jsonObj.put("shareable", volumeSettingsReq.shareable)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        request.params = jsonObj.toString()
        val resultDoFile = DocsApiService.getInstance().doFileByOps(request)
        try {
            parseHttpResult(resultDoFile)
            // Looks the volume up by request.volumeId; if it is not in the list, nothing is
            // persisted but the switch and passed volume still change.
            val updatedVolume = (volumeCompatList.value?.find {
                    itemVolume ->
                itemVolume.volumeId == request.volumeId
            })
            if (updatedVolume != null) {
                // A true watermark flag maps to "show", false to an empty string.
                updatedVolume.watermark = if (volumeSettingsReq.showWatermark) "show" else ""
                updatedVolume.readonly = volumeSettingsReq.readOnly
                updatedVolume.shareable = volumeSettingsReq.shareable
                DocDaoManager.getInstance().volumeDao().insertOrUpdateVolume(updatedVolume)
            }

            withContext(Dispatchers.Main) {
                // The switch flips only after the server accepted the change; on DocError it stays
                // as it was.
                toggle.toggle()
                volume.watermark = if (volumeSettingsReq.showWatermark) "show" else ""
                volume.readonly = volumeSettingsReq.readOnly
                volume.shareable = volumeSettingsReq.shareable
            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }

    /**
     * Creates a volume, caches the returned one, and rebuilds the list from local data without
     * another API round.
     */
    suspend fun onNewShareSpace(request: DocCommonReq) {
        try {
            val newShareSpaceResult = DocsApiService.getInstance().createVolume(request)
            parseHttpResult(newShareSpaceResult, VolumeResp::class.java)
            val newVolume = (newShareSpaceResult.resultResponse as VolumeResp).volume
            DocDaoManager.getInstance().volumeDao().insertOrUpdateVolume(newVolume)
            loadLocalCompat(request, callApi = false)
            withContext(Dispatchers.Main) {
                toastMessage(request.activity!!.getString(R.string.doc_new_share_space_success))
            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }

    /**
     * Returns true only when a setting for the type exists and is not hidden; an empty list or an
     * unknown type gives false, e.g. hidden = false for "org" yields true.
     */
    private fun findHiddenResult(volumeType: String): Boolean {
        if (ListUtil.isEmpty(volumeSettingsList)) {
            return false
        }
        val volumeSetting = volumeSettingsList.find { it.type == volumeType } ?: return false
        return !volumeSetting.hidden
    }
}
