package com.jaltevel.russianaccent;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int link_color=0x7f050000;
    }
    public static final class drawable {
        public static final int bg=0x7f020000;
        public static final int bg_bitmap=0x7f020001;
        public static final int btn_correct=0x7f020002;
        public static final int btn_focused=0x7f020003;
        public static final int btn_mistake=0x7f020004;
        public static final int btn_normal=0x7f020005;
        public static final int button_holo=0x7f020006;
        public static final int ic_launcher=0x7f020007;
    }
    public static final class id {
        public static final int ButtonMistakes=0x7f080005;
        public static final int ButtonSlovar=0x7f080006;
        public static final int ButtonStart=0x7f080003;
        public static final int ButtonTest=0x7f080004;
        public static final int adView=0x7f080001;
        public static final int buttons=0x7f080000;
        public static final int menu_clear=0x7f08000b;
        public static final int menu_settings=0x7f08000a;
        public static final int rellay=0x7f080002;
        public static final int searchField=0x7f080007;
        public static final int webView=0x7f080009;
        public static final int wordz=0x7f080008;
    }
    public static final class layout {
        public static final int activity_accent_select=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int activity_slovar=0x7f030002;
        public static final int activity_test_result=0x7f030003;
    }
    public static final class menu {
        public static final int activity_accent_select=0x7f070000;
        public static final int activity_main=0x7f070001;
        public static final int activity_slovar=0x7f070002;
        public static final int activity_test_result=0x7f070003;
    }
    public static final class string {
        public static final int admob_publisher_id=0x7f040005;
        public static final int app_name=0x7f040000;
        public static final int menu_settings=0x7f040001;
        public static final int title_activity_accent_select=0x7f040002;
        public static final int title_activity_slovar=0x7f040004;
        public static final int title_activity_test_result=0x7f040003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
