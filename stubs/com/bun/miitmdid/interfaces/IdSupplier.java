/*
 * Stand-in for the MSA device-id library (version 1.0.25 layout): the device's ids.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
