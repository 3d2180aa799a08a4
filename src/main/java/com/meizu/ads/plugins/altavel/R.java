package com.meizu.ads.plugins.altavel;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int joomob_file_path = 2131755011;

        private xml() {
        }
    }
}
