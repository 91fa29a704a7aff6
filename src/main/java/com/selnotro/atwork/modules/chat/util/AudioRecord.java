/*
 * Records voice messages as AMR narrowband files from the microphone and plays voice files through
 * one MediaPlayer shared by the whole class. startRecord picks a fresh UUID as the audio id and
 * file name and marks this instance as the one getAmplitude samples. It also schedules two tasks
 * on the main looper: a timeout at MAX_SECONDS and a check after 1.5 seconds that the file
 * appeared. stopRecord or cancelRecord later remove those tasks and release the recorder. Playback
 * keeps the player and its stop callback in static fields, so starting any sound first stops the
 * previous one, whose callback runs, and completion stops a sound the same way.
 */
package com.selnotro.atwork.modules.chat.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil;
import com.selnotro.atwork.api.sdk.net.model.DownloadFileParamsMaker;
import com.selnotro.atwork.modules.chat.model.PlayAudioInChatDetailViewParams;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceMedia;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.modules.bing.listener.VoicePlayListener;
import com.selnotro.atwork.modules.chat.inter.VoicePlayingListener;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import java.io.File;
import java.util.UUID;

/**
 * Records one voice message into the chat audio folder (VoiceChatMessage.getAudioPath of a new id)
 * and plays voice files, one at a time for the whole app.
 */
public class AudioRecord {

    /** Longest recording; the recorder stops and reports timeout beyond it. */
    public static final int MAX_SECONDS = 60;
    /** Shorter recordings are dropped as too short. */
    public static final long MIN_MILLIS = 1000;
    /**
     * Milliseconds after the start by which the output file must exist; if it does not, recordFail
     * is reported.
     */
    private static final long AUTH_CHECK_DELAY = 1500;

    private static MediaPlayer sPlayer;
    private static Runnable sOnPlayStop;
    /**
     * The instance that is recording now, if any; getAmplitude reads it.
     */
    private static AudioRecord sRecording;

    /**
     * Both scheduled tasks run on the main thread, whatever thread calls startRecord.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaRecorder mRecorder;
    private RecordListener mRecordListener;
    private String mAudioId;
    private String mPath;
    private long mStartTime;

    /**
     * The listener hears timeout first; stopRecord then hands over the recording, which at about
     * 60000 ms counts as 60 seconds.
     */
    private final Runnable mTimeoutTask = () -> {
        if (null != mRecordListener) {
            mRecordListener.timeout();
        }
        stopRecord();
    };

    /** A recorder that writes nothing (no microphone permission) is reported as failed. */
    private final Runnable mAuthCheckTask = () -> {
        File file = null == mPath ? null : new File(mPath);
        // The check only reports: the recorder keeps running until the caller stops or cancels it.
        if (null != mRecorder && (null == file || !file.exists()) && null != mRecordListener) {
            mRecordListener.recordFail();
        }
    };

    public void setRecordListener(RecordListener recordListener) {
        mRecordListener = recordListener;
    }

