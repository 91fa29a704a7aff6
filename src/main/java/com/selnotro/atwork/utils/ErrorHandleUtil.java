package com.selnotro.atwork.utils;

import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.net.HttpResultException;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.velbevan.workplus.ui.component.AtworkToast;

/**
 * Shows what a failed request means to the user. The base errors (no network, a token the server
 * no longer takes) are the same everywhere; the rest is told by the module that asked: its own
 * text for the codes it knows, else the server's message, else a generic failure.
 */
public class ErrorHandleUtil {

    /** no answer came: HttpResult.NET_ERROR_CODE */
    public static final int NET_ERROR = -1;

    /** the access token expired or was revoked: the server answers HTTP 401 with this status */
    public static final int TOKEN_INVALID = 401;

    /** login refused: the account and password do not match */
    public static final int LOGIN_PASSWORD_WRONG = 201004;

    /** login refused: no such account */
    public static final int LOGIN_ACCOUNT_NOT_EXIST = 201003;

    public enum Module {
        App, BingPost, Group, Login, Voip, WalletModifyPwd, WalletPay, WalletSetInfo
    }

    public static void handleError(int errorCode, String errorMsg) {
        handleError(null, errorCode, errorMsg);
    }

    public static void handleError(Module module, int errorCode, String errorMsg) {
        AtworkToast.showToast(getErrorText(module, errorCode, errorMsg));
    }

    /**
     * The text a failure shows: the base errors' own, the module's for the codes it knows, else the
     * server's message, else a generic failure with the code.
     */
    public static String getErrorText(Module module, int errorCode, String errorMsg) {
        Context context = BaseApplicationLike.baseApplication;
        if (NET_ERROR == errorCode) {
            return context.getString(R.string.network_error);
        }
        if (TOKEN_INVALID == errorCode) {
            return context.getString(R.string.token_expired_login_again);
        }
        int resId = getModuleErrorRes(module, errorCode);
        if (-1 != resId) {
            return context.getString(resId);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            return errorMsg;
        }
        return context.getString(R.string.request_fail_code, errorCode);
    }

    /**
     * A failure thrown by a flow: its message, or the generic failure.
     */
    public static void handleError(Throwable throwable) {
        String message = null == throwable ? null : throwable.getMessage();
        if (TextUtils.isEmpty(message)) {
            AtworkToast.showResToast(R.string.request_fail);
            return;
        }
        AtworkToast.showToast(message);
    }

    /**
     * Handles the errors every request can meet; false when the caller must handle it itself.
     */
    public static boolean handleBaseError(int errorCode, String errorMsg) {
        if (NET_ERROR == errorCode) {
            AtworkToast.showResToast(R.string.network_error);
            return true;
        }
        return handleTokenError(errorCode, errorMsg);
    }

    /**
     * A token the server no longer takes: the user is told to log in again. false for any other
     * error.
     */
    public static boolean handleTokenError(int errorCode, String errorMsg) {
        if (TOKEN_INVALID == errorCode) {
            AtworkToast.showResToast(R.string.token_expired_login_again);
            return true;
        }
        return false;
    }

    /**
     * A failure thrown by a flow: handled as above when the server refused the request.
     */
    public static boolean handleTokenError(Throwable throwable) {
        if (throwable instanceof HttpResultException) {
            HttpResultException exception = (HttpResultException) throwable;
            return handleTokenError(exception.getErrorCode(), exception.getErrorMsg());
        }
        return false;
    }

    private static int getModuleErrorRes(Module module, int errorCode) {
        if (Module.Login == module) {
            switch (errorCode) {
                case LOGIN_PASSWORD_WRONG:
                    return R.string.input_password_wrong;
                case LOGIN_ACCOUNT_NOT_EXIST:
                    return R.string.login_account_not_exist;
                default:
                    return -1;
            }
        }
        return -1;
    }
}
