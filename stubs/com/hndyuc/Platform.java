/*
 * Stand-in for the Quick channel SDK (a sign-in and billing service that is not rebuilt here).
 */
package com.hndyuc;

import com.hndyuc.notifier.ExitNotifier;
import com.hndyuc.notifier.InitNotifier;
import com.hndyuc.notifier.LoginNotifier;
import com.hndyuc.notifier.LogoutNotifier;
import com.hndyuc.notifier.PayNotifier;
import com.hndyuc.notifier.SwitchAccountNotifier;

/**
 * Holds the notifiers the game registers; the other stand-in classes answer through them.
 */
public class Platform {

    private static final Platform INSTANCE = new Platform();

    private InitNotifier initNotifier;
    private LoginNotifier loginNotifier;
    private SwitchAccountNotifier switchAccountNotifier;
    private PayNotifier payNotifier;
    private LogoutNotifier logoutNotifier;
    private ExitNotifier exitNotifier;

    public static Platform getInstance() {
        return INSTANCE;
    }

    public void setDebugMode(boolean debugMode) {
    }

    /**
     * The stand-in has no exit dialog of its own.
     */
    public boolean isShowExitDialog() {
        return false;
    }

    public InitNotifier getInitNotifier() { return initNotifier; }
    public void setInitNotifier(InitNotifier initNotifier) { this.initNotifier = initNotifier; }
    public LoginNotifier getLoginNotifier() { return loginNotifier; }
    public void setLoginNotifier(LoginNotifier loginNotifier) { this.loginNotifier = loginNotifier; }
    public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) { this.switchAccountNotifier = notifier; }
    public PayNotifier getPayNotifier() { return payNotifier; }
    public void setPayNotifier(PayNotifier payNotifier) { this.payNotifier = payNotifier; }
    public LogoutNotifier getLogoutNotifier() { return logoutNotifier; }
    public void setLogoutNotifier(LogoutNotifier logoutNotifier) { this.logoutNotifier = logoutNotifier; }
    public ExitNotifier getExitNotifier() { return exitNotifier; }
    public void setExitNotifier(ExitNotifier exitNotifier) { this.exitNotifier = exitNotifier; }
}
