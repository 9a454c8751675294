/*
 * Runs the proxy activity once under Robolectric, with the launch and the screen's result both
 * built from system properties, then prints the latest toast and whether the activity is
 * finishing. It does not capture standard output, so lines sent through
 * UnityPlayer.UnitySendMessage print straight to the console.
 */
package com.renvedor.yookassa_unity_sdk_helper;

import static com.renvedor.yookassa_unity_sdk_helper.YooKassaProxyActivityTest.EXTRA;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Plays Unity's part once, as the README's start command: `mvn test -Dtest=UnityLaunchExample`. */
@RunWith(RobolectricTestRunner.class)
public class UnityLaunchExample {

    @Test
    public void launch() {
        String mode = System.getProperty("mode");
        // With -Dscreen=none no screen Intent is attached. Otherwise -Dmode=CONFIRM picks
        // CONFIRMATION_INTENT, and any other or absent mode picks PAYMENT_INTENT.
        String screen = "none".equals(System.getProperty("screen")) ? null
                : "CONFIRM".equals(mode) ? "CONFIRMATION_INTENT" : "PAYMENT_INTENT";
        Intent data = new Intent();
        // Pairs each property name with its extra suffix, and copies a value only when the
        // property is set. Unset properties leave the extra absent.
        String[][] extras = {{"token", "PAYMENT_TOKEN"}, {"methodType", "PAYMENT_METHOD_TYPE"},
                {"description", "ERROR_DESCRIPTION"}, {"failingUrl", "ERROR_FAILING_URL"}};
        for (String[] extra : extras) {
            if (System.getProperty(extra[0]) != null) {
                data.putExtra(EXTRA + extra[1], System.getProperty(extra[0]));
            }
        }
        if (System.getProperty("errorCode") != null) {
            // Stored as an int, so a non-numeric errorCode throws NumberFormatException before
            // launch.
            data.putExtra(EXTRA + "ERROR_CODE", Integer.parseInt(System.getProperty("errorCode")));
        }

        // Integer.getInteger falls back to RESULT_OK when resultCode is unset or not a valid
        // integer.
        Activity activity = YooKassaProxyActivityTest.launch(YooKassaProxyActivityTest.launchIntent(mode, screen),
                Integer.getInteger("resultCode", Activity.RESULT_OK), data);
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("Finished: " + activity.isFinishing());
    }
}
