/*
 * Adds a device-needs-authorization outcome to the basic login success and failure callbacks.
 */
package com.selnotro.atwork.modules.login.listener;

import com.selnotro.atwork.api.sdk.auth.model.LoginDeviceNeedAuthResult;

public interface LoginNetListener extends BasicLoginNetListener {


    void loginDeviceNeedAuth(LoginDeviceNeedAuthResult result);


}
