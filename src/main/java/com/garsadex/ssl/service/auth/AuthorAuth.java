/*
 * Runs the authorization exchange with the server. It builds a plist request from device, rank,
 * user and a random code, encrypts it through AuthNativesManager, posts it with key_ver 2, and
 * parses the decrypted reply. doRequestAuth's reply reaches parseSubResult through the base class,
 * while timerCheck posts to the check URL and parses its reply directly. Both paths end in
 * parseAuthInfoResult, which records the outcome in the AuthorManager singleton.
 * formatAuthorReqXml stores the random code and rank it sends in AuthorManager.mParamCheck, so it
 * runs before the matching reply is parsed.
 */
package com.garsadex.ssl.service.auth;

import android.os.Bundle;
import android.text.TextUtils;

import com.garsadex.ssl.common.DeviceIDManger;
import com.garsadex.ssl.service.setting.SystemConfiguration;
import com.garsadex.ssl.service.utils.logger.Log;
import com.garsadex.ssl.service.utils.xml.XmlReader;

import java.util.HashMap;
import java.util.Map;

/**
 * 授权管理登录/检查
 * 
 */
public final class AuthorAuth extends Authentication {
	public static final String TAG = "AuthorizationAuth";

	public static final String KEY_VER = "2";
	public static final String AUTH_URL = "/por/emm_auth.csp";
	public static final String AUTHOR_CHECK_URL = "/por/check_emm.csp";

	/**
	 * String.format fills the five placeholders in this order: mobile id, rank, user name, device
	 * name, random. A change here must match the argument order in formatAuthorReqXml.
	 */
	private static final String AUTHOR_REQ_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<plist version=\"1.0\">\n"
			+ "<dict>\n"
			+ "<key>mobileid</key>\n"
			+ "<string>%s</string>\n"
			+ "<key>auth_rank</key>\n"
			+ "<integer>%d</integer>\n"
            + "<key>user_name</key>\n"
            + "<string>%s</string>\n"
            + "<key>dev_name</key>\n"
            + "<string>%s</string>\n"
            + "<key>random</key>\n"
            + "<integer>%d</integer>\n" + "</dict></plist>";

    @Override
    protected String doRequestAuth(String url, Bundle params) {
        String realUrl = new StringBuilder(String.valueOf(url)).append(AUTH_URL).append(
                getUrlSuffix()).toString();

        Map<String, String> postData = new HashMap<String, String>();
        postData.put("key_ver", KEY_VER);
        String authinfoData = formatAuthorReqXml();
        postData.put("auth_info", AuthNativesManager.getInstance()
                .nEncryptoData(authinfoData));

        String cert = SystemConfiguration.getInstance().getAuthCipher();
        try {
            String rep = AuthNativesManager.getInstance().nRequetAuthorCheck(
                    realUrl, postData, "POST", cert);
            return rep;
        } catch (Exception e) {
            Log.warn(TAG, "Network exception.", e);
            // A network failure gives the caller null rather than an exception, and no result is
            // stored in AuthorManager on this path.
            return null;
        }
    }

    /**
     * 定时检测授权
     */
    public AuthorManager.AuthorResult timerCheck() {
        String url = new StringBuilder(String.valueOf(getBaseUrl())).append(AUTHOR_CHECK_URL).append(getUrlSuffix()).toString();
        Map<String, String> postData = new HashMap<String, String>();
        postData.put("key_ver", KEY_VER);
        String authinfoData = formatAuthorReqXml();
        postData.put("auth_info", AuthNativesManager.getInstance().nEncryptoData(authinfoData));
        String cert = SystemConfiguration.getInstance().getAuthCipher();
        String response = null;
        try {
            response = AuthNativesManager.getInstance().nRequetAuthorCheck(
                    url, postData, "POST", cert);
        } catch (Exception e) {
            Log.warn(TAG, "Network exception.", e);
            // -4 is the code for a network failure, with interval and rank -1. This path skips
            // parseAuthInfoResult, so the result stored in AuthorManager is not updated.
            return new AuthorManager.AuthorResult(-4, -1, -1);
        }

        String strAuthInfo = AuthNativesManager.getInstance().nDecryptoData(response);
        AuthorManager.AuthorResult retResult = parseAuthInfoResult(strAuthInfo);
        return retResult;
    }

