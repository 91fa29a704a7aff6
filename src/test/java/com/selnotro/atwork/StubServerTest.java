package com.selnotro.atwork;

import com.selnotro.atwork.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;

/** A test against the server stand-in: each test has its own, the app's address pointed at it, stopped after the test. */
public abstract class StubServerTest {
    protected StubServer server;

    @Before
    public void startStubServer() throws Exception {
        server = TestLogin.startServer();
        // a new process: the screens an earlier test left open hear none of this one's broadcasts
        java.lang.reflect.Field broadcasts = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // nor does the app's file provider keep the folders of an earlier test's app
        java.lang.reflect.Field fileRoots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        fileRoots.setAccessible(true);
        ((java.util.Map<?, ?>) fileRoots.get(null)).clear();
    }

    @After
    public void stopStubServer() {
        TestLogin.stopServer(server);
    }
}
