package com.selnotro.atwork.support;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selnotro.atwork.infrastructure.permissions.PermissionsManager;

import java.util.ArrayList;
import java.util.List;

import skin.support.widget.SkinCompatSupportable;

/**
 * Root of the program's screens. Each screen may join a finish chain by its tag, so that a flow
 * (login, biometric unlock, ...) closes all its screens at once through triggerFinishChain.
 */
public class BaseActivity extends AppCompatActivity implements SkinCompatSupportable {

    private static final List<BaseActivity> sLiveActivities = new ArrayList<>();

    private String mFinishChainTag;

    /**
     * Finishes every open screen tagged with the tag.
     */
    public static void triggerFinishChain(String tag) {
        triggerFinishChain(tag, null);
    }

    /**
     * Finishes every open screen tagged with the tag, giving each the result code first.
     */
    public static void triggerFinishChain(String tag, Integer resultCode) {
        if (null == tag) {
            return;
        }
        for (BaseActivity activity : new ArrayList<>(sLiveActivities)) {
            if (tag.equals(activity.mFinishChainTag) && !activity.isFinishing()) {
                if (null != resultCode) {
                    activity.setResult(resultCode);
                }
                activity.finish();
            }
        }
    }

    public String getFinishChainTag() {
        return mFinishChainTag;
    }

    public void setFinishChainTag(String finishChainTag) {
        mFinishChainTag = finishChainTag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sLiveActivities.add(this);
        changeStatusBar();
    }

    @Override
    protected void onDestroy() {
        sLiveActivities.remove(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * The intent's route (action, data, extras) has been handled: cleared so that a recreated
     * screen does not run it again.
     */
    public void clearActionIntent() {
        Intent intent = new Intent(getIntent());
        intent.setAction(null);
        intent.setData(null);
        intent.replaceExtras(new Bundle());
        setIntent(intent);
    }

    /**
     * Colours the status bar; screens with a full screen or transparent bar override it.
     */
    public void changeStatusBar() {
        getWindow().setStatusBarColor(getResources().getColor(com.selnotro.atwork.R.color.skin_primary));
    }

    /**
     * Called after a skin switch so the screen repaints what the skin colours.
     */
    @Override
    public void applySkin() {
        changeStatusBar();
    }
}
