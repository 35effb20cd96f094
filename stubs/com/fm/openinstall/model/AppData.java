/*
 * Stand-in for the OpenInstall attribution SDK, which no registry serves: nothing is reported
 * and no install data is fetched, so an install listener is never called.
 */
package com.fm.openinstall.model;

/** Install data; a and b are the names its callers use. */
public class AppData {
    /** The channel code. */
    public String a;
    /** The data bound to the install link. */
    public String b;
}
