package com.torritor.h5.core;

public final class R {
  private R() {}

  public static final class color {
    public static final int black=0x7f04001e;

    public static final int purple_200=0x7f04004a;

    public static final int purple_500=0x7f04004b;

    public static final int purple_700=0x7f04004c;

    public static final int teal_200=0x7f040062;

    public static final int teal_700=0x7f040063;

    public static final int white=0x7f040066;

    public static final int wx_web_style_default_transparency_color=0x7f040068;

    private color() {}
  }

  public static final class id {
    public static final int main_web_container=0x7f07007e;

    private id() {}
  }

  public static final class layout {
    public static final int activity_main=0x7f09001c;

    private layout() {}
  }

  public static final class style {
    public static final int h5_sdk_style=0x7f0c015d;

    private style() {}
  }
}
