package com.alrolor.minibasic;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int black = 0x7f030002;

    public static int ic_launcher_background = 0x7f03000c;

    public static int purple_200 = 0x7f030011;

    public static int purple_500 = 0x7f030012;

    public static int purple_700 = 0x7f030013;

    public static int teal_200 = 0x7f030015;

    public static int teal_700 = 0x7f030016;

    public static int white = 0x7f030019;
  }

  public static final class drawable {
    private drawable() {}

    public static int caption_admin_btn = 0x7f050002;

    public static int caption_battery = 0x7f050003;

    public static int caption_charging = 0x7f050004;

    public static int caption_logo = 0x7f050005;

    public static int caption_navi_back_btn = 0x7f050006;

    public static int caption_navi_home_btn = 0x7f050007;

    public static int caption_rest = 0x7f050008;

    public static int contents_accompany_icon = 0x7f050009;

    public static int contents_caution_icon = 0x7f05000a;

    public static int contents_info_icon = 0x7f05000b;

    public static int ic_launcher_background = 0x7f050064;

    public static int ic_launcher_foreground = 0x7f050065;

    public static int mini_basic_icon = 0x7f050066;

    public static int player_exit_btn = 0x7f050074;

    public static int scene_accompany_arrive = 0x7f050075;

    public static int scene_accompany_place_list_cur_page_btn = 0x7f050076;

    public static int scene_accompany_place_list_next_btn = 0x7f050077;

    public static int scene_accompany_place_list_page_btn = 0x7f050078;

    public static int scene_accompany_place_list_prev_btn = 0x7f050079;

    public static int scene_docent_list_cancel_btn = 0x7f05007a;

    public static int scene_docent_list_docent_icon = 0x7f05007b;

    public static int scene_docent_list_point_icon = 0x7f05007c;

    public static int scene_docent_list_point_icon_sel = 0x7f05007d;

    public static int scene_docent_list_point_line = 0x7f05007e;

    public static int scene_docent_list_radio = 0x7f05007f;

    public static int scene_docent_list_radio_sel = 0x7f050080;

    public static int scene_gif_arrived = 0x7f050081;

    public static int scene_gif_docking = 0x7f050082;

    public static int scene_gif_failed = 0x7f050083;

    public static int scene_gif_moving = 0x7f050084;

    public static int scene_gif_undocking = 0x7f050085;

    public static int scene_menu_info_list_fold = 0x7f050086;

    public static int scene_menu_info_list_menu_next_btn = 0x7f050087;

    public static int scene_menu_info_list_menu_prev_btn = 0x7f050088;

    public static int scene_menu_info_list_unfold = 0x7f050089;

    public static int scene_pause_info = 0x7f05008a;

    public static int scene_pause_pause = 0x7f05008b;

    public static int scene_rest_charging = 0x7f05008c;

    public static int tour_exit_btn = 0x7f05008d;

    public static int tour_pause_btn = 0x7f05008e;
  }

  public static final class font {
    private font() {}

    public static int minsans_black = 0x7f060000;

    public static int minsans_bold = 0x7f060001;

    public static int minsans_extrabold = 0x7f060002;

    public static int minsans_extralight = 0x7f060003;

    public static int minsans_light = 0x7f060004;

    public static int minsans_medium = 0x7f060005;

    public static int minsans_regular = 0x7f060006;

    public static int minsans_semibold = 0x7f060007;

    public static int minsans_thin = 0x7f060008;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0a0000;

    public static int ic_launcher_foreground = 0x7f0a0001;

    public static int ic_launcher_round = 0x7f0a0002;
  }

  public static final class raw {
    private raw() {}

    public static int move_mp4 = 0x7f0c0000;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f0d0001;

    public static int move_navigation_start_scene = 0x7f0d007c;
  }

  public static final class style {
    private style() {}

    public static int Theme_MiniBasic = 0x7f0e002d;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f100000;

    public static int data_extraction_rules = 0x7f100001;

    public static int file_provider_files = 0x7f100002;
  }
}
