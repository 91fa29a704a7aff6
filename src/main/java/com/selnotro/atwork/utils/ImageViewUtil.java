package com.selnotro.atwork.utils;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.selnotro.atwork.infrastructure.utils.DensityUtil;

/** Shapes of image views. */
public class ImageViewUtil {

    /** clips the image view to a rectangle with corners of radiusDp dp */
    public static void setRect(ImageView imageView, float radiusDp) {
        final float radius = DensityUtil.dip2px(radiusDp);
        imageView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        imageView.setClipToOutline(true);
    }
}
