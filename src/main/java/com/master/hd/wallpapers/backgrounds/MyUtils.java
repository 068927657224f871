package com.master.hd.wallpapers.backgrounds;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

public class MyUtils {
    private static Toast mToast;
    public static void showToast(@NonNull Context context, String text) {
        if (mToast == null) {
            synchronized (MyUtils.class) {
                if (mToast == null)
                    try {
                        mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
            }
        } else mToast.setText(text);

        mToast.show();
    }
}
