/*
 * Reports login success with a data string and robot flag, plus network failure.
 */
package com.selnotro.atwork.modules.login.listener;

import com.selnotro.atwork.api.sdk.NetWorkFailListener;

public interface BasicLoginNetListener extends NetWorkFailListener {

    void loginSuccess(String data, boolean isRobot);

}
