/*
 * Maps the XEditText styleable attributes: the array lists eight attribute ids, and each index
 * constant below gives one attribute's position in it.
 */
package com.xw.repo;

/**
 * Styleable attribute ids and indices for XEditText.
 */
public final class b {
  public static final int[] XEditText={
      0x7f040377, 0x7f040378, 0x7f040379, 0x7f04037a,
      0x7f04037b, 0x7f04037c, 0x7f04037d, 0x7f04037e
    };

  /**
   * Indices run 0 through 7, matching the array's eight entries in order.
   */
  public static final int XEditText_x_clearDrawable=0;

  public static final int XEditText_x_disableClear=1;

  public static final int XEditText_x_disableEmoji=2;

  public static final int XEditText_x_hidePwdDrawable=3;

  public static final int XEditText_x_pattern=4;

  public static final int XEditText_x_separator=5;

  public static final int XEditText_x_showPwdDrawable=6;

  public static final int XEditText_x_togglePwdDrawableEnable=7;
}
