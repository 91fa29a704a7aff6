/*
 * Checks AuthorAuth's authorization step in two ways: a full auth call against a local gateway
 * that refuses, and direct parsing of reply XML. Both tests set and read fields on the
 * AuthorManager singleton, so that state is shared between them.
 */
package com.garsadex.ssl.service.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.garsadex.ssl.GatewayStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthorAuthTest {

    /** The gateway's licence service refuses: the check fails with its message and the refusal is kept. */
    @Test
    public void authorizationRefusedByGateway() throws Exception {
        // The try block closes the gateway even when an assertion fails.
        try (GatewayStandIn gateway = new GatewayStandIn("alice", "pw")) {
            // The name holds the three XML special characters, so the request check below can see
            // each one sent as an entity.
            AuthorManager.getInstance().mAuthorUserName = "alice<&>";
            AuthorAuth auth = new AuthorAuth();
            assertFalse(auth.auth(gateway.url(), new Bundle()));
            assertEquals(AuthorManager.getInstance().getAuthorErrorString(-1), auth.getMessage());
            assertEquals(-1, AuthorManager.getInstance().getAuthorizationResult().mRet);
            // The refused reply's interval of 60 is kept next to ret -1.
            assertEquals(60, AuthorManager.getInstance().getAuthorizationResult().mInterval);
            assertTrue(gateway.calls.contains("/por/emm_auth.csp"));
            assertTrue(gateway.authorRequests.get(0).contains("<string>alice&lt;&amp;&gt;</string>"));
        }
    }

    @Test
    public void replyThatDoesNotEchoTheRequestIsNotTrusted() {
        AuthorAuth auth = new AuthorAuth();
        // The reply's random field is compared with the 42 set here: 42 gives ret 0, and 41 gives
        // -2.
        AuthorManager.getInstance().mParamCheck.setCheckInfo(42, 1);
        assertEquals(0, auth.parseAuthInfoResult("<auth><ret>0</ret><interval>5</interval><rank>1</rank><random>42</random></auth>").mRet);
        assertEquals(-2, auth.parseAuthInfoResult("<auth><ret>0</ret><interval>5</interval><rank>1</rank><random>41</random></auth>").mRet);
        // A reply without rank and random is rejected with -3, yet the interval 5 read before the
        // failure is still returned. A null reply also gives -3.
        AuthorManager.AuthorResult partial = auth.parseAuthInfoResult("<auth><ret>0</ret><interval>5</interval></auth>");
        assertEquals(-3, partial.mRet);
        assertEquals(5, partial.mInterval);
        assertEquals(-3, auth.parseAuthInfoResult(null).mRet);
    }
}
