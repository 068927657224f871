package com.master.hd.wallpapers.backgrounds;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreferences {
    private volatile static MySharedPreferences mInstance;
    private SharedPreferences mPreferences;
    private String showWPSs4Check = "showWPSs4Check";
    private String showWPSs4Check4USCountry = "showWPSs4Check4USCountry";
    private String showAD4Check = "showAD4Check";
    private String currentTime = "currentTime";
    private String fistTimeUseApp = "fistTimeUseApp";
    private String premium = "premium";
    private String mainServer = "mainServer";
    private String hasShowedRatingDialog = "hasShowedRatingDialog";
    private String ratingBonus = "ratingBonus";
    private String topID = "topID";
    private String is_init_copy_db_file = "is_init_copy_db_filev40";

    private MySharedPreferences(Context context) {
        mPreferences = context.getSharedPreferences("shared", Context.MODE_PRIVATE);
    }

    public static MySharedPreferences getInstance(Context context) {
        if (mInstance == null) {
            synchronized (MySharedPreferences.class) {
                if (mInstance == null) {
                    mInstance = new MySharedPreferences(context);
                }
            }
        }
        return mInstance;
    }

    public void setShowWPSs4Check(boolean showedWPS) {
        if (isShowWPSs4Check()||showedWPS) {
            if (!(isShowWPSs4Check()&&showedWPS)){
                MyDatas.needUpdateAllViews = true;
                MyDatas.isShowWPS4Check = showedWPS;
            }
        }
        mPreferences.edit().putBoolean(showWPSs4Check, showedWPS).apply();
    }

    public boolean isShowWPSs4Check() {
        return mPreferences.getBoolean(showWPSs4Check, MyDatas.isShow4CheckDefault);
    }

    public void setShowWPSs4Check4USCountry(boolean showedWPS) {
        if (isShowWPSs4Check4USCountry()||showedWPS) {
            if (!(isShowWPSs4Check4USCountry()&&showedWPS)){
                MyDatas.needUpdateAllViews = true;
                MyDatas.isShowWPS4USCheck = showedWPS;
            }
        }
        mPreferences.edit().putBoolean(showWPSs4Check4USCountry, showedWPS).apply();
    }

    public boolean isShowWPSs4Check4USCountry() {
        return mPreferences.getBoolean(showWPSs4Check4USCountry, MyDatas.isShow4CheckDefault);
    }

    public void setShowAD4Check(boolean showedAD) {
        if (isShowAD4Check()||showedAD) {
            if (!(isShowAD4Check()&&showedAD)){
                MyDatas.isShowAD4Check = showedAD;
            }
        }
        mPreferences.edit().putBoolean(showAD4Check, showedAD).apply();
    }

    public boolean isShowAD4Check() {
        return mPreferences.getBoolean(showAD4Check, MyDatas.isShow4CheckDefault);
    }

    public void saveFirstTimeOpenThisApp(long currentCreateTime) {
        try {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putLong(currentTime, currentCreateTime);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getFirstTimeOpenThisApp() {
        return mPreferences.getLong(currentTime, 0);
    }

    public void setIsPremium(boolean isPremium) {
        try {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putBoolean(premium, isPremium);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getIsPremium() {
        return mPreferences.getBoolean(premium, false);
    }

    public void setMainServer(int id) {
        try {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putInt(mainServer, id);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getMainServerID() {
        return mPreferences.getInt(mainServer, 0);
    }

    public void setHasShowedRatingDialog(boolean isShow) {
        try {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putBoolean(hasShowedRatingDialog, isShow);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getHasShowedRatingDialog() {
        return mPreferences.getBoolean(hasShowedRatingDialog, false);
    }

    public void setIsRatingBonus(boolean isRatingBonus) {
        try {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putBoolean(ratingBonus, isRatingBonus);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getIsRatingBonus() {
        return mPreferences.getBoolean(ratingBonus, false);
    }

    public void setTopID(int id) {
        try {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putInt(topID, id);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getTopID() {
        return mPreferences.getInt(topID, 100000);
    }

    public void setIsInitCopyDBFile(boolean isState) {
        mPreferences.edit().putBoolean(is_init_copy_db_file, isState).apply();
    }

    public boolean getIsInitCopyDBFile() {
        return mPreferences.getBoolean(is_init_copy_db_file, false);
    }

}
