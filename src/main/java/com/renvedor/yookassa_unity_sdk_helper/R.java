package com.renvedor.yookassa_unity_sdk_helper;

public final class R {
    private R() {
    }
}
