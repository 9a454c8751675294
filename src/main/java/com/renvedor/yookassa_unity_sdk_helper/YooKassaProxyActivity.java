/*
 * Bridges a Unity game and the YooKassa payment screens: a caller starts this activity with a MODE
 * extra and a prepared Intent, and the activity launches that Intent for a result.
 * onActivityResult sorts the result by request code, and the handler sends it as a string to the
 * Unity object "YooKassaActivityReceiver". Each path ends in finish(), so one launch of the proxy
 * carries exactly one payment step. Failures are also shown in a short Toast.
 */
package com.renvedor.yookassa_unity_sdk_helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import ru.yoomoney.sdk.kassa.payments.Checkout;
import ru.yoomoney.sdk.kassa.payments.TokenizationResult;

public class YooKassaProxyActivity extends Activity {

    /**
     * Request codes tie each returning screen to its handler in onActivityResult.
     */
    private static final int PAYMENT_REQUEST_CODE = 1001;

    private static final int CONFIRMATION_REQUEST_CODE = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated: the open screen's result comes to this instance.
        if (savedInstanceState != null) {
            return;
        }

        // When MODE is missing, the activity runs the tokenization flow.
        String mode = getIntent().getStringExtra("MODE");
        if (mode == null) {
            mode = "TOKENIZE";
        }

        switch (mode) {
            case "TOKENIZE":
                startTokenizationFlow();
                break;
            case "CONFIRM":
                startConfirmationFlow();
                break;
            default:
                // An unknown mode is reported on the token failure callback, even if the caller
                // meant confirmation. The activity finishes at once because nothing was launched.
                sendTokenResultError("Неизвестный режим: " + mode);
                finish();
                break;
        }
    }

    private void startTokenizationFlow() {
        Intent paymentIntent = getIntent().getParcelableExtra("PAYMENT_INTENT");

        if (paymentIntent != null) {
            // The passed Intent is launched unchanged, so the caller must build it completely.
            startActivityForResult(paymentIntent, PAYMENT_REQUEST_CODE);
        } else {
            sendTokenResultError("Intent для токенизации отсутствует");
            finish();
        }
    }

    private void startConfirmationFlow() {
        Intent confirmationIntent = getIntent().getParcelableExtra("CONFIRMATION_INTENT");

        if (confirmationIntent != null) {
            startActivityForResult(confirmationIntent, CONFIRMATION_REQUEST_CODE);
        } else {
            sendConfirmationError("Intent для подтверждения отсутствует");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PAYMENT_REQUEST_CODE) {
            handleTokenizationResult(resultCode, data);
        } else if (requestCode == CONFIRMATION_REQUEST_CODE) {
            handleConfirmationResult(resultCode, data);
        } else {
            // An unexpected request code is also reported on the token failure callback.
            sendTokenResultError("Неизвестный requestCode: " + requestCode);
        }

        // This runs for every request code, so the proxy closes after handling a single result.
        finish();
    }

    private void handleTokenizationResult(int resultCode, Intent data) {
        // Both success and a non-null data Intent are needed before the result can be parsed and
        // sent to Unity as Gson JSON.
        if (resultCode == RESULT_OK && data != null) {
            TokenizationResult result = Checkout.createTokenizationResult(data);
            UnityPlayer.UnitySendMessage("YooKassaActivityReceiver", "OnTokenResultReceived", new Gson().toJson(result));
        } else {
            sendTokenResultError("Токенизация отменена или неуспешна");
        }
    }

    private void handleConfirmationResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // On success no payment data comes back, so Unity must query the payment status
            // itself.
            UnityPlayer.UnitySendMessage("YooKassaActivityReceiver", "OnConfirmationResultReceived", "3DS процесс завершён. Проверьте статус платежа.");
        } else if (resultCode == RESULT_CANCELED) {
            sendConfirmationError("Пользователь закрыл экран подтверждения платежа.");
        } else if (resultCode == RESULT_FIRST_USER && data != null) {
            int errorCode = data.getIntExtra("ru.yoomoney.sdk.kassa.payments.extra.ERROR_CODE", -1);
            String description = data.getStringExtra("ru.yoomoney.sdk.kassa.payments.extra.ERROR_DESCRIPTION");
            String failingUrl = data.getStringExtra("ru.yoomoney.sdk.kassa.payments.extra.ERROR_FAILING_URL");

            String errorMessage = String.format(
                    "Ошибка подтверждения платежа. Код ошибки: %d, Описание: %s, URL: %s",
                    errorCode,
                    description != null ? description : "нет описания",
                    failingUrl != null ? failingUrl : "URL отсутствует"
            );
            sendConfirmationError(errorMessage);
        } else {
            // This also catches RESULT_FIRST_USER when the data Intent is null.
            sendConfirmationError("Неизвестный результат подтверждения платежа.");
        }
    }

    private void sendTokenResultError(String error) {
        // Each error is both shown to the user and forwarded to Unity.
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        UnityPlayer.UnitySendMessage("YooKassaActivityReceiver", "OnTokenResultFailed", error);
    }

    private void sendConfirmationError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        UnityPlayer.UnitySendMessage("YooKassaActivityReceiver", "OnConfirmationResultFailed", error);
    }
}
