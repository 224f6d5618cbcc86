/*
 * Stand-in for the Quick channel SDK (a sign-in and billing service that is not rebuilt here).
 */
package com.hndyuc;

import android.app.Activity;
import android.util.Log;

import com.hndyuc.entity.GameRoleInfo;
import com.hndyuc.entity.OrderInfo;

/**
 * Billing answers unpaid; only test code sets {@link #paid}.
 */
public class Payment {

    /**
     * Set only by tests to make the stand-in answer paid.
     */
    public static boolean paid = false;

    private static final Payment INSTANCE = new Payment();

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Log.d(Sdk.TAG, "pay: cpOrderID=" + orderInfo.getCpOrderID() + " amount=" + orderInfo.getAmount());
        if (paid) {
            Platform.getInstance().getPayNotifier()
                    .onSuccess(orderInfo.getCpOrderID(), "stand-in-" + orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
        } else {
            Platform.getInstance().getPayNotifier()
                    .onFailed(orderInfo.getCpOrderID(), "未支付", orderInfo.getExtrasParams());
        }
    }
}
