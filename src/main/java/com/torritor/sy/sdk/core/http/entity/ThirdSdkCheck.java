/*
 * Content of the third check reply. Gson leaves an absent boolean false and an absent int 0, so a
 * missing ySdkStatus reads as supported. screenBangs is boxed and stays null when absent.
 */
package com.torritor.sy.sdk.core.http.entity;

/**
 * 第三方平台检查：状态为 0 表示支持第三方平台；useYSdkDayStatus 为 true 时看按天的状态
 */
public class ThirdSdkCheck {

    private String os;
    private boolean useYSdkDayStatus;
    private int ySdkDayStatus;
    private int ySdkStatus;
    /**
     * 1 表示页面需要适配刘海屏
     */
    private Integer screenBangs;

    public String getOs() {
        return os;
    }

    public boolean getUseYSdkDayStatus() {
        return useYSdkDayStatus;
    }

    public int getySdkDayStatus() {
        return ySdkDayStatus;
    }

    public int getySdkStatus() {
        return ySdkStatus;
    }

    public Integer getScreenBangs() {
        return screenBangs;
    }
}
