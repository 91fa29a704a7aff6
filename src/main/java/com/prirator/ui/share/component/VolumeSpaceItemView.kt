/*
 * A row view showing a volume's name, a progress bar of how full it is, and a "used / max" size
 * label. Construction inflates the layout into this view and binds the three children through
 * initView. Callers then call setData for each volume they want shown.
 */
package com.prirator.ui.share.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.prirator.R
import com.prirator.model.Volume

class VolumeSpaceItemView(context: Context) : RelativeLayout(context) {

    private lateinit var tvVolumeName: TextView
    private lateinit var pbVolumeSize: ProgressBar
    private lateinit var tvVolumeSize: TextView
    
    private fun initView(view: View) {
        tvVolumeName = view.findViewById<TextView>(R.id.tv_volume_name)
        pbVolumeSize = view.findViewById<ProgressBar>(R.id.pb_size)
        tvVolumeSize = view.findViewById<TextView>(R.id.tv_volume_size)
    }

    init {
        val inflaterService = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflaterService.inflate(
            R.layout.view_volume_space_item,
            this as ViewGroup
        )

        initView(layout)
    }

    fun setData(volume: Volume) {
        // Zero used space is handled on its own branch so an empty volume shows an empty bar and
        // skips the division below.
        tvVolumeName.text = volume.name
        if (volume.totalSize == 0L) {
            pbVolumeSize.progress = 0
        } else {
            // Multiplying before dividing keeps the percentage in whole Long steps. For example,
            // 300 of 1000 gives 30000 / 1000 = 30. This branch expects maxSize to be nonzero.
            var nowProgress = (volume.totalSize * 100 / volume.maxSize).toInt()
            // keep a visible sliver for small but non-empty volumes
            if (nowProgress.equals(0)) {
                // For example, 5 of 1000 gives 500 / 1000 = 0, which is raised to 1.
                nowProgress = 1
            }
            pbVolumeSize.progress = nowProgress
        }
        // Both sizes pass through the same formatter, so used and maximum appear in matching
        // units.
        tvVolumeSize.text = FileUtil.formatFromSize(volume.totalSize) +
                " / " + FileUtil.formatFromSize(volume.maxSize)
    }
}
