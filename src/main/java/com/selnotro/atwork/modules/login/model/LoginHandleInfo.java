/*
 * Pairs an HTTP result with an agreement status; both public fields start null.
 */
package com.selnotro.atwork.modules.login.model;

import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.manager.AgreementManager;

public class LoginHandleInfo {

    public HttpResult mHttpResult;

    public AgreementManager.AgreementStatus mAgreementStatus;
}
