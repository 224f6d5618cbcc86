/*
 * Stand-in for the MSA device-id library (version 1.0.25 layout), which is not part of this
 * program: its presence tells the OAID helper which version to use.
 */
package com.bun.miitmdid.core;

public class MainMdidSdk {
}
