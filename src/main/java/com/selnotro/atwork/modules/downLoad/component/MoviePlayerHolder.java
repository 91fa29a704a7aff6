/*
 * Plain holder grouping a movie player view with thumbnail and play-button image views for one
 * item.
 */
package com.selnotro.atwork.modules.downLoad.component;

import android.widget.ImageView;

import com.selnotro.atwork.modules.chat.component.MoviePlayerView;

public class MoviePlayerHolder {

    public MoviePlayerView mMoviePlayerView;
    public ImageView mThumbnail;
    public ImageView mIvPlay;

}
