package com.solrano.clientaward;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_vertical_margin=0x7f080001;
    }
    public static final class drawable {
        public static final int a_next=0x7f020000;
        public static final int a_next_02=0x7f020001;
        public static final int a_next_list=0x7f020002;
        public static final int a_on_01=0x7f020003;
        public static final int a_on_02=0x7f020004;
        public static final int a_on_list=0x7f020005;
        public static final int background=0x7f020026;
        public static final int bg_button_down=0x7f020029;
        public static final int bg_button_h=0x7f02002a;
        public static final int bg_button_h1=0x7f02002b;
        public static final int bg_button_h2=0x7f02002c;
        public static final int bg_button_h3=0x7f02002d;
        public static final int bg_button_j=0x7f02002e;
        public static final int bg_button_j1=0x7f02002f;
        public static final int bg_button_j2=0x7f020030;
        public static final int bg_button_k=0x7f020031;
        public static final int bg_button_k1=0x7f020032;
        public static final int bg_button_k2=0x7f020033;
        public static final int bg_button_l=0x7f020034;
        public static final int bg_button_l1=0x7f020035;
        public static final int bg_button_l2=0x7f020036;
        public static final int bg_img_ad=0x7f020037;
        public static final int bg_item_default=0x7f020038;
        public static final int bg_item_selecte=0x7f020039;
        public static final int bg_list_button=0x7f02003b;
        public static final int bg_titlebar=0x7f02003f;
        public static final int btn_close=0x7f020063;
        public static final int btn_close1=0x7f020064;
        public static final int btn_close2=0x7f020065;
        public static final int dialog_bottom=0x7f0200e4;
        public static final int dialog_icon=0x7f0200e5;
        public static final int dialog_top=0x7f0200e6;
        public static final int doc=0x7f0200e7;
        public static final int down_group_close=0x7f0200ef;
        public static final int down_group_expand=0x7f0200f0;
        public static final int down_group_finish=0x7f0200f1;
        public static final int down_group_ing=0x7f0200f2;
        public static final int down_progess=0x7f0200f3;
        public static final int down_state_error=0x7f0200f4;
        public static final int down_state_finish=0x7f0200f5;
        public static final int down_state_ing=0x7f0200f6;
        public static final int down_state_stop=0x7f0200f7;
        public static final int ic_launcher=0x7f020230;
        public static final int list_group_bg=0x7f0202ca;
        public static final int list_group_bg1=0x7f0202cb;
        public static final int list_group_bg2=0x7f0202cc;
        public static final int pic_default=0x7f020391;
        public static final int rating_a_select=0x7f0203bd;
        public static final int rating_a_unselect=0x7f0203be;
        public static final int title_back=0x7f0203e7;
    }
    public static final class id {
        public static final int progress=0x7f0a01cd;
        public static final int text1=0x7f0a01cc;
        public static final int text_title=0x7f0a01cb;
    }
    public static final class layout {
        public static final int activity_main=0x7f03000d;
        public static final int down_notify=0x7f030019;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        /** Application theme.
    All customizations that are NOT specific to a particular API-level can go here.
        
        */
        public static final int AppTheme=0x7f070001;
    }
}
