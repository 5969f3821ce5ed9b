package com.torsalio.box;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_background = 2131165323;
        public static int ic_launcher_foreground = 2131165324;
    }

    public static final class string {
        private string() {}
        public static int app_name = 2131689500;
    }

    public static final class layout {
        private layout() {}
        public static int activity_main = 2131427356;
    }

    public static final class xml {
        private xml() {}
        public static int backup_rules = 2131886080;
        public static int data_extraction_rules = 2131886081;
    }

    public static final class style {
        private style() {}
        public static int AppTheme = 2131755017;
        public static int Base_AppTheme = 2131755023;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;
    }
}
