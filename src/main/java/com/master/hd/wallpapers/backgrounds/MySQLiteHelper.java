package com.master.hd.wallpapers.backgrounds;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteHelper extends SQLiteOpenHelper {
    private static final int version = 3;
    private static final String dbName = "wp.mp3";

    private static MySQLiteHelper mInstance = null;
    public MySQLiteHelper(Context context) {
        super(context, dbName, null, version);
    }

    public static synchronized MySQLiteHelper getInstance(final Context context) {
        if (mInstance == null) {
            mInstance = new MySQLiteHelper(context);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String userTable = "CREATE TABLE IF NOT EXISTS wps (_id integer primary key,filename text,title text,downloads text,ratings text,category text,favorite text,icheck text);";
        db.execSQL(userTable);
        userTable = "CREATE TABLE IF NOT EXISTS feature (_id integer primary key,filename text,title text,downloads text,ratings text,category text,favorite text,icheck text);";
        db.execSQL(userTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS wps");
        db.execSQL("DROP TABLE IF EXISTS feature");
        onCreate(db);
    }
}
