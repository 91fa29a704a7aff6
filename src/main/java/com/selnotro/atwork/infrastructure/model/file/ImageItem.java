package com.selnotro.atwork.infrastructure.model.file;

/** A picked or shown image. */
public class ImageItem extends MediaItem {

    @Override
    public boolean isVideo() {
        return false;
    }
}
