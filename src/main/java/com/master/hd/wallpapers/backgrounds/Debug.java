/*
 * Offers a static `v` method that accepts a message and returns without using it.
 */
package com.master.hd.wallpapers.backgrounds;

public class Debug {
    public static void v(String message) {
    }
}
