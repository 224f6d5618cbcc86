/*
 * Stand-in for a CPS channel plug-in (an ad attribution service that is not rebuilt here): it
 * logs each event with the values it received.
 */
package com.torritor.sy.cps;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.torritor.sy.sdk.core.entity.Report;
import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.plugin.AbstractExpendsFactory;
import com.torritor.sy.sdk.core.plugin.CpsFactory;
import com.torritor.sy.sdk.core.plugin.cps.CpsLoginSuccess;
import com.torritor.sy.sdk.core.plugin.cps.CpsPayOrdersInfo;
import com.torritor.sy.sdk.core.plugin.cps.CpsPaySuccessInfo;
import com.torritor.sy.sdk.core.plugin.cps.CpsRegisterSuccess;

/**
 * Found by {@code Cps.singleInstance()} through getInstance.
 */
public class CpsExpend extends AbstractExpendsFactory implements CpsFactory {

    public static final String TAG = "cps-stand-in";

    private static final CpsExpend INSTANCE = new CpsExpend();

    private final Gson gson = new Gson();

    public static CpsFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Events are only logged; Gson writes a null value, as from logoutEvent, as the text null.
     */
    private void log(String event, Object value) {
        Log.d(TAG, event + ": " + gson.toJson(value));
    }

    @Override
    public void sdkActive(Activity activity) {
        log("sdkActive", activity.getPackageName());
    }

    @Override
    public void loginSuccess(CpsLoginSuccess loginSuccess) {
        log("loginSuccess", loginSuccess);
    }

    @Override
    public void logoutEvent() {
        log("logoutEvent", null);
    }

    @Override
    public void payOrders(CpsPayOrdersInfo payOrdersInfo) {
        log("payOrders", payOrdersInfo);
    }

    @Override
    public void paySuccess(CpsPaySuccessInfo paySuccessInfo) {
        log("paySuccess", paySuccessInfo);
    }

    @Override
    public void registerSuccess(CpsRegisterSuccess registerSuccess) {
        log("registerSuccess", registerSuccess);
    }

    @Override
    public void reportedData(Report report, RoleMessage roleMessage) {
        // Only the role message becomes JSON; the report enters the event text through its
        // toString.
        log("reportedData " + report, roleMessage);
    }
}
