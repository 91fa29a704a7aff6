/*
 * Shows storage-space usage as a list of volumes, filtered by the check type stored in the
 * fragment arguments. When the view is created, initView attaches the adapter. initData then reads
 * the current organization as the owner code, builds a request, gives a repository to a
 * fragment-scoped view model, and in a coroutine loads share space before observing the view
 * model's volume list. Each list it emits is filtered and passed to the adapter.
 * onOrganizationSwitched reuses the same repository with a request for the new organization.
 */
package com.prirator.ui.setting

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.model.Volume
import com.prirator.repository.CheckSpaceSizeRepository
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.common.VolumeSpaceAdapter
import com.prirator.viewmodel.CheckSpaceSizeVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DocSettingCheckSpaceFragment() : DocsCenterBaseFragment() {
    // The check type goes in the arguments, which the framework hands back when it recreates
    // this fragment through the empty constructor.
    constructor(checkType: String) : this() {
        arguments = Bundle().apply { putString("checkType", checkType) }
    }

    /**
     * Falls back to an empty string when no arguments exist; no filter branch matches that, so
     * every emitted list is reduced to empty.
     */
    val checkType: String get() = arguments?.getString("checkType") ?: ""
    private lateinit var rvSpaceSizeListView: RecyclerView
    private lateinit var repository: CheckSpaceSizeRepository
    private lateinit var checkSpaceSizeVM: CheckSpaceSizeVM
    private lateinit var ownerCode: String
    /**
     * Created with the fragment so initView can attach it before any data exists; the observer
     * later replaces its contents.
     */
    private val adapter: VolumeSpaceAdapter = VolumeSpaceAdapter()


    override fun getLayoutResId(): Int {
        return R.layout.fragment_doc_setting_check_space
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
    }

    private fun initView(view: View){
        rvSpaceSizeListView = view.findViewById(R.id.rv_space_used_list)
        rvSpaceSizeListView.adapter = adapter
    }

    private fun initData(){
        // Leaving here skips all the lateinit assignments below, and onOrganizationSwitched reads
        // repository, so it needs this method to have run to the end.
        context?: return
        ownerCode = PersonalShareInfo.getInstance().getCurrentOrg(context)
        // Scoped to this fragment, so the same view model instance is returned across
        // configuration changes.
        checkSpaceSizeVM = ViewModelProvider(this).get(CheckSpaceSizeVM::class.java)
        val req = DocCommonReq.Builder(activity).ownerCode(ownerCode).build()
        repository = CheckSpaceSizeRepository(req)
        // The view model and onOrganizationSwitched share this one repository instance.
        checkSpaceSizeVM.setRepository(repository)
        lifecycleScope.launch(Dispatchers.Main) {
            repository.loadLocalShareSpace(req)
            // volumeList is nullable; when null, no observer is added and the adapter stays empty.
            // Binding to viewLifecycleOwner stops updates once the view is destroyed.
            checkSpaceSizeVM.volumeList?.observe(viewLifecycleOwner, Observer { newVolumes ->
                val filterData = filterDataByCheckType(newVolumes)
                adapter.setNewData(filterData)
            })
        }
    }

    // Keeps only the volumes that belong to this fragment's check type
    private fun filterDataByCheckType(newVolumes:ArrayList<Volume> ): ArrayList<Volume> {
        val  filterData = ArrayList<Volume>()
        newVolumes.forEach {
            when(checkType){
                "employee" -> {
                    if (it.volumeType == "employee"){
                        // This renames the Volume object itself rather than a copy, so other
                        // holders of that object see the localized name.
                        it.name = getString(R.string.my_docs)
                        filterData.add(it)
                    }
                }
                "custom and org"->{
                    // Example: for volume types employee, custom and org, the "employee" check
                    // keeps only the renamed employee volume and this branch keeps custom and org.
                    if(it.volumeType == "custom" || it.volumeType == "org"){
                        filterData.add(it)
                    }
                }
            }
        }
        return filterData
    }

    /**
     * Builds a request for the new organization and reloads on the main thread through the
     * repository created in initData.
     */
    fun onOrganizationSwitched(orgCode:String){
        ownerCode = orgCode
        val req = DocCommonReq.Builder(activity).ownerCode(ownerCode).build()
        lifecycleScope.launch(Dispatchers.Main) {
            repository.loadLocalShareSpace(req)
        }
    }
}
