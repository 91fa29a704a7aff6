/*
 * Follows face login being turned on after a normal login, and a new face being sent through the
 * app's route. Each screen is built by Robolectric, and its result is handed back by hand through
 * receiveResult. The @Before step grants the camera permission and logs in, so each test runs as
 * the user demo. switchOnUpToTheAgreement drives the settings switch through the password screen
 * to the agreement request. The first test calls it twice, declining once and agreeing once.
 * faceStatus reads the server's face-bio status between steps, so assertions check both the server
 * and the settings list, while takePhoto writes the image an outside camera app would write for
 * FaceBioSetNegativeActivity's capture intent.
 */
package com.selnotro.atwork.modules.biometricAuthentication;

import static com.selnotro.atwork.TestLogin.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricCameraActivity;
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricCheckPhotoActivity;
import com.selnotro.atwork.modules.biometricAuthentication.activity.FaceBioSetNegativeActivity;
import com.selnotro.atwork.modules.biometricAuthentication.activity.FaceBioSettingActivity;
import com.selnotro.atwork.modules.biometricAuthentication.activity.FaceBioValidPasswordActivity;
import com.selnotro.atwork.modules.common.component.CommonItemView;
import com.selnotro.atwork.modules.login.activity.LoginSignAgreementActivity;
import com.selnotro.atwork.modules.route.manager.RouteActionConsumer;
import com.selnotro.atwork.modules.route.model.RouteParams;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;


