/*
 * Drives YooKassaProxyActivity under Robolectric and checks what it reports. launchIntent builds
 * the start Intent, and launch creates the activity and answers the first screen it started for
 * result. expect then checks the buffered standard output, where UnityPlayer.UnitySendMessage
 * prints "object.method: message", along with the latest toast and whether the activity is
 * finishing. Each test gets its own instance, so standard output is redirected per test and
 * restored afterwards. Because expect clears the buffer, a test may alternate launch and expect
 * several times.
 */
package com.renvedor.yookassa_unity_sdk_helper;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_FIRST_USER;
import static android.app.Activity.RESULT_OK;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class YooKassaProxyActivityTest {

    /**
     * Key prefix shared with Checkout.createTokenizationResult. Suffixes such as PAYMENT_TOKEN
     * must match what it reads.
     */
    static final String EXTRA = "ru.yoomoney.sdk.kassa.payments.extra.";

    /**
     * Kept so the redirect made in the initializer can be undone after the test.
     */
    private final PrintStream standardOut = System.out;

    private final ByteArrayOutputStream unity = new ByteArrayOutputStream();

    {
        // Runs as each test instance is built, before the test method, so every message sent
        // during the test lands in the buffer.
        System.setOut(new PrintStream(unity, true, UTF_8));
    }

    @After
    public void restoreStandardOut() {
        // Without this, later tests and the runner would keep printing into a dead buffer.
        System.setOut(standardOut);
    }

    /**
     * A null mode leaves MODE out, and a null screenExtra attaches no screen. For example,
     * launchIntent("CONFIRM", "CONFIRMATION_INTENT") puts the screen Intent under the key
     * CONFIRMATION_INTENT.
     */
    static Intent launchIntent(String mode, String screenExtra) {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), YooKassaProxyActivity.class);
        if (mode != null) {
            launch.putExtra("MODE", mode);
        }
        if (screenExtra != null) {
            launch.putExtra(screenExtra, new Intent("payment.screen"));
        }
        return launch;
    }

    static Activity launch(Intent launch, int resultCode, Intent data) {
        // Only create() runs, so the expected screen start happens during onCreate.
        Activity activity = Robolectric.buildActivity(YooKassaProxyActivity.class, launch).create().get();
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // Failure launches start no screen, so nothing is delivered and only the failure message
        // remains.
        if (screen != null) {
            // Replays the started Intent, so the result comes back with the request code the
            // activity itself used.
            shadowOf(activity).receiveResult(screen.intent, resultCode, data);
        }
        return activity;
    }

    /** One Unity message a launch (so no screen after a failure), a toast of each failure, and it closes. */
    private void expect(Activity activity, String method, String text) {
        // The buffer must equal exactly one trimmed line, so a second message, such as a screen
        // after a failure, fails the test.
        assertEquals("YooKassaActivityReceiver." + method + ": " + text, unity.toString(UTF_8).trim());
        // Success methods expect no toast at all (null). Methods ending in "Failed" expect the
        // message text as the toast.
        assertEquals(method.endsWith("Failed") ? text : null, ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        unity.reset();
    }

    @Test
    public void tokenizationSendsTokenAndMethodTypeToUnity() {
        Intent data = new Intent().putExtra(EXTRA + "PAYMENT_TOKEN", "tok-42")
                .putExtra(EXTRA + "PAYMENT_METHOD_TYPE", "BANK_CARD");
        Activity activity = launch(launchIntent("TOKENIZE", "PAYMENT_INTENT"), RESULT_OK, data);

        assertEquals("com.lorsanix.concern", activity.getPackageName());
        expect(activity, "OnTokenResultReceived", "{\"paymentToken\":\"tok-42\",\"paymentMethodType\":\"BANK_CARD\"}");
        // After setup and recreate, the first call drains the screen started by the original
        // instance. The recreated one must start no second screen.
        Activity recreated = Robolectric.buildActivity(YooKassaProxyActivity.class,
                launchIntent("TOKENIZE", "PAYMENT_INTENT")).setup().recreate().get();
        shadowOf(recreated).getNextStartedActivityForResult();
        assertEquals(null, shadowOf(recreated).getNextStartedActivityForResult());
    }

    @Test
    public void confirmationReportsCompletionToUnity() {
        expect(launch(launchIntent("CONFIRM", "CONFIRMATION_INTENT"), RESULT_OK, null),
                "OnConfirmationResultReceived", "3DS процесс завершён. Проверьте статус платежа.");
    }

    @Test
    public void launchWithoutItsScreenFailsWithoutStartingOne() {
        expect(launch(launchIntent("REFUND", "PAYMENT_INTENT"), RESULT_OK, null),
                "OnTokenResultFailed", "Неизвестный режим: REFUND");
        expect(launch(launchIntent("TOKENIZE", "CONFIRMATION_INTENT"), RESULT_OK, null),
                "OnTokenResultFailed", "Intent для токенизации отсутствует");
        expect(launch(launchIntent("CONFIRM", "PAYMENT_INTENT"), RESULT_OK, null),
                "OnConfirmationResultFailed", "Intent для подтверждения отсутствует");
    }

    @Test
    public void tokenizationWithoutModeFailsWhenCancelledOrWithoutData() {
        String failed = "Токенизация отменена или неуспешна";
        // With MODE absent, the tokenization callback is expected. RESULT_CANCELED fails even with
        // data present.
        expect(launch(launchIntent(null, "PAYMENT_INTENT"), RESULT_CANCELED, new Intent()), "OnTokenResultFailed", failed);
        expect(launch(launchIntent("TOKENIZE", "PAYMENT_INTENT"), RESULT_OK, null), "OnTokenResultFailed", failed);
    }

    @Test
    public void confirmationFailuresReportTheirCause() {
        Intent confirm = launchIntent("CONFIRM", "CONFIRMATION_INTENT");
        expect(launch(confirm, RESULT_CANCELED, null),
                "OnConfirmationResultFailed", "Пользователь закрыл экран подтверждения платежа.");
        // ERROR_CODE goes in as an int, and the description and URL as strings, all echoed in the
        // message. The empty Intent below expects -1 and placeholder texts instead.
        Intent error = new Intent().putExtra(EXTRA + "ERROR_CODE", 7)
                .putExtra(EXTRA + "ERROR_DESCRIPTION", "declined").putExtra(EXTRA + "ERROR_FAILING_URL", "https://3ds");
        expect(launch(confirm, RESULT_FIRST_USER, error), "OnConfirmationResultFailed",
                "Ошибка подтверждения платежа. Код ошибки: 7, Описание: declined, URL: https://3ds");
        expect(launch(confirm, RESULT_FIRST_USER, new Intent()), "OnConfirmationResultFailed",
                "Ошибка подтверждения платежа. Код ошибки: -1, Описание: нет описания, URL: URL отсутствует");
        // 5 is neither RESULT_OK (-1), RESULT_CANCELED (0) nor RESULT_FIRST_USER (1), so it falls
        // to the unknown-result branch.
        expect(launch(confirm, 5, null), "OnConfirmationResultFailed", "Неизвестный результат подтверждения платежа.");
    }

    @Test
    public void unknownRequestCodeFailsOnTokenCallbackAndFinishes() {
        Activity activity = Robolectric.buildActivity(YooKassaProxyActivity.class,
                launchIntent("CONFIRM", "CONFIRMATION_INTENT")).create().get();
        // Request code 77 matches no screen the activity started. Even in CONFIRM mode the failure
        // is expected on the token callback.
        shadowOf(activity).callOnActivityResult(77, RESULT_OK, null);
        expect(activity, "OnTokenResultFailed", "Неизвестный requestCode: 77");
    }
}
