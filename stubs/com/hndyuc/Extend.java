/*
 * Stand-in for the Quick channel SDK (a sign-in and billing service that is not rebuilt here).
 */
package com.hndyuc;

/**
 * The channel the game runs in: the stand-in reports channel 1 with no parent channel.
 */
public class Extend {

    private static final Extend INSTANCE = new Extend();

    public static Extend getInstance() {
        return INSTANCE;
    }

    public int getChannelType() {
        return 1;
    }

    public int getParentChannelType() {
        return 0;
    }
}
