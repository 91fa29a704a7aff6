/*
 * Checks three behaviours of the Exchange EWS store: pulling image sources out of HTML, handing
 * back one folder object per name, and a shared message cache keyed by uid. Each test gets a new
 * account and store from setUp. The cache test uses the process-wide EwsMsgCache singleton, so it
 * shares that state with any other test that touches it.
 */
package com.melletix.k9.mail.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melletix.k9.Account;
import com.melletix.k9.EwsTestRunner;
import com.melletix.k9.Preferences;
import com.melletix.k9.cache.EwsMsgCache;
import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.ServerSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

@RunWith(EwsTestRunner.class)
public class ExchangeEwsStoreRulesTest {
    private ExchangeEwsStore store;

    @Before
    public void setUp() throws Exception {
        Account account = Preferences.getPreferences(RuntimeEnvironment.getApplication()).newAccount();
        // The store URI has to be on the account before the store is built from that account.
        account.setStoreUri(ExchangeEwsStore.createUri(new ServerSettings("ExchangeEws", "", 443,
                ConnectionSecurity.NONE, null, "ann", "pw")));
        store = new ExchangeEwsStore(account);
    }

    @Test
    public void imageSourcesAreCollected() {
        // One tag is lowercase and one is uppercase, with alt before src and a self-closing slash,
        // so a size of 2 shows that both forms are matched.
        Set<String> srcs = store.getImgSrc("<p><img src=\"content://att/u1/7/VIEW\"> and "
                + "<IMG alt=x src=\"content://att/u1/8/VIEW\"/></p>");
        assertEquals(2, srcs.size());
        assertTrue(srcs.contains("content://att/u1/8/VIEW"));
    }

    @Test
    public void foldersAreKeptByName() {
        // assertSame needs the second lookup to return the very same instance, not just an equal
        // one.
        assertSame(store.getFolder("Projects"), store.getFolder("Projects"));
    }

    @Test
    public void ewsCacheKeepsLatestByUid() {
        ExchangeEwsStore.ExchangeEwsMessage second = new ExchangeEwsStore.ExchangeEwsMessage("u-1", null);
        // Two messages share uid u-1, and the later one must replace the earlier; a uid never
        // stored looks up as null.
        EwsMsgCache.getInstance().setEwsMsgCache(new ExchangeEwsStore.ExchangeEwsMessage("u-1", null));
        EwsMsgCache.getInstance().setEwsMsgCache(second);
        assertSame(second, EwsMsgCache.getInstance().getEwsMsgCache("u-1"));
        assertNull(EwsMsgCache.getInstance().getEwsMsgCache("u-2"));
    }
}
