package com.dalvatro.qk;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int logout_dialog_progressbar = 0x7f020000;

        private anim() {
        }
    }

    public static final class attr {
        public static final int fastScrollEnabled = 0x7f020000;
        public static final int fastScrollHorizontalThumbDrawable = 0x7f020001;
        public static final int fastScrollHorizontalTrackDrawable = 0x7f020002;
        public static final int fastScrollVerticalThumbDrawable = 0x7f020003;
        public static final int fastScrollVerticalTrackDrawable = 0x7f020004;
        public static final int layoutManager = 0x7f020005;
        public static final int reverseLayout = 0x7f020006;
        public static final int spanCount = 0x7f020007;
        public static final int stackFromEnd = 0x7f020008;

        private attr() {
        }
    }

    public static final class dimen {
        public static final int fastscroll_default_thickness = 0x7f030000;
        public static final int fastscroll_margin = 0x7f030001;
        public static final int fastscroll_minimum_range = 0x7f030002;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f030003;
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f030004;
        public static final int item_touch_helper_swipe_escape_velocity = 0x7f030005;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int check = 0x7f040000;
        public static final int icon = 0x7f040001;
        public static final int qk_game_load01 = 0x7f040002;
        public static final int qk_game_load02 = 0x7f040003;
        public static final int qk_game_load03 = 0x7f040004;
        public static final int qk_game_load04 = 0x7f040005;
        public static final int qk_game_load05 = 0x7f040006;
        public static final int qk_game_load06 = 0x7f040007;
        public static final int qk_game_load07 = 0x7f040008;
        public static final int qk_game_load08 = 0x7f040009;
        public static final int qk_game_loadbg = 0x7f04000a;
        public static final int qk_game_loading = 0x7f04000b;

        private drawable() {
        }
    }

    public static final class id {
        public static final int home_loading_layout = 0x7f050000;
        public static final int item_touch_helper_previous_elevation = 0x7f050001;
        public static final int progress_dialog_img = 0x7f050002;
        public static final int progress_dialog_txt = 0x7f050003;
        public static final int qk_img_loading = 0x7f050004;

        private id() {
        }
    }

    public static final class layout {
        public static final int logout_progress_dialog = 0x7f060000;
        public static final int qk_game_view_loading = 0x7f060001;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f070000;
        public static final int progressbar_dialog_txt = 0x7f070001;

        private string() {
        }
    }

    public static final class style {
        public static final int progress_dialog = 0x7f080000;
        public static final int qk_game_style_loading = 0x7f080001;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] RecyclerView = { 0x010100c4, 0x010100f1, 0x7f020000, 0x7f020001, 0x7f020002, 0x7f020003, 0x7f020004,
                0x7f020005, 0x7f020006, 0x7f020007, 0x7f020008 };
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;

        private styleable() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 0x7f0a0000;

        private xml() {
        }
    }
}
