/*
 * Shows a swipeable preview of document images, with one page for each media id in translateList.
 * The init block builds one PhotoView per id up front, so instantiateItem and destroyItem attach
 * and detach that same view for a position instead of creating a new one. instantiateItem loads
 * the image with Glide from the URL the docs-center URL manager gives for the id. A tap on any
 * photo finishes the hosting activity.
 */
package com.prirator.ui.common

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.prirator.R
import com.prirator.api.DocsCenterUrlConstantManager
import uk.co.senab.photoview.PhotoView
import uk.co.senab.photoview.PhotoViewAttacher

class DocPreviewPagerAdapter(val activity: Activity?, val translateList: MutableList<String>) : PagerAdapter() {
    /**
     * Index-aligned with translateList, so entry i always shows translateList[i].
     */
    private var mImageViews: MutableList<PhotoView> = mutableListOf()

    init {
        for (i in translateList.indices) {
            val posterImageView = PhotoView(activity)
            mImageViews.add(posterImageView)
        }
    }

    override fun getCount(): Int {
        return translateList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): PhotoView {

        val logo = mImageViews[position]
        // Both a failed load and a null model show the no-photo icon. Decoded images go to the
        // disk cache, and the memory cache stays on.
        val options = RequestOptions()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fallback(R.mipmap.icon_doc_no_photo)
                .error(R.mipmap.icon_doc_no_photo)
        Glide.with(activity!!)
                .load(DocsCenterUrlConstantManager.getInstance().getImageByMediaId(translateList[position]))
                .apply(options)
                .into(logo)
        container.addView(mImageViews[position])
        logo.setOnPhotoTapListener(object : PhotoViewAttacher.OnPhotoTapListener {
            override fun onPhotoTap(view: View?, x: Float, y: Float) {
                activity.finish()
            }
        })
        // Returning the view itself is what lets isViewFromObject match the page by identity.
        return logo
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(mImageViews[position])
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }
}
