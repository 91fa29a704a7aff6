// Stand-in for the Garsadex SSL VPN SDK (not served by Maven Central): only the members the project calls.
package com.garsadex.ssl;

/** What the SDK reports back: results of init/login/logout (vpnResult, next auth type), random codes, relogins. */
public interface IVpnDelegate {
    void vpnCallback(int vpnResult, int authType);

    void vpnRndCodeCallback(byte[] rndCode);

    void reloginCallback(int stage, int result);
}
