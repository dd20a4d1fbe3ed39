/*
 * Declares an empty public class with no declared members.
 */
package com.dravitra.larkapp.widget;

public class MyPagerTitleView {}
