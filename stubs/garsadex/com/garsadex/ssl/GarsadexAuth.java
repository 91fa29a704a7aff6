// Stand-in for the Garsadex SSL VPN SDK (not served by Maven Central): only the members the project calls.
// The real SDK speaks its own protocol over TLS and brings up an L3 tunnel. The stand-in does the
// same steps over plain HTTP against the gateway address it is given: init (/por/login_auth.csp),
// name/password login (/por/login_psw.csp), then the EMM authorization (licence) check of AuthorAuth,
// logout (/por/logout.csp). Results come back through IVpnDelegate on the SDK's own thread.
package com.garsadex.ssl;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.garsadex.ssl.common.VpnCommon;
import com.garsadex.ssl.service.auth.AuthNativesManager;
import com.garsadex.ssl.service.auth.AuthorAuth;
import com.garsadex.ssl.service.auth.AuthorManager;
import com.garsadex.ssl.service.setting.SystemConfiguration;
import com.garsadex.ssl.service.utils.xml.XmlReader;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GarsadexAuth {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_INIT = 1;
    public static final int STATUS_ONLINE = 5;

    private static final GarsadexAuth INSTANCE = new GarsadexAuth();

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Map<String, String> loginParams = new HashMap<String, String>();
    private IVpnDelegate delegate;
    private int moduleUsed;
    private volatile String baseUrl;
    private volatile int status = STATUS_NONE;
    private volatile String error = "";

    public static GarsadexAuth getInstance() {
        return INSTANCE;
    }

    public void init(Application app, Context context, IVpnDelegate delegate, int moduleUsed) throws SFException {
        if (app == null || delegate == null) {
            throw new SFException("application and delegate are required");
        }
        this.delegate = delegate;
        this.moduleUsed = moduleUsed;
    }

    public synchronized void setLoginParam(String key, String value) {
        loginParams.put(key, value);
    }

    public int getModuleUsed() {
        return moduleUsed;
    }

    /** Starts contacting the gateway at host:port; false (see vpnGeterr) when that can't start. */
    public boolean vpnInit(long host, int port) {
        if (delegate == null) {
            error = "VPN SDK is not initialized";
            return false;
        }
        if (host < 0 || port <= 0 || port > 65535) {
            error = "invalid VPN address";
            return false;
        }
        final String url = "http://" + VpnCommon.longToIp(host) + ":" + port;
        worker.execute(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url + "/por/login_auth.csp").openConnection();
                    conn.setConnectTimeout(timeoutMillis());
                    conn.setReadTimeout(timeoutMillis());
                    int code = conn.getResponseCode();
                    conn.disconnect();
                    if (code != 200) {
                        throw new java.io.IOException("HTTP " + code);
                    }
                    baseUrl = url;
                    status = STATUS_INIT;
                    delegate.vpnCallback(1, 0);
                } catch (Exception e) {
                    error = "VPN gateway unreachable: " + e.getMessage();
                    delegate.vpnCallback(-2, 0);
                }
            }
        });
        return true;
    }

    /** Starts a login step (1 name/password, 2 SMS code); false when vpnInit has not succeeded. */
    public boolean vpnLogin(final int authType) {
        if (baseUrl == null) {
            error = "VPN is not initialized";
            return false;
        }
        worker.execute(new Runnable() {
            public void run() {
                doLogin(authType);
            }
        });
        return true;
    }

    private void doLogin(int authType) {
        if (authType != 1) {
            error = "authentication type " + authType + " is not supported by this gateway";
            delegate.vpnCallback(-1, authType);
            return;
        }
        Map<String, String> form = new HashMap<String, String>();
        String name;
        synchronized (this) {
            name = loginParams.get("NamePasswordAuth.name");
            form.put("svpn_name", name);
            form.put("svpn_password", loginParams.get("NamePasswordAuth.password"));
        }
        try {
            String reply = AuthNativesManager.getInstance().nRequetAuthorCheck(baseUrl + "/por/login_psw.csp", form, "POST", "");
            Map<String, Object> xml = XmlReader.parse(reply);
            Map<String, String> auth = xml == null ? null : (Map<String, String>) xml.get("Auth");
            if (auth == null || !"1".equals(auth.get("ErrorCode"))) {
                error = auth == null ? "invalid gateway reply" : String.valueOf(auth.get("Message"));
                delegate.vpnCallback(-1, authType);
                return;
            }
            SystemConfiguration.getInstance().setSessionId(auth.get("TwfID"));
        } catch (Exception e) {
            error = "VPN gateway unreachable: " + e.getMessage();
            delegate.vpnCallback(-1, authType);
            return;
        }
        // the device must also hold the gateway's EMM authorization
        AuthorManager.getInstance().mAuthorUserName = name;
        AuthorAuth authorAuth = new AuthorAuth();
        if (!authorAuth.auth(baseUrl, new Bundle())) {
            error = authorAuth.getMessage();
            SystemConfiguration.getInstance().setSessionId("");
            delegate.vpnCallback(-1, authType);
            return;
        }
        status = STATUS_ONLINE;
        delegate.vpnCallback(2, 17);
    }

    public int vpnQueryStatus() {
        return status;
    }

    /** Ends the gateway session, if any; true once no session is left. */
    public boolean vpnLogout() {
        if (status != STATUS_ONLINE) {
            return true;
        }
        try {
            AuthNativesManager.getInstance().nRequetAuthorCheck(baseUrl + "/por/logout.csp", new HashMap<String, String>(), "POST", "");
        } catch (Exception e) {
            error = "logout failed: " + e.getMessage();
            return false;
        }
        SystemConfiguration.getInstance().setSessionId("");
        status = STATUS_INIT;
        delegate.vpnCallback(3, 0);
        return true;
    }

    public String vpnGeterr() {
        return error;
    }

    public String getSmsPhoneNum() {
        return "";
    }

    public int getSmsCountDown() {
        return 0;
    }

    private synchronized int timeoutMillis() {
        try {
            return Integer.parseInt(loginParams.get("Auth.Connect.timeout")) * 1000;
        } catch (Exception e) {
            return 5000;
        }
    }
}
