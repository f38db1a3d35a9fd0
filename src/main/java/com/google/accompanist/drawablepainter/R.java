package com.google.accompanist.drawablepainter;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int vector_tint_color = 0x7f030017;

    public static int vector_tint_theme_color = 0x7f030018;
  }

  public static final class id {
    private id() {}

    public static int accessibility_custom_action_0 = 0x7f070001;

    public static int accessibility_custom_action_1 = 0x7f070002;

    public static int accessibility_custom_action_10 = 0x7f070003;

    public static int accessibility_custom_action_11 = 0x7f070004;

    public static int accessibility_custom_action_12 = 0x7f070005;

    public static int accessibility_custom_action_13 = 0x7f070006;

    public static int accessibility_custom_action_14 = 0x7f070007;

    public static int accessibility_custom_action_15 = 0x7f070008;

    public static int accessibility_custom_action_16 = 0x7f070009;

    public static int accessibility_custom_action_17 = 0x7f07000a;

    public static int accessibility_custom_action_18 = 0x7f07000b;

    public static int accessibility_custom_action_19 = 0x7f07000c;

    public static int accessibility_custom_action_2 = 0x7f07000d;

    public static int accessibility_custom_action_20 = 0x7f07000e;

    public static int accessibility_custom_action_21 = 0x7f07000f;

    public static int accessibility_custom_action_22 = 0x7f070010;

    public static int accessibility_custom_action_23 = 0x7f070011;

    public static int accessibility_custom_action_24 = 0x7f070012;

    public static int accessibility_custom_action_25 = 0x7f070013;

    public static int accessibility_custom_action_26 = 0x7f070014;

    public static int accessibility_custom_action_27 = 0x7f070015;

    public static int accessibility_custom_action_28 = 0x7f070016;

    public static int accessibility_custom_action_29 = 0x7f070017;

    public static int accessibility_custom_action_3 = 0x7f070018;

    public static int accessibility_custom_action_30 = 0x7f070019;

    public static int accessibility_custom_action_31 = 0x7f07001a;

    public static int accessibility_custom_action_4 = 0x7f07001b;

    public static int accessibility_custom_action_5 = 0x7f07001c;

    public static int accessibility_custom_action_6 = 0x7f07001d;

    public static int accessibility_custom_action_7 = 0x7f07001e;

    public static int accessibility_custom_action_8 = 0x7f07001f;

    public static int accessibility_custom_action_9 = 0x7f070020;

    public static int androidx_compose_ui_view_composition_context = 0x7f070029;

    public static int compose_view_saveable_id_tag = 0x7f070031;

    public static int hide_in_inspector_tag = 0x7f07006e;

    public static int inspection_slot_table_set = 0x7f070072;

    public static int wrapped_composition_tag = 0x7f0700a1;
  }

  public static final class string {
    private string() {}

    public static int close_drawer = 0x7f0d0009;

    public static int close_sheet = 0x7f0d000a;

    public static int default_error_message = 0x7f0d000b;

    public static int default_popup_window_title = 0x7f0d000c;

    public static int dropdown_menu = 0x7f0d000d;

    public static int in_progress = 0x7f0d0042;

    public static int indeterminate = 0x7f0d0043;

    public static int navigation_menu = 0x7f0d007d;

    public static int not_selected = 0x7f0d007e;

    public static int off = 0x7f0d007f;

    public static int on = 0x7f0d0080;

    public static int selected = 0x7f0d0083;

    public static int tab = 0x7f0d0086;

    public static int template_percent = 0x7f0d0087;
  }

  public static final class style {
    private style() {}

    public static int DialogWindowTheme = 0x7f0e0000;
  }
}
