/*
 * Drives the face photo screens of face login under Robolectric. One test follows a shutter tap
 * from BiometricCameraActivity to BiometricCheckPhotoActivity and back. The photo path travels
 * under FACE_BIO_PHOTO_PATH to the check screen and returns to the camera's caller under
 * BIO_FACE_PHOTO_PATH. Another test checks that retaking cancels. The last stores a login secret
 * in LoginUserInfo and checks that the password screen accepts only that secret.
 */
package com.selnotro.atwork.modules.biometricAuthentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricCameraActivity;
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricCheckPhotoActivity;
import com.selnotro.atwork.modules.biometricAuthentication.activity.FaceBioValidPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The face photo of face login: taken on the camera screen, checked, handed back; the password check. */
@RunWith(RobolectricTestRunner.class)
public class FaceBioPhotoTest {

    @Test
    public void photoIsTakenCheckedAndHandedBack() {
        // setup() takes the activity through create, start and resume, so the shutter view can be
        // clicked at once.
        ActivityController<BiometricCameraActivity> camera = Robolectric.buildActivity(BiometricCameraActivity.class,
                new Intent().putExtra("mode", 1)).setup();
        camera.get().findViewById(R.id.iv_take_photo).performClick();

        ShadowActivity shadowCamera = shadowOf(camera.get());
        // getNextStartedActivityForResult pops the request the camera made, so each request can be
        // read only once.
        Intent check = shadowCamera.getNextStartedActivityForResult().intent;
        assertEquals(BiometricCheckPhotoActivity.class.getName(), check.getComponent().getClassName());
        String path = check.getStringExtra("FACE_BIO_PHOTO_PATH");
        // A non-empty file at the path shows that the shutter tap wrote image bytes, not only
        // chose a name.
        assertTrue(new File(path).length() > 0);

        // The check screen is built from the camera's own request intent, so it sees the same path
        // extra.
        BiometricCheckPhotoActivity checkScreen = Robolectric.buildActivity(BiometricCheckPhotoActivity.class, check).setup().get();
        checkScreen.findViewById(R.id.tv_use_photo).performClick();
        // Tapping "use photo" sets RESULT_OK with a result intent, and that intent is what the
        // camera receives next.
        assertEquals(Activity.RESULT_OK, shadowOf(checkScreen).getResultCode());
        Intent checked = shadowOf(checkScreen).getResultIntent();

        // the camera screen hands the checked photo back to its caller
        shadowCamera.receiveResult(check, Activity.RESULT_OK, checked);
        // Delivering the result makes the camera finish and answer its own caller. The key changes
        // from FACE_BIO_PHOTO_PATH to BIO_FACE_PHOTO_PATH while the path stays the same.
        assertTrue(camera.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowCamera.getResultCode());
        assertEquals(path, shadowCamera.getResultIntent().getStringExtra("BIO_FACE_PHOTO_PATH"));
    }

    @Test
    public void retakeGivesNoPhoto() {
        // The path does not need to exist, because retake only sets a result and reads no file.
        BiometricCheckPhotoActivity checkScreen = Robolectric.buildActivity(BiometricCheckPhotoActivity.class,
                new Intent().putExtra("FACE_BIO_PHOTO_PATH", "/nowhere.jpg")).setup().get();
        checkScreen.findViewById(R.id.tv_retake_photo).performClick();
        // RESULT_CANCELED tells the camera that no photo was chosen.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(checkScreen).getResultCode());
    }

    @Test
    public void passwordIsCheckedAgainstTheLogin() {
        // The secret saved here is what the password screen compares the typed text against.
        LoginUserInfo.getInstance().setLoginSecret(org.robolectric.RuntimeEnvironment.getApplication(), "demo1234");
        FaceBioValidPasswordActivity screen = Robolectric.setupActivity(FaceBioValidPasswordActivity.class);
        ((EditText) screen.findViewById(R.id.et_input_password)).setText("wrong");
        // The title bar's right text acts as the confirm button.
        screen.findViewById(R.id.title_bar_common_right_text).performClick();
        // A wrong password keeps the screen open and shows the failure toast, so the user can type
        // again.
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.face_bio_password_valid_failure), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_input_password)).setText("demo1234");
        screen.findViewById(R.id.title_bar_common_right_text).performClick();
        // The matching password closes the screen with RESULT_OK.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
