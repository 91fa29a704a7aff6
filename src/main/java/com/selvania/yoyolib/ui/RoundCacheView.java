/*
 * RoundImageView that loads its images through Glide. loadImage shows the URL with resId as a
 * placeholder, or resId alone when the URL is null or empty.
 */
package com.selvania.yoyolib.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

public class RoundCacheView extends RoundImageView {

    public RoundCacheView(Context context) {
        super(context);
    }

    public RoundCacheView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void loadImage(String url, int resId) {

        RequestBuilder requestBuilder;
        if (!TextUtils.isEmpty(url)) {
            RequestOptions options = new RequestOptions().placeholder(resId);
            requestBuilder = Glide.with(this.getContext()).load(url).apply(options);
        } else {
            requestBuilder = Glide.with(this.getContext()).load(resId);
        }
        requestBuilder.into(this);
    }

    @Override
    public void setImageResource(int resId) {
        // Routes plain resource images through Glide too, so they go through the same loading path
        // as loadImage.
        Glide.with(this.getContext()).load(resId).into(this);
    }
}
