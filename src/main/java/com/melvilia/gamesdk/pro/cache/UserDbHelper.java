/*
 * Keeps one helper per process for the SQLite database of saved accounts, and creates
 * UserInfoDao's table on first open.
 */
package com.melvilia.gamesdk.pro.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database of saved accounts.
 */
public class UserDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "dy_user.db";
    private static final int DB_VERSION = 1;

    private static UserDbHelper instance;

    public static UserDbHelper getInstance(Context context) {
        if (instance == null) {
            // Holds the application context rather than the caller's, so the static instance does
            // not keep a passed Activity alive.
            instance = new UserDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    private UserDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(UserInfoDao.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it empty, so saved accounts are lost
        // when DB_VERSION rises.
        db.execSQL("DROP TABLE IF EXISTS " + UserInfoDao.TABLE_NAME);
        onCreate(db);
    }
}
