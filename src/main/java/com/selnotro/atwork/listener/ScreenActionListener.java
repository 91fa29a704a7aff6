package com.selnotro.atwork.listener;

/** Told by ScreenReceiver when the screen turns on, off, or is unlocked. */
public interface ScreenActionListener {

    void onScreenOn();

    void onScreenOff();

    void onScreenUserPresent();
}
