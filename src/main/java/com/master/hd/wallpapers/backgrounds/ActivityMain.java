/*
 * An activity that adds nothing of its own to ActivityBase.
 */
package com.master.hd.wallpapers.backgrounds;

public class ActivityMain extends ActivityBase {
}
