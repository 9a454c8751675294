// Stand-in for the payment SDK's tokenization outcome, which Gson turns into the JSON sent to Unity.
package ru.yoomoney.sdk.kassa.payments;

public final class TokenizationResult {

    private final String paymentToken;

    private final String paymentMethodType;

    TokenizationResult(String paymentToken, String paymentMethodType) {
        this.paymentToken = paymentToken;
        this.paymentMethodType = paymentMethodType;
    }
}