    public void startRecord() {
        // Any voice that is playing stops, and its listener hears of it, before the microphone
        // opens.
        stopPlaying();
        Context context = BaseApplicationLike.baseApplication;
        mAudioId = UUID.randomUUID().toString();
        mPath = VoiceChatMessage.getAudioPath(context, mAudioId);
        File file = new File(mPath);
        if (null != file.getParentFile()) {
            file.getParentFile().mkdirs();
        }
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mPath);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            LogUtil.e("Audio", "record start fail: " + e.getMessage());
            // A failed setup leaves no recorder and no scheduled tasks, so a later stopRecord
            // returns at once.
            releaseRecorder();
            if (null != mRecordListener) {
                mRecordListener.recordFail();
            }
            return;
        }
        sRecording = this;
        mStartTime = System.currentTimeMillis();
        mHandler.postDelayed(mTimeoutTask, MAX_SECONDS * 1000L);
        mHandler.postDelayed(mAuthCheckTask, AUTH_CHECK_DELAY);
    }

    /** Ends the recording: too short ones are deleted, others are handed over with their seconds. */
    public void stopRecord() {
        // When no recorder is running (never started, failed, or already stopped), nothing is
        // reported.
        if (null == mRecorder) {
            return;
        }
        long millis = System.currentTimeMillis() - mStartTime;
        mHandler.removeCallbacks(mTimeoutTask);
        cancelAuthCheckSchedule();
        try {
            // stop can throw, for instance when no audio was captured; the recorder is released
            // either way.
            mRecorder.stop();
        } catch (Exception e) {
            LogUtil.e("Audio", "record stop fail: " + e.getMessage());
        }
        releaseRecorder();
        if (millis < MIN_MILLIS) {
            new File(mPath).delete();
            if (null != mRecordListener) {
                mRecordListener.tooShort();
            }
            return;
        }
        // The time is rounded to whole seconds and capped: 2400 ms gives 2, 2600 ms gives 3, and
        // 61000 ms gives 60.
        int seconds = Math.min(MAX_SECONDS, Math.max(1, Math.round(millis / 1000f)));
        if (null != mRecordListener) {
            // The first argument is the audio id, not a path; the file is
            // VoiceChatMessage.getAudioPath of that id.
            mRecordListener.recordFinished(mAudioId, seconds);
        }
    }

    /** Drops the recording and its file. */
    public void cancelRecord() {
        mHandler.removeCallbacks(mTimeoutTask);
        if (null != mRecorder) {
            try {
                mRecorder.stop();
            } catch (Exception e) {
                LogUtil.e("Audio", "record cancel: " + e.getMessage());
            }
            releaseRecorder();
        }
        // stopRecord keeps mPath, so cancelling after a finished recording deletes that file too.
        if (null != mPath) {
            new File(mPath).delete();
        }
    }

    public void cancelAuthCheckSchedule() {
        mHandler.removeCallbacks(mAuthCheckTask);
    }

    private void releaseRecorder() {
        if (null != mRecorder) {
            mRecorder.release();
            mRecorder = null;
        }
        // The field is cleared only when this instance is the one recording, so another instance's
        // recording stays visible to getAmplitude.
        if (sRecording == this) {
            sRecording = null;
        }
    }

    /** Loudness of the running recording on a 0..10 scale; 0 when nothing records. */
    public static double getAmplitude() {
        AudioRecord recording = sRecording;
        if (null == recording || null == recording.mRecorder) {
            return 0;
        }
        try {
            // getMaxAmplitude gives the peak since its last call, at most 32767, so the result
            // runs from 0 to 10.
            return recording.mRecorder.getMaxAmplitude() / 3276.7;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Plays a voice file by path (the path of VoiceChatMessage.getAudioPath, or the id it was built from). */
    public static void playAudio(Context context, String audioPath, VoicePlayingListener listener) {
        // A path to an existing file is used as given; any other string is taken as an audio id,
        // such as the delivery id passed below.
        String path = new File(audioPath).exists() ? audioPath : VoiceChatMessage.getAudioPath(context, audioPath);
        play(path, listener::playingAnimation, listener::stopPlayingAnimation);
    }

    /** Plays a voice message of a detail view (the file of its delivery id). */
    public static void playAudioInChatDetailView(PlayAudioInChatDetailViewParams params) {
        playAudio(params.context, params.voiceChatMessage.deliveryId, params.voicePlayingListener);
    }

    /** Plays a voice media, fetching it from the media center first when it is not yet on disk. */
    public static void playAudio(Context context, VoiceMedia voiceMedia, VoicePlayListener listener) {
        String path = VoiceChatMessage.getAudioPath(context, voiceMedia.getKeyId());
        if (new File(path).exists()) {
            play(path, listener::start, () -> listener.stop(voiceMedia));
            return;
        }
        // The download runs on a worker thread; playing, or reporting stop, happens back on the
        // main thread.
        AsyncTaskThreadPool.getInstance().execute(() -> {
            boolean ok = MediaCenterHttpURLConnectionUtil.getInstance().downloadFile(DownloadFileParamsMaker.Companion.newRequest()
                    .setDownloadId(voiceMedia.getKeyId())
                    .setMediaId(voiceMedia.getMediaId())
                    .setDownloadPath(path)).isNetSuccess();
            BaseApplicationLike.runOnMainThread(() -> {
                if (ok) {
                    play(path, listener::start, () -> listener.stop(voiceMedia));
                } else {
                    // A failed download still calls stop, so the listener's playing state ends.
                    listener.stop(voiceMedia);
                }
            });
        });
    }

    /**
     * Synchronized on the class together with stopPlaying, so the shared player and its callback
     * always change together.
     */
    private static synchronized void play(String path, Runnable onStart, Runnable onStop) {
        stopPlaying();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (Exception e) {
            LogUtil.e("Audio", "play fail: " + e.getMessage());
            player.release();
            // When the file cannot be prepared, onStart never runs, only onStop does, and nothing
            // is left in the shared fields.
            onStop.run();
            return;
        }
        sPlayer = player;
        sOnPlayStop = onStop;
        // Reaching the end goes through stopPlaying, which releases the player and runs onStop.
        player.setOnCompletionListener(mp -> stopPlaying());
        player.start();
        onStart.run();
    }

    public static boolean isPlaying() {
        return null != sPlayer;
    }

    /** Stops whatever voice plays and tells its listener. */
    public static synchronized void stopPlaying() {
        MediaPlayer player = sPlayer;
        Runnable onStop = sOnPlayStop;
        // The fields are cleared before stopping, so an onStop that starts another sound neither
        // sees nor stops the old player.
        sPlayer = null;
        sOnPlayStop = null;
        if (null != player) {
            try {
                player.stop();
            } catch (Exception e) {
                LogUtil.e("Audio", "stop fail: " + e.getMessage());
            }
            player.release();
        }
        if (null != onStop) {
            onStop.run();
        }
    }

    /**
     * timeout and the 1.5-second recordFail come from tasks on the main thread; the other
     * callbacks come from the thread that calls startRecord or stopRecord, which for a timeout is
     * the main thread.
     */
    public interface RecordListener {

        void timeout();

        void recordFinished(String filePath, int second);

        void tooShort();

        void recordFail();
    }
}
