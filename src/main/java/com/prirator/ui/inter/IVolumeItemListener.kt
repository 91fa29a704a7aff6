/*
 * Volume entry tap and more-button callbacks; the volume may be null.
 */
package com.prirator.ui.inter

import com.prirator.model.Volume

interface IVolumeItemListener {

    fun onVolumeMoreClick(volume: Volume?)

    fun onVolumeItemClick(volume: Volume?)
}
