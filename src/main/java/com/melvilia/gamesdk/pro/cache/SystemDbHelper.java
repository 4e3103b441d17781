/*
 * Opens the SQLite file dy_system.db in the directory string returned by
 * AppInitializer.getStorageDir(), joined to it with no separator added, and creates the user_info
 * table from UserInfoDao's schema; getInstance lazily builds one shared helper.
 */
package com.melvilia.gamesdk.pro.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvilia.gamesdk.common.utils.AppInitializer;

import java.io.File;

public class SystemDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "dy_system.db";
    /**
     * Raising this makes onUpgrade run on existing files, which drops user_info and so every
     * cached user.
     */
    private static final int DB_VERSION = 5;

    public static SystemDbHelper instance;

    /**
     * Returns null if building the path or the helper throws; the first Context passed is the one
     * kept for all later calls.
     */
    public static SystemDbHelper getInstance(Context context) {
        try {
            if (instance == null) {
                String path = AppInitializer.getStorageDir() + DB_NAME;
                instance = new SystemDbHelper(context, path);
            }
            return instance;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private SystemDbHelper(Context context, String name) {
        super(context, name, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(UserInfoDao.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + UserInfoCache.TABLE_NAME);
        onCreate(db);
    }

    /**
     * False only when the file exists but can't be read; a missing file or an exception gives
     * true.
     */
    public boolean isDbFileReadable() {
        try {
            String path = AppInitializer.getStorageDir() + DB_NAME;
            File file = new File(path);
            if (file.exists()) {
                if (!file.canRead()) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

}
