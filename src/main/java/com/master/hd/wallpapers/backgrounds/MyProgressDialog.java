package com.master.hd.wallpapers.backgrounds;

import android.app.Dialog;
import android.content.Context;

/**
 * The progress dialog type FragmentBase.MyFragmentHandler dismisses.
 */
public class MyProgressDialog extends Dialog {
    public MyProgressDialog(Context context) {
        super(context);
    }
}
