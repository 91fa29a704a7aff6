package com.melletix.k9;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner for tests that reach the ews-java-api client: android-all carries a few old
 * org.apache.http classes that would shadow httpclient 4.4's, so that package comes from the class path.
 * The class named as well makes the sandbox differ from the plain runner's (packages are not part of
 * the sandbox's key).
 */
public class EwsTestRunner extends RobolectricTestRunner {
    public EwsTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquireClass("org.apache.http.conn.ssl.BrowserCompatHostnameVerifier").build();
    }
}
