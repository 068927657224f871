/*
 * Holds one app entry as plain mutable fields (name, package, rank, icon URL and an installed
 * int), with empty or zero defaults.
 */
package com.master.hd.wallpapers.backgrounds;

public class MyAppUnit {
    public String appName = "";
    public String appPKGName = "";
    public String rank = "";
    public String appIconURL = "";
    public int installed = 0;
}
