/*
 * Wraps a MediaPlayer that draws onto this SurfaceView. play releases any earlier player, builds a
 * new one and prepares it asynchronously; playback starts in the prepared listener, right after
 * the callback hears the duration. The surface may be created before or after play, so
 * mSurfaceReady and surfaceCreated attach the display in whichever of the two comes second.
 * mCurrentSeekPos keeps the position across pause, seek and completion, and the surface going away
 * pauses playback.
 */
package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selnotro.atwork.infrastructure.utils.LogUtil;

/**
 * Plays one video file on its surface (the short videos of the chat): play, pause, resume, seek,
 * and release when the page goes away.
 */
public class MoviePlayerView extends SurfaceView implements SurfaceHolder.Callback {

    private MediaPlayer mMediaPlayer;
    private String mPath;
    private MoviePlayerCallback mCallback;
    private boolean mSurfaceReady = false;
    private int mCurrentSeekPos = 0;

    public MoviePlayerView(Context context) {
        this(context, null);
    }

    public MoviePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** Starts the video at path; the callback hears its length once prepared and its end. */
    public void play(String path, MoviePlayerCallback callback) {
        // Releasing first means a second play never leaves the earlier player running.
        release();
        mPath = path;
        mCallback = callback;
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(path);
            // If the surface does not exist yet, surfaceCreated attaches it later.
            if (mSurfaceReady) {
                mMediaPlayer.setDisplay(getHolder());
            }
            mMediaPlayer.setOnPreparedListener(mp -> {
                if (null != mCallback) {
                    mCallback.onVideoPrepared(mp.getDuration());
                }
                mp.start();
            });
            mMediaPlayer.setOnCompletionListener(mp -> {
                // Completion resets the kept position, so getCurrentSeekPos reports 0 afterwards.
                mCurrentSeekPos = 0;
                if (null != mCallback) {
                    mCallback.onPlayComplete();
                }
            });
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.e("MoviePlayerView", "play fail: " + e.getMessage());
            release();
            if (null != callback) {
                callback.onPlayComplete();
            }
        }
    }

    public boolean isPlaying() {
        try {
            // MediaPlayer.isPlaying throws IllegalStateException in some states; those count as
            // not playing.
            return null != mMediaPlayer && mMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void pause() {
        if (isPlaying()) {
            // The position is saved before pausing so getCurrentSeekPos can still report it.
            mCurrentSeekPos = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.pause();
        }
    }

    public void resume() {
        if (null != mMediaPlayer && !isPlaying()) {
            mMediaPlayer.start();
        }
    }

    public void seekTo(int position) {
        // Stored even with no player, so getCurrentSeekPos returns it.
        mCurrentSeekPos = position;
        if (null != mMediaPlayer) {
            mMediaPlayer.seekTo(position);
        }
    }

    /** Where playback stands, in milliseconds. */
    public int getCurrentSeekPos() {
        // While playing, the live position is read and stored; otherwise the last stored one is
        // returned, e.g. 12000 after a pause at 12 seconds.
        if (isPlaying()) {
            mCurrentSeekPos = mMediaPlayer.getCurrentPosition();
        }
        return mCurrentSeekPos;
    }

    public String getPath() {
        return mPath;
    }

    public void release() {
        if (null != mMediaPlayer) {
            try {
                // stop throws in states such as Idle or Initialized, e.g. after a failed
                // setDataSource; that is only logged, so release still runs.
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                LogUtil.e("MoviePlayerView", "stop: " + e.getMessage());
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (null != mMediaPlayer) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With no surface left to draw on, playback is paused and pause keeps its position.
        mSurfaceReady = false;
        pause();
    }

    public interface MoviePlayerCallback {
        void onPlayComplete();

        /**
         * The duration comes from MediaPlayer.getDuration, in milliseconds.
         */
        void onVideoPrepared(int duration);
    }
}
