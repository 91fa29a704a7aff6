/*
 * Callback pair for albums: one passes the loaded list of media buckets, the other the index of
 * the album that was chosen.
 */
package com.selnotro.atwork.modules.image.listener;

import com.selnotro.atwork.infrastructure.model.file.MediaBucket;

import java.util.List;

public interface MediaAlbumListener {

    void onAlbumLoadingSuccess(List<MediaBucket> albumList);

    void onAlbumSelected(int pos);

}
