package com.solrano.sjgslib;

public final class R {

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230720;
        public static final int activity_vertical_margin = 2131230721;
    }

    public static final class drawable {
        public static final int a_next = 2130837504;
        public static final int a_next_02 = 2130837505;
        public static final int a_next_list = 2130837506;
        public static final int a_on_01 = 2130837507;
        public static final int a_on_02 = 2130837508;
        public static final int a_on_list = 2130837509;
        public static final int background = 2130837542;
        public static final int bg_button_down = 2130837545;
        public static final int bg_button_h = 2130837546;
        public static final int bg_button_h1 = 2130837547;
        public static final int bg_button_h2 = 2130837548;
        public static final int bg_button_h3 = 2130837549;
        public static final int bg_button_j = 2130837550;
        public static final int bg_button_j1 = 2130837551;
        public static final int bg_button_j2 = 2130837552;
        public static final int bg_button_k = 2130837553;
        public static final int bg_button_k1 = 2130837554;
        public static final int bg_button_k2 = 2130837555;
        public static final int bg_button_l = 2130837556;
        public static final int bg_button_l1 = 2130837557;
        public static final int bg_button_l2 = 2130837558;
        public static final int bg_img_ad = 2130837559;
        public static final int bg_item_default = 2130837560;
        public static final int bg_item_selecte = 2130837561;
        public static final int bg_list_button = 2130837563;
        public static final int bg_titlebar = 2130837567;
        public static final int btn_close = 2130837603;
        public static final int btn_close1 = 2130837604;
        public static final int btn_close2 = 2130837605;
        public static final int dialog_bottom = 2130837732;
        public static final int dialog_icon = 2130837733;
        public static final int dialog_top = 2130837734;
        public static final int doc = 2130837735;
        public static final int down_group_close = 2130837743;
        public static final int down_group_expand = 2130837744;
        public static final int down_group_finish = 2130837745;
        public static final int down_group_ing = 2130837746;
        public static final int down_progess = 2130837747;
        public static final int down_state_error = 2130837748;
        public static final int down_state_finish = 2130837749;
        public static final int down_state_ing = 2130837750;
        public static final int down_state_stop = 2130837751;
        public static final int ic_launcher = 2130838064;
        public static final int list_group_bg = 2130838218;
        public static final int list_group_bg1 = 2130838219;
        public static final int list_group_bg2 = 2130838220;
        public static final int pic_default = 2130838417;
        public static final int rating_a_select = 2130838461;
        public static final int rating_a_unselect = 2130838462;
        public static final int title_back = 2130838503;
    }

    public static final class id {
        public static final int progress = 2131362253;
        public static final int text1 = 2131362252;
        public static final int text_title = 2131362251;
    }

    public static final class layout {
        public static final int activity_main = 2130903053;
        public static final int down_notify = 2130903065;
    }

    public static final class string {
        public static final int action_settings = 2131099649;
        public static final int app_name = 2131099648;
        public static final int hello_world = 2131099650;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131165184;
        public static final int AppTheme = 2131165185;
    }
}
