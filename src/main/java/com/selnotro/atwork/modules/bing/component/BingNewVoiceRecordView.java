/*
 * Drives a record-and-play widget for a voice message: a round action button, a circular progress
 * ring, a seconds label, a delete button and a tip line. Callers move it between the four Status
 * values through startRecord, stopRecord, play, stop and clearRecord. Each of these calls
 * refreshStatus to set icons and visibility and cancels any running ticker. A one-thread scheduled
 * executor fires every second, and each tick is posted to the view's handler, so counters and
 * views change on the UI thread. mCountDownTime counts elapsed milliseconds in steps of 1000,
 * while mVoiceDuration keeps the recorded length that playback progress is measured against.
 */
package com.selnotro.atwork.modules.bing.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.modules.bing.component.circleProgressBar.DonutProgress;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class BingNewVoiceRecordView extends RelativeLayout {

    /**
     * Single worker thread whose only job is to post one-second ticks to the UI thread.
     */
    private ScheduledExecutorService mCountDownService = Executors.newScheduledThreadPool(1);

    /**
     * Handle of the current ticker; null when none runs, and replaced each time a recording or
     * playback starts.
     */
    private ScheduledFuture mCountDownFuture;

    /**
     * Milliseconds elapsed in the current recording or playback, advanced by 1000 per tick.
     */
    private int mCountDownTime;
    /**
     * Length of the last recording in ms, copied from every recording tick; reset to zero by
     * clearRecord and startRecord.
     */
    private int mVoiceDuration;

    private Status mStatus = Status.STILL;

    private DonutProgress mVCircleProgress;

    private ImageView mIvRecordStatus;
    private View mIvDelete;

    private TextView mTvVoiceTime;

    private TextView tvTips;
    private View bgVoid;

    public BingNewVoiceRecordView(Context context) {
        super(context);
        // findViews must run before refreshStatus, which uses the views it looks up.
        findViews();
        refreshStatus(Status.STILL);
    }

    public BingNewVoiceRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();
        refreshStatus(Status.STILL);
    }

    private void findViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.component_bing_new_voice_record, this);

        mIvRecordStatus = view.findViewById(R.id.iv_record_status);
        mTvVoiceTime = view.findViewById(R.id.tv_voice_time);
        mVCircleProgress = view.findViewById(R.id.v_circle_progress);
        mIvDelete = view.findViewById(com.velbevan.workplus.ymtc.xmc.R.id.iv_delete);
        tvTips = view.findViewById(R.id.tvTips);
        bgVoid = view.findViewById(R.id.bg_void);

        // The tip colour is set once here; refreshStatus only toggles the tip's visibility.
        tvTips.setTextColor(ContextCompat.getColor(getContext(), R.color.skin_secondary_text));
    }


    public void setMainClickListener(OnClickListener onMainHandleClickListener) {
        mIvRecordStatus.setOnClickListener(onMainHandleClickListener);
    }

    public void setDeleteClickListener(OnClickListener onClickListener) {

        mIvDelete.setOnClickListener(onClickListener);
    }

    /**
     * Resets counters and ring; a later play then keeps progress at 0 because mVoiceDuration is
     * zero.
     */
    public void clearRecord() {
        mCountDownTime = 0;
        mVoiceDuration = 0;
        mVCircleProgress.setProgress(0f);

        refreshStatus(Status.STILL);
        stopCountDown();
    }

    public void startRecord() {
        mCountDownTime = 0;
        mVoiceDuration = 0;
        refreshStatus(Status.RECORDING);
        // Cancels any earlier ticker before a new one is scheduled, so two tickers never advance
        // the same counter.
        stopCountDown();
        mTvVoiceTime.setText(getTimeShow(0));

        //进度条更新，60s 转满一圈，每秒更新一次
        mVCircleProgress.setProgress(0f);
        // The first tick comes after one second. Progress uses integer division: after one tick
        // 1000*100/60000 gives 1, and after 15 ticks the label reads 15" and the ring gets 25.
        mCountDownFuture = mCountDownService.scheduleAtFixedRate(() -> {

            // Posting to the view's handler moves the counter and view updates onto the main
            // thread.
            getHandler().post(() -> {
                mCountDownTime = mCountDownTime + 1000;
                mVoiceDuration = mCountDownTime;
                mTvVoiceTime.setText(getTimeShow(mCountDownTime));
                mVCircleProgress.setProgress((mCountDownTime * 100) / (60 * 1000));

            });
            // This log runs on the worker thread, before the posted update, so it can print the
            // value from the previous tick.
            LogUtil.e("recording ~~~  " + mCountDownTime);

        }, 1000, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Stops the ticker but leaves counters and ring as they are, returning to STILL with the tip
     * shown.
     */
    public void tooShortRecord() {
        refreshStatus(Status.STILL);
        stopCountDown();
    }

    public void failRecord() {
        refreshStatus(Status.STILL);
        stopCountDown();
    }

    /**
     * The label uses the seconds passed in, while mVoiceDuration keeps the ticked value;
     * stopRecord(7) shows 7".
     */
    public void stopRecord(int second) {
        refreshStatus(Status.DONE);
        stopCountDown();

        //恢复进度
        mVCircleProgress.setProgress(0f);

        mTvVoiceTime.setText(getTimeShow(second * 1000));
    }


    public void play() {
        //进度条更新，mVoiceDuration 为录音时长 ms
        mCountDownTime = 0;
        refreshStatus(Status.PLAYING);
        stopCountDown();
        // Ticks start at once (delay 0); each one shows the current count and then adds 1000, so
        // the first tick shows 0" and progress 0.
        mCountDownFuture = mCountDownService.scheduleAtFixedRate(()->getHandler().post(()-> {
            mTvVoiceTime.setText(getTimeShow(mCountDownTime));
            // If mVoiceDuration is 0 (no recording yet, or after clearRecord), progress stays
            // at 0. For example, 3000 of 6000 ms gives 50.
            mVCircleProgress.setProgress(mVoiceDuration == 0 ? 0f : (mCountDownTime * 100) / (mVoiceDuration));
            //每次累加的时长须与定时任务的执行间隔一致
            mCountDownTime = mCountDownTime + 1000;
        }), 0, 1000, TimeUnit.MILLISECONDS);
    }

    public void playEnd() {
        stop();
    }

    /**
     * Returns to DONE with the ring cleared and the label showing the full recorded length; 7000
     * ms shows 7".
     */
    public void stop() {
        refreshStatus(Status.DONE);
        stopCountDown();
        //恢复进度
        mVCircleProgress.setProgress(0f);
        mTvVoiceTime.setText(getTimeShow(mVoiceDuration));
    }

    private void stopCountDown() {
        if (null != mCountDownFuture) {
            // cancel(true) stops further ticks, but a tick already posted to the handler can still
            // run once afterwards.
            mCountDownFuture.cancel(true);
            mCountDownFuture = null;
        }
    }

    /**
     * Sets only views and mStatus, never counters or the ticker. The stroke colour is set only for
     * PLAYING and RECORDING, so DONE and STILL keep whatever colour was set last.
     */
    public void refreshStatus(Status status) {
        mStatus = status;
        if (Status.PLAYING == status) {

            mIvRecordStatus.setImageResource(R.mipmap.icon_bing_voice_new_stop);

            mIvDelete.setVisibility(VISIBLE);
            mVCircleProgress.setVisibility(VISIBLE);
            mTvVoiceTime.setVisibility(VISIBLE);
            tvTips.setVisibility(GONE);


            mVCircleProgress.setFinishedStrokeColor(ContextCompat.getColor(getContext(), R.color.skin_secondary));


        } else if (Status.RECORDING == status) {

            mIvRecordStatus.setImageResource(R.mipmap.icon_bing_audio);

            mIvDelete.setVisibility(GONE);
            mVCircleProgress.setVisibility(VISIBLE);
            mTvVoiceTime.setVisibility(VISIBLE);
            tvTips.setVisibility(GONE);


            mVCircleProgress.setFinishedStrokeColor(ContextCompat.getColor(getContext(), R.color.skin_secondary));

        } else if (Status.DONE == status) {

            mIvRecordStatus.setImageResource(R.mipmap.icon_bing_voice_new_play);

            mIvDelete.setVisibility(VISIBLE);
            mVCircleProgress.setVisibility(VISIBLE);
            mTvVoiceTime.setVisibility(VISIBLE);
            tvTips.setVisibility(GONE);


        } else {
            mIvRecordStatus.setImageResource(R.mipmap.icon_bing_audio);
            mIvDelete.setVisibility(GONE);
            mVCircleProgress.setVisibility(VISIBLE);

            mTvVoiceTime.setVisibility(GONE);
            tvTips.setVisibility(VISIBLE);

        }
    }

    /**
     * Whole seconds, truncated, with a trailing double quote: 2999 gives 2".
     */
    public String getTimeShow(int time) {
        return (time / 1000) + "\"";
    }

    public Status getStatus() {
        return mStatus;
    }

    /**
     * STILL is idle with the tip shown, RECORDING counts up, DONE holds a finished recording, and
     * PLAYING counts through it.
     */
    public static enum Status {
        STILL, RECORDING, DONE, PLAYING;
    }

    public interface OnMainHandleClickListener {
        void onClick();
    }
}
