/*
 * Integer drawable resource ids for the clear, hide-password and show-password icons, numbered
 * consecutively.
 */
package com.xw.repo;

/**
 * Drawable resource ids.
 */
public final class a {
  public static final int x_et_svg_ic_clear_24dp=2131231088;

  public static final int x_et_svg_ic_hide_password_24dp=2131231089;

  public static final int x_et_svg_ic_show_password_24dp=2131231090;
}
