/*
 * Plain int resource ids grouped into nested holder classes by resource kind: dimensions, layouts,
 * strings, integers, colors, drawables, view ids, styles and arrays. Each value can be passed
 * wherever an Android API takes a resource id int. Every field is a static final int initialised
 * with a literal, so it is a compile-time constant and is copied into any class that reads it.
 * Changing a value therefore takes effect only in code that is recompiled afterwards.
 */
package cn.zenlatra;

/**
 * The outer class holds nothing but the nested groups. A constant is always reached through its
 * group, for example ResourceIds.LayoutIds.activity_main.
 */
public final class ResourceIds {
  /**
   * Dimension ids, for example for margins and padding lookups through Resources.
   */
  public static final class DimenIds {
    public static final int activity_horizontal_margin = 2131296282;
    public static final int activity_vertical_margin = 2131296333;
    public static final int padding10 = 2131296387;
  }
  /**
   * Layout ids for inflating screens, dialogs and list rows.
   */
  public static final class LayoutIds {
    public static final int activity_main = 2130903085;
    public static final int dialog_loading = 2130903177;
    public static final int widget_dialog = 2130903272;
    public static final int widget_dialog_multichoose = 2130903273;
    public static final int widget_dialog_radio = 2130903274;
    public static final int widget_listitem = 2130903275;
    public static final int widget_listitem_multichoice = 2130903276;
    public static final int widget_listitem_singlechoice = 2130903277;
  }

  /**
   * String ids. action_settings also appears in ViewIds with a different value, so the group name
   * decides which one is meant.
   */
  public static final class StringIds {
    public static final int action_settings = 2131165211;
    public static final int dialog_cancel = 2131165236;
    public static final int dialog_confirm = 2131165237;
    public static final int dialog_offline_message = 2131165240;
    public static final int dialog_tips = 2131165241;
    public static final int hello_world = 2131165252;
  }

  /**
   * A single integer resource id.
   */
  public static final class IntegerIds {
    public static final int main = 2131689472;
  }

  /**
   * Color ids used for dialog backgrounds and text.
   */
  public static final class ColorIds {
    public static final int dialog_color = 2131558454;
    public static final int dialog_gray = 2131558455;
    public static final int dialog_textcolor = 2131558456;
  }

  /**
   * Drawable ids for dialog selectors, checkbox states, loading images and toast icons.
   */
  public static final class DrawableIds {
    public static final int checkbox = 2130837630;
    public static final int dialog_background = 2130837637;
    public static final int dialog_menu_bottom2_selector = 2130837638;
    public static final int dialog_menu_bottom_selector = 2130837639;
    public static final int dialog_menu_center_selector = 2130837640;
    public static final int dialog_menu_top_selector = 2130837641;
    public static final int dialog_pressed = 2130837642;
    public static final int dialog_pressed_left = 2130837643;
    public static final int dialog_pressed_right = 2130837644;
    public static final int dialog_selector = 2130837645;
    public static final int dialog_selector_left = 2130837646;
    public static final int dialog_selector_right = 2130837647;
    public static final int ic_launcher = 2130837756;
    public static final int image_appliances_checkbox_select = 2130837862;
    public static final int image_appliances_checkbox_unselect = 2130837863;
    public static final int image_loading = 2130837884;
    public static final int loading = 2130837909;
    public static final int toast_bg = 2130837943;
    public static final int toast_icon_fail = 2130837944;
    public static final int toast_icon_right = 2130837945;
  }

  /**
   * View ids for calls such as findViewById. They share a numeric space with none of the other
   * groups' names, so equal names in different groups are unrelated.
   */
  public static final class ViewIds {
    public static final int cancel = 2131624471;
    public static final int confirm = 2131624700;
    public static final int control = 2131624704;
    public static final int dialogLayout = 2131624703;
    public static final int dialog_listView = 2131624702;
    public static final int divider = 2131624699;
    public static final int divider1 = 2131624697;
    public static final int layout_dialog_title = 2131624701;
    public static final int message = 2131624696;
    public static final int ok = 2131624698;
    public static final int title = 2131624030;
    public static final int action_settings = 2131624705;
  }

  /**
   * Style and theme ids for the application theme, the dialogs and dialog animation.
   */
  public static final class StyleIds {
    public static final int AppBaseTheme = 2131361797;
    /** Application theme. */
    public static final int AppTheme = 2131361842;
    public static final int CommentDialogStyle = 2131361985;
    public static final int DialogStyle = 2131361986;
    public static final int LoadingDialog = 2131361987;
    public static final int dialogAnim = 2131362145;
  }

  /**
   * Array resource ids.
   */
  public static final class ArrayIds {
    public static final int dialog_dismiss = 2130968590;
    public static final int dialog_show = 2130968591;
  }
}
