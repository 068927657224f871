package com.master.hd.wallpapers.backgrounds;

public class MyOwnAD {
    public String pkg = "";
    public String title = "";
    public String content = "";
}
