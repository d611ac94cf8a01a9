package com.tencent.gamelibrary;

public final class R {

    private R() {
    }

    public static final class string {

        private string() {
        }
        public static final int app_name = 2131623974;
    }

    public static final class raw{
        public static final int cipherdexfile = 2131558400;
        public static final int keyfile = 2131558401;

        private raw() {
        }
    }
}
