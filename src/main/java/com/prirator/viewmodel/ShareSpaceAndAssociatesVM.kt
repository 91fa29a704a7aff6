/*
 * Serves a volume list taken from VolumeCompatRepository's compatList.
 */
package com.prirator.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.prirator.model.Volume
import com.prirator.repository.VolumeCompatRepository

/**
 * 关联知识空间和关联同事
 */

class ShareSpaceAndAssociatesVM : ViewModel() {

    private lateinit var volumeCompatRepository: VolumeCompatRepository

    /**
     * Must be called before volumeCompat is read; until then the lateinit field throws
     * UninitializedPropertyAccessException on access.
     */
    fun setVolumeCompatRepository(volumeCompatRepository: VolumeCompatRepository) {
        this.volumeCompatRepository = volumeCompatRepository
    }

    val volumeCompat: MediatorLiveData<ArrayList<Volume>> get() = volumeCompatRepository.compatList
}
