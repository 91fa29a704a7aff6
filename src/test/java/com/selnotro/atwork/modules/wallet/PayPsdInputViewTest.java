/*
 * Exercises PayPsdInputView alone, built from the application context with a null attribute set.
 * Its done listener fires once six digits are in, and a longer text is cut to six. In compare
 * mode, each six-digit entry reports equal or different against the password passed to
 * setComparePassword.
 */
package com.selnotro.atwork.modules.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import com.selnotro.atwork.modules.wallet.component.PayPsdInputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The pay password input: six digits at most, done at the sixth, and the "input again" check. */
@RunWith(RobolectricTestRunner.class)
public class PayPsdInputViewTest {

    @Test
    public void reportsThePasswordOnceSixDigitsAreIn() {
        PayPsdInputView view = new PayPsdInputView(RuntimeEnvironment.getApplication(), null);
        List<String> done = new ArrayList<>();
        // done::add collects each reported password, so the list size counts how often the
        // listener fired.
        view.setOnPasswordInputDoneListener(done::add);

        // Five digits are not a full password, so nothing is reported yet.
        view.setText("12345");
        assertEquals(0, done.size());
        // Seven digits are typed, and the view keeps only the first six, 123456.
        view.setText("1234567");
        // the length filter keeps six digits
        assertEquals("123456", view.getPasswordString());
        // The listener fired exactly once, with the six digits kept.
        assertEquals(1, done.size());
        assertEquals("123456", done.get(0));
    }

    @Test
    public void comparesTheSecondInputWithTheFirst() {
        PayPsdInputView view = new PayPsdInputView(RuntimeEnvironment.getApplication(), null);
        String[] result = new String[1];
        view.setComparePassword("246810", new PayPsdInputView.OnPasswordListener() {
            @Override
            public void onEqual(String text) {
                result[0] = "equal " + text;
            }

            @Override
            public void onDifference() {
                result[0] = "different";
            }
        });

        // A five-digit entry triggers neither callback, so result stays null.
        view.setText("24681");
        assertNull(result[0]);
        // 246811 differs from 246810 only in its last digit and is reported as different.
        view.setText("246811");
        assertEquals("different", result[0]);
        // The matching entry is reported through onEqual together with the typed text.
        view.setText("246810");
        assertEquals("equal 246810", result[0]);
    }
}
