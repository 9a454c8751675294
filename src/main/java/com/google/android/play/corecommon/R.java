package com.google.android.play.corecommon;

public final class R {

    public static final class style {
        private style() {
        }

        public static int Theme_PlayCore_Transparent = 2131952034;
    }

    private R() {
    }
}