/**
 * Face login set up after the login: the face settings screen, the password check, the agreement
 * (declined once), the camera, and the enrolment the server stand-in keeps; the new-face route.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceLoginSetupTest extends StubServerTest {

    /**
     * Set in login() before each test; used for the permission grant and string lookups.
     */
    private Application app;

    @Before
    public void login() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The camera permission is granted to the application before any screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        // Clears what the login screen started, since only the login itself is wanted from it.
        shadowOf(TestLogin.onLoginScreen("demo", "demo1234").get()).clearNextStartedActivities();
    }

    /**
     * Idling the main looper lets posted adapter updates reach the list's children before it is
     * returned.
     */
    private static RecyclerView rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.rvSettingList);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** taps face login's switch and confirms the password; the face agreement screen comes next */
    private ShadowActivity.IntentForResult switchOnUpToTheAgreement(FaceBioSettingActivity settings) throws Exception {
        // Face login is expected as the first row; before any face is enrolled it is the only row,
        // as the count of 1 in the test shows.
        CommonItemView faceLogin = (CommonItemView) rows(settings).getChildAt(0);
        assertEquals(app.getString(R.string.bio_face_title), faceLogin.getCommonName());
        // The switch must start unchecked, or the tap would turn face login off instead of on.
        assertFalse(faceLogin.getSwitchBtn().isChecked());

        // the switch asks the server for the user first; no face yet: the password is checked
        faceLogin.getSwitchBtn().performClick();
        ShadowActivity shadowSettings = shadowOf(settings);
        // The server's answer arrives off the main thread, so await polls until the password
        // screen has been requested.
        await(() -> null != shadowSettings.peekNextStartedActivityForResult());
        ShadowActivity.IntentForResult password = shadowSettings.getNextStartedActivityForResult();
        assertEquals(FaceBioValidPasswordActivity.class.getName(), password.intent.getComponent().getClassName());
        // The password screen is built from the requested intent, and the words of its controls
        // are checked before the password is typed.
        FaceBioValidPasswordActivity passwordScreen = Robolectric.buildActivity(FaceBioValidPasswordActivity.class, password.intent).setup().get();
        TestLogin.assertShowsWord(passwordScreen.findViewById(R.id.title_bar_common_back), app.getString(R.string.control_back));
        com.velbevan.workplus.module.docs_center.DocsCenterJobTest.assertWordsApart((android.view.ViewGroup) passwordScreen.findViewById(R.id.title_bar_common_title).getParent());
        ((EditText) passwordScreen.findViewById(R.id.et_input_password)).setText("demo1234");
        passwordScreen.findViewById(R.id.title_bar_common_right_text).performClick();
        // The password screen's own result code and intent are handed to settings, as the system
        // would do on return.
        shadowSettings.receiveResult(password.intent, shadowOf(passwordScreen).getResultCode(), shadowOf(passwordScreen).getResultIntent());

        // After a good password, the settings screen asks for the agreement next; a null here
        // would fail on getComponent.
        ShadowActivity.IntentForResult agreement = shadowSettings.getNextStartedActivityForResult();
        assertEquals(LoginSignAgreementActivity.class.getName(), agreement.intent.getComponent().getClassName());
        return agreement;
    }

    /**
     * The result object's biological_auth_enabled flag tells whether face login is on for that
     * user on the server.
     */
    private JSONObject faceStatus(String username) throws Exception {
        return new JSONObject(HttpURLConnectionComponent.getInstance()
                .getHttp(server.apiUrl() + "face-bio/status?username=" + username).result).getJSONObject("result");
    }

    @Test
    public void firstFaceIsEnrolledAndFaceLoginTurnsOn() throws Exception {
        // Precondition: the server starts with face login off for this user.
        assertFalse(faceStatus("demo").getBoolean("biological_auth_enabled"));
        FaceBioSettingActivity settings = Robolectric.buildActivity(FaceBioSettingActivity.class,
                new Intent(app, FaceBioSettingActivity.class)).setup().get();
        // Before enrolment the list holds one row; once a face is enrolled it holds two.
        await(() -> 1 == rows(settings).getAdapter().getItemCount());
        ShadowActivity shadowSettings = shadowOf(settings);

        // the agreement declined: no camera, face login stays off
        ShadowActivity.IntentForResult agreement = switchOnUpToTheAgreement(settings);
        LoginSignAgreementActivity agreementScreen = Robolectric.buildActivity(LoginSignAgreementActivity.class, agreement.intent).setup().get();
        // tv_disagree declines the agreement.
        agreementScreen.findViewById(R.id.tv_disagree).performClick();
        shadowSettings.receiveResult(agreement.intent, shadowOf(agreementScreen).getResultCode(), shadowOf(agreementScreen).getResultIntent());
        // No request follows a refusal, so the camera is never started.
        assertNull(shadowSettings.getNextStartedActivityForResult());
        assertFalse(faceStatus("demo").getBoolean("biological_auth_enabled"));

        // again, agreed: the first-time warning opens the camera
        agreement = switchOnUpToTheAgreement(settings);
        agreementScreen = Robolectric.buildActivity(LoginSignAgreementActivity.class, agreement.intent).setup().get();
        agreementScreen.findViewById(R.id.tv_agree).performClick();
        shadowSettings.receiveResult(agreement.intent, shadowOf(agreementScreen).getResultCode(), shadowOf(agreementScreen).getResultIntent());
        // The bright button of the first-time warning dialog is the one that goes on to the
        // camera.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bright_color).performClick();
        ShadowActivity.IntentForResult camera = shadowSettings.getNextStartedActivityForResult();
        assertEquals(BiometricCameraActivity.class.getName(), camera.intent.getComponent().getClassName());

        // The photo path is chained by hand from camera to check to camera to settings, each step
        // with RESULT_OK.
        BiometricCameraActivity cameraScreen = Robolectric.buildActivity(BiometricCameraActivity.class, camera.intent).setup().get();
        cameraScreen.findViewById(R.id.iv_take_photo).performClick();
        Intent check = shadowOf(cameraScreen).getNextStartedActivityForResult().intent;
        BiometricCheckPhotoActivity checkScreen = Robolectric.buildActivity(BiometricCheckPhotoActivity.class, check).setup().get();
        checkScreen.findViewById(R.id.tv_use_photo).performClick();
        shadowOf(cameraScreen).receiveResult(check, Activity.RESULT_OK, shadowOf(checkScreen).getResultIntent());
        // Settings receives the camera's result intent, which carries BIO_FACE_PHOTO_PATH, and
        // sends the photo from there.
        shadowSettings.receiveResult(camera.intent, Activity.RESULT_OK, shadowOf(cameraScreen).getResultIntent());

        // the photo goes to the server with the password; face login is on there and here
        await(() -> app.getString(R.string.update_face_negative_successful).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(faceStatus("demo").getBoolean("biological_auth_enabled"));
        await(() -> 2 == rows(settings).getAdapter().getItemCount());
        // The switch is now checked, and a second row for changing the face has appeared.
        assertTrue(((CommonItemView) rows(settings).getChildAt(0)).getSwitchBtn().isChecked());
        assertEquals(app.getString(R.string.change_face_negative), ((CommonItemView) rows(settings).getChildAt(1)).getCommonName());
    }

    /** the camera's photo: a grey JPEG written where the capture intent asks, through the app's file provider */
    private static void takePhoto(Intent capture) throws Exception {
        // A 64 by 64 frame filled with grey is enough for a JPEG; its content is not checked.
        Bitmap frame = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // another app is given no file uri: only a content uri it has leave to write
        assertEquals("content", output.getScheme());
        // The write-grant flag must be on the intent itself so that the receiving app may write to
        // the content uri.
        assertTrue(0 != (capture.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        // Writing through the content resolver uses the provider the capture uri names, so the
        // screen later finds the bytes where it looks.
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            // Quality 90 out of 100; any valid JPEG would do.
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void faceRouteSendsTheNewFace() throws Exception {
        // A plain Activity serves as the route's context; its started activities are cleared so
        // the checks below see only what the route opens.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();
        // an unknown action of the route opens nothing
        RouteActionConsumer.route(main, RouteParams.newRouteParams().uri(Uri.parse("workplus://faceBio?action=other")).build());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // The setAvatar action makes route return true and start FaceBioSetNegativeActivity in
        // mode NEW.
        assertTrue(RouteActionConsumer.route(main, RouteParams.newRouteParams().uri(Uri.parse("workplus://faceBio?action=setAvatar")).build()));
        Intent newFace = shadowOf(main).getNextStartedActivity();
        assertEquals(FaceBioSetNegativeActivity.class.getName(), newFace.getComponent().getClassName());
        assertEquals(FaceBioSetNegativeActivity.Mode.NEW, newFace.getSerializableExtra(FaceBioSetNegativeActivity.DATA_MODE));

        // On setup, the screen asks for an image capture at once, without any tap.
        FaceBioSetNegativeActivity camera = Robolectric.buildActivity(FaceBioSetNegativeActivity.class, newFace).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // the photo is the user's new face on the server; the screen closes with RESULT_OK
        takePhoto(capture);
        // No data intent is passed back, because the photo is read from EXTRA_OUTPUT.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        // The upload completes asynchronously, so the test polls until the screen finishes.
        await(camera::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertTrue(faceStatus("demo").getBoolean("biological_auth_enabled"));

        // the server refuses (the login ended there): the retry dialog opens the camera again
        HttpURLConnectionComponent.getInstance().deleteHttp(server.apiUrl() + "token?access_token=" + LoginUserInfo.getInstance().getLoginUserAccessToken(app));
        // A second screen built from the same intent starts a fresh capture request.
        FaceBioSetNegativeActivity again = Robolectric.buildActivity(FaceBioSetNegativeActivity.class, newFace).setup().get();
        capture = shadowOf(again).getNextStartedActivityForResult().intent;
        takePhoto(capture);
        shadowOf(again).receiveResult(capture, Activity.RESULT_OK, null);
        // Each part of the condition is null-checked, since the dialog or its content view may not
        // exist yet while polling.
        await(() -> null != ShadowDialog.getLatestDialog() && null != ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)
                && app.getString(R.string.change_face_negative_failed).contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText()));
        // On failure the screen stays open, so the user can retry.
        assertFalse(again.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bright_color).performClick();
        // The retry button starts a new image capture request.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(again).getNextStartedActivityForResult().intent.getAction());
    }
}
