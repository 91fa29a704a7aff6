/*
 * Checks that the APK verify service returns release info only for a build whose MD5 matches the
 * installed APK. A release with another hash gives a successful answer with an empty list. A
 * release with the APK's own MD5, upper-cased, gives back exactly that one build with its number
 * and package name.
 */
package com.selnotro.atwork.api.sdk.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.secure.model.response.ApkVerifyInfoResponse;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.utils.VerifyApkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The installed APK is checked against the builds the server released, by its MD5. */
@RunWith(RobolectricTestRunner.class)
public class ApkVerifyInfoSyncNetServiceTest extends StubServerTest {
    @Test
    public void installedApkMatchedAgainstReleases() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before any call because the service and the MD5 helper are given the application
        // through BaseApplicationLike.
        BaseApplicationLike.baseApplication = app;
        String md5 = VerifyApkUtil.getApkMd5(app);
        server.secure.publishApk(app.getPackageName(), "0123456789abcdef0123456789abcdef", 41);

        HttpResult unreleased = ApkVerifyInfoSyncNetService.INSTANCE.getApkVerifyInfo(app);
        // A mismatch is not an error: the request succeeds and the list is simply empty.
        assertTrue(unreleased.isNetSuccess());
        assertTrue(((ApkVerifyInfoResponse) unreleased.resultResponse).getInfoList().isEmpty());

        server.secure.publishApk(app.getPackageName(), md5.toUpperCase(), 42);
        ApkVerifyInfoResponse released = (ApkVerifyInfoResponse) ApkVerifyInfoSyncNetService.INSTANCE.getApkVerifyInfo(app).resultResponse;
        assertEquals(1, released.getInfoList().size());
        // Only build 42 comes back, so the release with build 41 under the same package name was
        // left out by its hash.
        assertEquals(42, released.getInfoList().get(0).getBuildNo());
        assertEquals(app.getPackageName(), released.getInfoList().get(0).getPkgName());
    }
}
