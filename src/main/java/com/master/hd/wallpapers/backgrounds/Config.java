/*
 * Process-wide settings held as public static mutable fields with no logic, so any code can read
 * or overwrite them. Flags without an initializer start at 0, strings start empty, and several
 * order and status fields start at -1.
 */
package com.master.hd.wallpapers.backgrounds;

public class Config
{
	public static int	is_ad;
	public static int is_category;
	public static int is_bonus;
	public static int is_rating;
	public static int is_pic;

	public static int	is_bn_my;
	public static int	is_full_cb;
	
	public static int	is_bn_admob;
	public static int	is_bn_amazon;
	public static int	is_full_amazon;
	
	public static int	is_bn_fb = 0;
	public static int	is_full_fb = 0;
	public static int	is_full_unity = 0;
	
	public static String bn_my = "";
	public static String full_cb_id = "";
	public static String full_cb_sig = "";
	
	public static String bn_admob_appid = "";
	public static String bn_admob = "";
	public static String bn_fb = "";
	public static String bn_amazon = "";
	public static String full_fb = "";
	public static String full_unity = "";

	public static int bn_order = 0;
	public static int full_order = -1;
	public static int is_bn_line = -1;
	public static int	ok = -1;
	
	public static int time_full = 60000;
	public static int time_bn_amazon = 30000;
	
	public static int	update_ver = 0;
	public static String update_pkg = "";
	public static String update_msg = "";
	
	public static int sv_idx = 0;

}
