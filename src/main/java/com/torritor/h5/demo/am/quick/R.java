package com.torritor.h5.demo.am.quick;

/**
 * Wrapper class for read-only app resources.
 */
public final class R {
    private R() {}

    /**
     * Color resources.
     */
    public static final class color {
        public static final int black = 0x7f04001e;
        public static final int purple_200 = 0x7f04004a;
        public static final int purple_500 = 0x7f04004b;
        public static final int purple_700 = 0x7f04004c;
        public static final int teal_200 = 0x7f040062;
        public static final int teal_700 = 0x7f040063;
        public static final int white = 0x7f040066;
        public static final int wx_wdjh_default_transparency_color = 0x7f040067;

        private color() {}
    }

    /**
     * Drawable resources.
     */
    public static final class drawable {
        public static final int ic_launcher_background = 0x7f060055;
        public static final int ic_launcher_foreground = 0x7f060056;
        public static final int wdjh_icon = 0x7f060081;

        private drawable() {}
    }

    /**
     * Mipmap resources.
     */
    public static final class mipmap {
        public static final int ic_launcher = 0x7f0a0000;
        public static final int ic_launcher_round = 0x7f0a0001;

        private mipmap() {}
    }

    /**
     * String resources.
     */
    public static final class string {
        public static final int app_name = 0x7f0b0027;

        private string() {}
    }

    /**
     * Style resources.
     */
    public static final class style {
        public static final int Theme_AppMarket_Quick = 0x7f0c010a;
        public static final int wdjh_h5_sdk_style = 0x7f0c0162;

        private style() {}
    }
}
