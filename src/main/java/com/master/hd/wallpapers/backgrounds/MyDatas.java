package com.master.hd.wallpapers.backgrounds;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class MyDatas {
    public static final int WAIT_AD4CHECK_HOUR = 24;
    public static final int WAIT_WPS4CHECK_HOUR = 4;
    public static final String RENEW_DATE = "2019-2-14 1:30:00";
    public static boolean isShowWPS4Check = true;
    public static boolean isShowWPS4USCheck = true;
    public static boolean isShowAD4Check = true;
    public static final int NO_FULL_AD = -1;
    public static final int FACEBOOK_FULL_AD = 0;
    public static final int CHARTBOOST_FULL_AD = 1;
    public static final int AMAZON_FULL_AD = 2;
    public static final int CHECK_BY_TIME = 5;
    public static final int CHECK_BY_FIRST_TIME = 6;
    public static final String SERIES_NUMBER = "";
    public static boolean isShow4CheckDefault = true;
    public static final String BLOCKED_CATEGORY = "Interior' ";
    public static final int EVERYTIME_SYNC_NUM = 96;
    public static final int EVERYTIME_GET_DB_NUM = 96;
    public static final int PERPAGE_SHOW_NUM = 8;
    public static final int FORCE_BONUS_ALL = -2;
    public static final int FORCE_BONUS_4US = -1;
    public static final int FORCE_NOT_4CHECK = 2;
    public static final int FORCE_4CHECK = 0;
    public static final int FORCE_4US_CHECK = 1;
    public static final String DONE_PRE_FOLDER = "/DONE_PRE/";
    public static final String DONE_4US_FOLDER = "/DONE_4US/";
    public static final String DONE_FOLDER = "/DONE/";
    public static boolean needUpdateAllViews = false;
    public static boolean isHasShowedRatingDialog = true;
    public static boolean firstTimeRetryAnotherFullAD = true;
    public static boolean in4usCountry = true;
    public static int mainServerID = 0;
    public static String global_current_category = "All";
    public static boolean QUERY_DB_BY_ICHECK = false;
    public static boolean IS_FIRSTLOGIN_NEW = true;
    public static String myDoneFolder = DONE_4US_FOLDER;
    public static ArrayList<MyOwnAD> myOwnADS = new ArrayList<>();

    public static String inputStream2String(InputStream in_st){
        BufferedReader buffer = null;
        try {
            buffer = new BufferedReader(new InputStreamReader(in_st, "UTF-8"));
            StringBuilder resultBuilder = new StringBuilder();
            String line = null;
            while((line = buffer.readLine()) != null){
                resultBuilder.append(line);
            }
            return resultBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setNeed4Check(Context mContext){
        try {
            MySharedPreferences pre = MySharedPreferences.getInstance(mContext.getApplicationContext());
            in4usCountry = false;
            TelephonyManager tdm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String ipSetFlag = tdm.getSimCountryIso().toUpperCase().trim();
            if (ipSetFlag == null || ipSetFlag.equals("US")
                    || ipSetFlag.equals("SG")
                    || ipSetFlag.equals("CN")
                    || ipSetFlag.equals("")) {
                in4usCountry = true;
                ActivityBase.ratingAlertMsg = "Rating us on google play to unlock limited category!";
            }

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            String currentDateForString = formatter.format(new Date());
            Date date1 = formatter.parse(RENEW_DATE);
            Date date2 = formatter.parse(currentDateForString);

            int currentHour = Integer.parseInt(currentDateForString.substring(11, 13));
            boolean isInCheckTime = false;
            if(currentHour >= 20 || currentHour <= 8){
                isInCheckTime = true;
            }
            Debug.v("CURRENT HOUR::" + currentHour+",InCheckTime:"+isInCheckTime);

            Long time1Long = date2.getTime();//当前时间
            Long time2Long = date1.getTime();//修改时间
            if (pre.getFirstTimeOpenThisApp() <= 0) {
                pre.saveFirstTimeOpenThisApp(time1Long);
            }

            Long firstTime = pre.getFirstTimeOpenThisApp();//第一次使用时间
            Long currentTimeByRenew = time1Long - time2Long;//当前使用时间 - 修改时间
            Long currentTimeByFirst = time1Long - firstTime;//当前使用时间 - 第一次使用时间

            float diffHoursCheckByTime = currentTimeByRenew / (1000 * 60 * 60f);
            float diffHoursCheckByFirst = currentTimeByFirst / (1000 * 60 * 60f);

            int pic = Config.is_pic;
            int ad = Config.is_ad;
            Debug.v("**** S ALL" + pic + ",S AD:" + ad);
            switch (pic) {
                case CHECK_BY_TIME:
                    isShowWPS4Check = false;
                    isShowWPS4USCheck = true;
                    if (!(in4usCountry || isInCheckTime)){
                        isShowWPS4USCheck = false;
                    }
                    break;
                case CHECK_BY_FIRST_TIME:
                    isShowWPS4Check = false;
                    isShowWPS4USCheck = true;
                    if (diffHoursCheckByFirst > 1) {
                        isShowWPS4USCheck = false;
                    }
                    break;
                case FORCE_NOT_4CHECK:
                    isShowWPS4Check = false;
                    isShowWPS4USCheck = false;
                    break;
                case FORCE_4CHECK:
                    isShowWPS4Check = true;
                    isShowWPS4USCheck = true;
                    break;
                case FORCE_4US_CHECK:
                    isShowWPS4Check = false;
                    isShowWPS4USCheck = false;
                    if (in4usCountry && diffHoursCheckByFirst < WAIT_AD4CHECK_HOUR) {
                        isShowWPS4USCheck = true;
                    }
                    break;
                default:
                    isShowWPS4Check = false;
                    isShowWPS4USCheck = false;
                    if (diffHoursCheckByTime < WAIT_WPS4CHECK_HOUR) {
                        isShowWPS4Check = true;
                        isShowWPS4USCheck = true;
                    } else if (in4usCountry && diffHoursCheckByFirst < WAIT_WPS4CHECK_HOUR) {
                        isShowWPS4Check = false;
                        isShowWPS4USCheck = true;
                    }
                    break;

            }

            switch (ad) {
                case CHECK_BY_TIME:
                    isShowAD4Check = true;
                    if (!(in4usCountry || isInCheckTime)){
                        isShowAD4Check = false;
                    }
                    break;
                case CHECK_BY_FIRST_TIME:
                    isShowAD4Check = true;
                    if (diffHoursCheckByFirst > 1) {
                        isShowAD4Check = false;
                    }
                    break;
                case FORCE_NOT_4CHECK:
                    isShowAD4Check = false;
                    break;
                case FORCE_4CHECK:
                    isShowAD4Check = true;
                    break;
                case FORCE_4US_CHECK:
                    isShowAD4Check = false;
                    if (in4usCountry) {
                        isShowAD4Check = true;
                    }
                    break;
                default:
                    isShowAD4Check = false;
                    if (in4usCountry && diffHoursCheckByFirst < WAIT_AD4CHECK_HOUR) {
                        isShowAD4Check = true;
                    }
                    break;
            }

            setDoneFolder();

            pre.setShowAD4Check(isShowAD4Check);
            pre.setShowWPSs4Check(isShowWPS4Check);
            pre.setShowWPSs4Check4USCountry(isShowWPS4USCheck);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setDoneFolder(){
        if(isShowWPS4Check){
            myDoneFolder = DONE_PRE_FOLDER;
        }else if(isShowWPS4USCheck){
            myDoneFolder = DONE_4US_FOLDER;
        }else {
            myDoneFolder = DONE_FOLDER;
        }
    }

}