    @Override
	protected void parseSubResult(String response) {
        try {
            // The outer reply carries the encrypted AuthInfo under its Auth entry. A missing map
            // or entry throws ObjectNullException and ends in the catch with error string -3.
            Map<String, Object> xmlMap = XmlReader.parse(response);
            checkNullThrow(xmlMap);
            Map<String, String> authXmlMap = (Map<String, String>) xmlMap
                    .get("Auth");
            checkNullThrow(authXmlMap);
            String strAuthInfo = authXmlMap.get("AuthInfo");
            if (!TextUtils.isEmpty(strAuthInfo)) {
                strAuthInfo = AuthNativesManager.getInstance().nDecryptoData(
                        strAuthInfo);
            } else {
                // An empty AuthInfo is still passed to parseAuthInfoResult, so its outcome is
                // recorded in AuthorManager like any other reply.
                strAuthInfo = "";
            }

            AuthorManager.AuthorResult retResult = parseAuthInfoResult(strAuthInfo);
            // 获取失败具体的错误字符串
            if (retResult.mRet < 0) {
                // mResult 0 and mMessage report the failure to the base class. On success both
                // keep their earlier values.
                mResult = 0;

                mMessage = AuthorManager.getInstance().getAuthorErrorString(
                        retResult.mRet);
                return;
            }
            // 成功
        } catch (Exception e) {
            Log.error(TAG, e.getMessage());
            mResult = 0;
            mMessage = AuthorManager.getInstance().getAuthorErrorString(-3);
        }
    }

    /**
     * Fields are parsed in order, so a failure part way keeps the values parsed so far. For
     * example, interval 300 and rank 2 followed by an unparsable random give AuthorResult(-3, 300,
     * 2). doParamCheck sets the final code from the returned random and rank, and the result is
     * stored in AuthorManager even on failure.
     */
    public AuthorManager.AuthorResult parseAuthInfoResult(String response) {
        int ret;
        int time_interval = -1;
        int userRank = -1;
        try {
            Map<String, Object> xmlMap = XmlReader.parse(response);
            checkNullThrow(xmlMap);
            Map<String, String> authXmlMap = (Map<String, String>) xmlMap
                    .get("auth");
            checkNullThrow(authXmlMap);
            ret = Integer.parseInt(authXmlMap
                    .get("ret"));
            time_interval = Integer.parseInt(authXmlMap
                    .get("interval"));
            userRank = Integer.parseInt(authXmlMap
                    .get("rank"));
            int tmpRandom = Integer.parseInt(authXmlMap
                    .get("random"));
            AuthorManager.ParamCheck checkParam = new AuthorManager.ParamCheck(
                    tmpRandom, userRank);
            ret = AuthorManager.getInstance().doParamCheck(checkParam, ret);
        } catch (Exception e) {
            Log.error(TAG, e.getMessage());
            ret = -3;
        }

        AuthorManager.AuthorResult retResult = new AuthorManager.AuthorResult(ret, time_interval, userRank);

        // 设置返回的错误码和授权检测的时间间隔
        AuthorManager.getInstance().setAuthorizationResult(retResult);

        return retResult;
    }

    private String formatAuthorReqXml() {
		String mobileID = DeviceIDManger.getInstance().getMobileId();
		int rank = AuthorManager.getInstance().getAuthorRank();
		String userName = AuthorManager.getInstance().mAuthorUserName;
		String deviceName = DeviceIDManger.getInstance().getDeviceName();
		int tmpRandom = DeviceIDManger.getInstance().getRandCode();
		// user-supplied values are escaped so they cannot alter the request XML
		String strUserName = userName == null ? "" : TextUtils.htmlEncode(userName);
		// Stores the sent random code and rank in AuthorManager, so they are already there when
		// doParamCheck later runs on the reply.
		AuthorManager.getInstance().mParamCheck.setCheckInfo(tmpRandom, rank);
		return String.format(AUTHOR_REQ_XML, mobileID, rank, strUserName,
				deviceName == null ? null : TextUtils.htmlEncode(deviceName), tmpRandom);
	}

    @SuppressWarnings("serial")
    private static class ObjectNullException extends Exception {
    }

    /**
     * A null map becomes ObjectNullException, so the callers' single catch maps it to code -3.
     */
    private void checkNullThrow(Object obj) throws ObjectNullException {
        if (obj == null) {
            throw new ObjectNullException();
        }
    }

    public AuthorAuth() {
        super(10);
    }

}
