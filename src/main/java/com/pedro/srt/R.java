package com.pedro.srt;

public final class R {
    private R() {}

    public static final class drawable {
        public static int sync_icon = 0x7f0800bd;
        public static int file_search_icon = 0x7f0800a8;

        private drawable() {}
    }
}
