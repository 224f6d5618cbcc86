/*
 * Stand-in for the MSA device-id library (version 1.0.25 layout), which is not part of this
 * program. Like the library on a phone, InitSdk answers 1008614 (the result comes later) and then
 * hands a made-up device's ids to the listener on a worker thread.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {

    /**
     * The result is asynchronous and comes through the listener.
     */
    public static final int INIT_ERROR_RESULT_DELAY = 1008614;

    public static final String OAID = "5f0c2e7a-1d3b-4c8e-9a6f-2b7d4e1c8a90";
    public static final String VAID = "a8d1e6b2c4f90735";
    public static final String AAID = "0d6e2c1b-7a94-4f38-b5e2-8c1f3a9d6e70";

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        new Thread(() -> {
            try {
                // The ids take a moment to arrive, as on a phone.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            listener.OnSupport(true, new IdSupplier() {
                @Override
                public String getOAID() {
                    return OAID;
                }

                @Override
                public String getVAID() {
                    return VAID;
                }

                @Override
                public String getAAID() {
                    return AAID;
                }
            });
        }, "mdid-stand-in").start();
        return INIT_ERROR_RESULT_DELAY;
    }
}
