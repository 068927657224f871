/*
 * Holds two integer constants, `_all` as 0 and `callback` as 1.
 */
package com.master.hd.wallpapers.backgrounds;

public class BR {
    public static final int _all = 0;
    public static final int callback = 1;
}
