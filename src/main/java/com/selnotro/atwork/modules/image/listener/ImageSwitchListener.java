/*
 * Callback that receives the position of an image when the view switches to it.
 */
package com.selnotro.atwork.modules.image.listener;

public interface ImageSwitchListener {

    void onImageSwitch(int pos);

}
