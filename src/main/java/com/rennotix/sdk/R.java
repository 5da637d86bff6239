package com.rennotix.sdk;

/**
 * Wrapper class for the resource id of the application main package
 */
public final class R {

    public static final class string {
        public static final int ss_app_name = 2131623992;
        public static final int ss_menu_settings = 2131623993;
        public static final int title_activity_splash = 2131623995;
    }

    public static final class menu {
        public static final int activity_splash = 2131492864;
    }

    public static final class layout {
        public static final int activity_splash = 2131427357;
    }

    public static final class id {
        public static final int ss_menu_settings = 2131230891;
    }

    public static final class drawable {
        public static final int ic_action_search = 2131165284;
        public static final int ic_launcher = 2131165285;
    }

    public static final class dimen {
        public static final int ss_padding_large = 2131099856;
        public static final int ss_padding_medium = 2131099857;
        public static final int ss_padding_small = 2131099858;
    }

    public static final class style {
        public static final int AppTheme = 2131689479;
    }
}
