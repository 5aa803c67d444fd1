package com.wellebex.webgmu;

public final class R {

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165259;
    }

    public static final class drawable {
        public static final int hlwg_custom_header_search = 2131231201;
        public static final int hlwg_loading = 2131231202;
        public static final int hlwg_share = 2131231203;
        public static final int hlwg_test_logo = 2131231204;
    }

    public static final class id {
        public static final int cancelButton = 2131296421;
        public static final int customSearchLL = 2131296480;
        public static final int dot1 = 2131296507;
        public static final int dot2 = 2131296508;
        public static final int dot3 = 2131296509;
        public static final int dots = 2131296510;
        public static final int hlwg_activity_content = 2131297178;
        public static final int hlwg_activity_scrollview = 2131297179;
        public static final int hlwg_mp_loading_view = 2131297180;
        public static final int iv_logo = 2131297229;
        public static final int lv_dialog = 2131297303;
        public static final int searchEditText = 2131297599;
        public static final int searchFrame = 2131297600;
        public static final int searchImageView = 2131297601;
        public static final int searchInitEditText = 2131297602;
        public static final int searchInitImageView = 2131297603;
        public static final int tv_title = 2131297821;
    }

    public static final class layout {
        public static final int hlwg_activity = 2131493117;
        public static final int hlwg_custom_dialog = 2131493118;
        public static final int hlwg_search_custom_header_clicked = 2131493119;
        public static final int hlwg_search_custom_init_header = 2131493120;
        public static final int hswg_mp_loading_view = 2131493121;
    }

    public static final class string {
        public static final int jsapi_app = 2131755595;
        public static final int jsapi_badge = 2131755596;
        public static final int jsapi_base = 2131755597;
        public static final int jsapi_device = 2131755600;
        public static final int jsapi_head = 2131755601;
        public static final int jsapi_native = 2131755605;
        public static final int jsapi_navigate = 2131755609;
        public static final int jsapi_screen = 2131755616;
        public static final int jsapi_slide = 2131755619;
        public static final int jsapi_stream_fetchURL = 2131755623;
        public static final int webgmu_app_name = 2131755646;
        public static final int webgmu_page_close = 2131755647;
    }

    public static final class style {
        public static final int hlwg_CustomDialog = 2131821186;
    }
}
