package com.valnovio.nfc.lib;

/**
 *
 * Class representing the resources of an Android application.
 * Provides handy constants to access to resources in the code.
 */
public final class R {
  public static final class anim {
    public static final int brush_signal=0x7f040000;
    public static final int card_translate=0x7f040001;
    public static final int in_from_left=0x7f040002;
    public static final int in_from_right=0x7f040003;
    public static final int keyboard_transin=0x7f040004;
    public static final int keyboard_transout=0x7f040005;
    public static final int out_to_left=0x7f040006;
    public static final int out_to_right=0x7f040007;
  }
  public static final class attr {
  }
  public static final class color {
    public static final int balance_blue=0x7f060019;
    public static final int balance_red=0x7f060018;
    public static final int black=0x7f060001;
    public static final int blue=0x7f060014;
    public static final int blue_=0x7f06001c;
    public static final int charge_type_color=0x7f06001a;
    public static final int dark_blue=0x7f060015;
    public static final int dark_gray=0x7f060012;
    public static final int global_background=0x7f06000b;
    public static final int gray=0x7f060011;
    public static final int green=0x7f06000c;
    public static final int green_focus=0x7f06000d;
    public static final int hint_color=0x7f060010;
    public static final int keyboardnum=0x7f060016;
    public static final int keyboardok=0x7f060017;
    public static final int little_gray=0x7f060013;
    public static final int money_color=0x7f06001b;
    public static final int red=0x7f06000e;
    public static final int red_focus=0x7f06000f;
    public static final int text_blue=0x7f060007;
    public static final int text_dark_gray=0x7f060005;
    public static final int text_dark_red=0x7f060009;
    public static final int text_gray=0x7f060004;
    public static final int text_green=0x7f06000a;
    public static final int text_little_gray=0x7f060006;
    public static final int text_red=0x7f060008;
    public static final int text_title_white=0x7f060003;
    public static final int transparent=0x7f060000;
    public static final int white=0x7f060002;
  }
  public static final class dimen {
    public static final int activity_horizontal_margin=0x7f070000;
    public static final int activity_vertical_margin=0x7f070001;
    public static final int text_12_sp=0x7f070002;
    public static final int text_15_sp=0x7f070003;
    public static final int text_18_sp=0x7f070004;
    public static final int text_20_sp=0x7f070005;
    public static final int home_page_footer_h=0x7f070007;
    public static final int home_page_notice=0x7f070006;
    public static final int home_phone_bg_h=0x7f070009;
    public static final int home_phone_bg_margin_r=0x7f07000b;
    public static final int home_phone_bg_margin_t=0x7f07000a;
    public static final int home_phone_bg_w=0x7f070008;
    public static final int home_card_margin_r=0x7f07000e;
    public static final int home_card_margin_b=0x7f07000f;
    public static final int home_card_phone_h=0x7f07000d;
    public static final int home_card_phone_w=0x7f07000c;
    public static final int home_card_focue_h=0x7f070011;
    public static final int home_card_focue_w=0x7f070010;
    public static final int home_card_focue_margin_r=0x7f070012;
    public static final int home_card_focue_margin_b=0x7f070013;
  }
  public static final class drawable {
    public static final int balance_back_home=0x7f020000;
    public static final int balance_back_home_=0x7f020001;
    public static final int balance_back_home_selector=0x7f020002;
    public static final int balance_charge_item_selector=0x7f020003;
    public static final int balance_charge_record=0x7f020004;
    public static final int balance_charge_record_=0x7f020005;
    public static final int balance_charge_record_selector=0x7f020006;
    public static final int balance_error=0x7f020007;
    public static final int balance_success=0x7f020008;
    public static final int blue_btn_bg=0x7f020009;
    public static final int blue_btn_bg_=0x7f02000a;
    public static final int brush_signal1=0x7f02000b;
    public static final int brush_signal2=0x7f02000c;
    public static final int brush_signal3=0x7f02000d;
    public static final int brush_signal4=0x7f02000e;
    public static final int brush_signal5=0x7f02000f;
    public static final int brush_uni_logo=0x7f020010;
    public static final int btn_blue_selector=0x7f020011;
    public static final int btn_gray_normal=0x7f020012;
    public static final int btn_gray_pressed=0x7f020013;
    public static final int btn_gray_seletor=0x7f020014;
    public static final int card_fouce=0x7f020015;
    public static final int dialog_bg=0x7f020016;
    public static final int dialog_btn_bg=0x7f020017;
    public static final int dialog_btn_bg_=0x7f020018;
    public static final int dialog_btn_select=0x7f020019;
    public static final int global_back_selector=0x7f02001a;
    public static final int global_bank_card_bg=0x7f02001b;
    public static final int global_container_bg=0x7f02001c;
    public static final int global_green_btn_select=0x7f02001d;
    public static final int global_list_corner_round_d=0x7f02001e;
    public static final int global_loading_bg=0x7f02001f;
    public static final int global_progressbar_loading=0x7f020020;
    public static final int global_red_btn_select=0x7f020021;
    public static final int header_back=0x7f020022;
    public static final int header_back_=0x7f020023;
    public static final int home_phone_bg2=0x7f020024;
    public static final int ic_launcher=0x7f020025;
    public static final int key_amount=0x7f020026;
    public static final int key_bg=0x7f020027;
    public static final int key_btn=0x7f020028;
    public static final int key_btn_=0x7f020029;
    public static final int key_btn_selector=0x7f02002a;
    public static final int key_del=0x7f02002b;
    public static final int key_del_=0x7f02002c;
    public static final int key_del_selector=0x7f02002d;
    public static final int key_sure=0x7f02002e;
    public static final int key_sure_=0x7f02002f;
    public static final int key_sure_selector=0x7f020030;
    public static final int keyboard_icon=0x7f020031;
    public static final int line=0x7f020032;
    public static final int loading_gray_ani=0x7f020033;
    public static final int swing_card_bg=0x7f020034;
    public static final int toast=0x7f020035;
    public static final int union_card=0x7f020036;
    public static final int unipay_logo=0x7f020037;
  }
  public static final class id {
    public static final int account_time=0x7f0a0012;
    public static final int account_unit=0x7f0a0011;
    public static final int account_wrap=0x7f0a000f;
    public static final int amount=0x7f0a001c;
    public static final int backHome1=0x7f0a0021;
    public static final int backHome2=0x7f0a0029;
    public static final int backHome3=0x7f0a0026;
    public static final int balance_cash=0x7f0a0002;
    public static final int bank_balance=0x7f0a0010;
    public static final int bank_logo=0x7f0a000b;
    public static final int bank_name=0x7f0a000c;
    public static final int bank_type=0x7f0a000d;
    public static final int brush_signal=0x7f0a0008;
    public static final int btn_get_bonus=0x7f0a0024;
    public static final int card=0x7f0a0004;
    public static final int card_init=0x7f0a0003;
    public static final int card_no=0x7f0a000e;
    public static final int charge_amount_notice=0x7f0a001d;
    public static final int charge_item1=0x7f0a0016;
    public static final int charge_item2=0x7f0a0017;
    public static final int charge_item3=0x7f0a0018;
    public static final int charge_item4=0x7f0a0019;
    public static final int charge_item5=0x7f0a001a;
    public static final int charge_item6=0x7f0a001b;
    public static final int content=0x7f0a002c;
    public static final int contentWrap=0x7f0a002b;
    public static final int del=0x7f0a0032;
    public static final int dialog_head=0x7f0a002a;
    public static final int divider=0x7f0a0014;
    public static final int error_amount=0x7f0a0028;
    public static final int error_info=0x7f0a0025;
    public static final int error_title=0x7f0a0027;
    public static final int et_balance=0x7f0a0015;
    public static final int global_back=0x7f0a0001;
    public static final int global_title=0x7f0a0000;
    public static final int home_phone=0x7f0a0006;
    public static final int home_phone_notice=0x7f0a0007;
    public static final int info=0x7f0a0009;
    public static final int keyBoardWrap=0x7f0a000a;
    public static final int left=0x7f0a002d;
    public static final int lin1=0x7f0a0030;
    public static final int lin2=0x7f0a0031;
    public static final int lin3=0x7f0a0033;
    public static final int ll_bonus=0x7f0a0022;
    public static final int password=0x7f0a002f;
    public static final int phone=0x7f0a0005;
    public static final int pressbarupgrade=0x7f0a0034;
    public static final int query=0x7f0a0013;
    public static final int right=0x7f0a002e;
    public static final int success_amount=0x7f0a0020;
    public static final int sure=0x7f0a001e;
    public static final int text=0x7f0a0035;
    public static final int tv_activity_content=0x7f0a0023;
    public static final int view_animator=0x7f0a001f;
  }
  public static final class layout {
    public static final int balance_brush_activity=0x7f030000;
    public static final int balance_cash_activity=0x7f030001;
    public static final int balance_charge_result_activity=0x7f030002;
    public static final int balance_query_account_activity=0x7f030003;
    public static final int dialog_alert_layout=0x7f030004;
    public static final int keyboard_dialog=0x7f030005;
    public static final int progress_dialog_layout=0x7f030006;
    public static final int toast_layout=0x7f030007;
  }
  public static final class raw {
    public static final int brush=0x7f050000;
  }
  public static final class string {
    public static final int app_name=0x7f080003;
    public static final int balance_account_item_title=0x7f08000b;
    public static final int balance_amount_unit=0x7f08000a;
    public static final int balance_cash_item_titile=0x7f080009;
    public static final int balance_charge_amount1=0x7f08000d;
    public static final int balance_charge_amount2=0x7f08000e;
    public static final int balance_charge_amount3=0x7f08000f;
    public static final int balance_charge_amount4=0x7f080010;
    public static final int balance_charge_amount5=0x7f080011;
    public static final int balance_charge_amount6=0x7f080012;
    public static final int balance_charge_btn=0x7f080014;
    public static final int balance_charge_edit_title=0x7f080013;
    public static final int balance_charge_title=0x7f08000c;
    public static final int balance_result_bonus_get=0x7f080017;
    public static final int balance_result_bonus_title=0x7f080016;
    public static final int balance_result_phone_title=0x7f080018;
    public static final int balance_result_success=0x7f080015;
    public static final int brush_notice=0x7f080004;
    public static final int cancel=0x7f080002;
    public static final int card_leaved=0x7f080008;
    public static final int check_pwd=0x7f08001b;
    public static final int check_pwd_failure=0x7f08001c;
    public static final int ensure=0x7f080000;
    public static final int input_bank_num=0x7f08001a;
    public static final int no_net=0x7f08001e;
    public static final int no_same=0x7f080019;
    public static final int pay_failure=0x7f08001d;
    public static final int read_failure=0x7f080005;
    public static final int reading=0x7f080007;
    public static final int rebrush=0x7f080006;
    public static final int recharge_success=0x7f080021;
    public static final int recharging=0x7f08001f;
    public static final int recharging_failure_brush=0x7f080020;
    public static final int submit=0x7f080001;
  }
  public static final class style {
    public static final int AppBaseTheme=0x7f090000;
    public static final int AppTheme=0x7f090001;
    public static final int Theme_dialog=0x7f090005;
    public static final int balance_charge_item=0x7f090004;
    public static final int dialogButton=0x7f090007;
    public static final int dialogText=0x7f090002;
    public static final int global_green_btn=0x7f090006;
    public static final int global_red_btn=0x7f090009;
    public static final int header_title=0x7f090003;
    public static final int key_btn=0x7f090008;
  }
}
