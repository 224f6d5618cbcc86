package com.yw.lib.view.propocol;

public final class R {
  private R() {}

  public static final class id {
    private id() {}

    public static final int btn_agree = 0x7f070031;

    public static final int btn_refuse = 0x7f070032;

    public static final int mi_btn_close = 0x7f070080;

    public static final int tv_content = 0x7f0700ee;

    public static final int tx_title = 0x7f0700f0;

    public static final int yw_mi_web_view = 0x7f0700fc;
  }

  public static final class layout {
    private layout() {}

    public static final int iyw_lib_view_protocol_web = 0x7f09001d;

    public static final int iyw_lib_view_user_protocol = 0x7f09001e;
  }

  public static final class style {
    private style() {}

    public static final int user_protocol_activity = 0x7f0c0161;
  }
}
