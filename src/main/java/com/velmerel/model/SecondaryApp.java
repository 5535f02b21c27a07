/*
 * Plain public value for another app: its display name, an int logo value and its package name,
 * all mutable after construction.
 */
package com.velmerel.model;

public class SecondaryApp {
    public String appName;
    public int appLogoName;
    public String appPackageName;

    public SecondaryApp(String appName, int appLogoName, String appPackageName) {
        this.appName = appName;
        this.appLogoName = appLogoName;
        this.appPackageName = appPackageName;
    }

}
