/*
 * Holds the login screens' view ids as static final int constants, which Java accepts as
 * annotation arguments, while butterknife's annotations need such constant expressions. The table
 * is read only at compile time and must track res/values/public.xml: a constant that differs from
 * its R.id would make an annotation bind whatever view owns the stale number.
 */
package com.norvarel.open.biz.login.ui;

/**
 * Ids for butterknife's annotations, as compile-time constants. Each equals the R.id of the same
 * name: res/values/public.xml pins them (login screens' section).
 */
public final class R2 {
    /**
     * Private so this holder of constants is never instantiated.
     */
    private R2() {
    }

    /**
     * Named id so annotations read R2.id.name just as code reads R.id.name. Names are in
     * alphabetical order, and a new view id needs an entry here with the value that public.xml
     * pins for it.
     */
    public static final class id {
        public static final int btn_bind_telephone = 0x7f050f00;
        public static final int btn_confirm = 0x7f050f01;
        public static final int btn_known = 0x7f050f02;
        public static final int btn_login = 0x7f050f03;
        public static final int btn_other_login = 0x7f050f04;
        public static final int edt_find_captcha = 0x7f050f05;
        public static final int edt_find_new_pwd = 0x7f050f06;
        public static final int edt_login_captcha = 0x7f050f07;
        public static final int edt_login_phone = 0x7f050f08;
        public static final int et_input_1 = 0x7f050f09;
        public static final int et_input_2 = 0x7f050f0a;
        public static final int et_input_3 = 0x7f050f0b;
        public static final int et_input_4 = 0x7f050f0c;
        public static final int img_exit = 0x7f050f0d;
        public static final int img_top = 0x7f050f0e;
        public static final int ll_bind = 0x7f050f0f;
        public static final int ll_history_login_container = 0x7f050f10;
        public static final int ll_other_login_way = 0x7f050f11;
        public static final int rl_content = 0x7f050f12;
        public static final int tv_captch_content = 0x7f050f13;
        public static final int tv_count_down = 0x7f050f14;
        public static final int tv_custom_service = 0x7f050f15;
        public static final int tv_get_captcha = 0x7f050f16;
        public static final int tv_get_captcha_login = 0x7f050f17;
        public static final int tv_has_send_captcha = 0x7f050f18;
        public static final int tv_history_login_warning = 0x7f050f19;
        public static final int tv_last_step = 0x7f050f1a;
        public static final int tv_login_title = 0x7f050f1b;
        public static final int tv_not_get_captcha = 0x7f050f1c;
        public static final int tv_other_login = 0x7f050f1d;
        public static final int tv_other_way_1 = 0x7f050f1e;
        public static final int tv_other_way_2 = 0x7f050f1f;
        public static final int tv_show_pwd = 0x7f050f20;
        public static final int tv_tips = 0x7f050f21;
        public static final int tv_to_pwd_login = 0x7f050f22;
        public static final int view_line_0 = 0x7f050f23;
        public static final int view_line_1 = 0x7f050f24;
        public static final int view_line_2 = 0x7f050f25;
    }
}
