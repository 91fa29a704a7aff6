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
    }

    @After
    public void stopStubServer() {
        TestLogin.stopServer(server);
    }
}
