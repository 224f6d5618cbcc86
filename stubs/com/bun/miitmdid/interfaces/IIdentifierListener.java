/*
 * Stand-in for the MSA device-id library (version 1.0.25 layout): the listener that receives the
 * device's ids.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
