// Stand-in for the payment SDK, which no registry here serves: reads the tokenization screen's result.
package ru.yoomoney.sdk.kassa.payments;

import android.content.Intent;

public final class Checkout {

    public static TokenizationResult createTokenizationResult(Intent data) {
        return new TokenizationResult(
                data.getStringExtra("ru.yoomoney.sdk.kassa.payments.extra.PAYMENT_TOKEN"),
                data.getStringExtra("ru.yoomoney.sdk.kassa.payments.extra.PAYMENT_METHOD_TYPE"));
    }
}
