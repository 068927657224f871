/*
 * Callback that receives the category key of a clicked row.
 */
package com.master.hd.wallpapers.backgrounds;

public interface CategoryCallback {
    void onclick(String category);
}
