/*
 * Keeps a second copy of saved accounts in user_info of the database from SystemDbHelper.
 * UserInfoDao calls saveUser, updatePassword and deleteUser here after its own writes, and reads
 * everything back with queryUsers inside restoreFromCache. Passwords go in encrypted through
 * PasswordCipher and come out decrypted, and each method fetches the shared helper anew and
 * catches its own exceptions.
 */
package com.melvilia.gamesdk.pro.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melvilia.gamesdk.common.utils.AppMetaUtils;
import com.melvilia.gamesdk.pro.crypto.PasswordCipher;
import com.melvilia.gamesdk.pro.model.UserInfo2;

import java.util.ArrayList;
import java.util.List;

public class UserInfoCache {

    private Context context;

    private static UserInfoCache instance;

    /**
     * Lazily creates the single instance; later calls ignore their context, so the first one is
     * kept for every database access.
     */
    public static UserInfoCache getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoCache(context);
        }
        return instance;
    }

    private UserInfoCache(Context context) {
        this.context = context;
    }

    public static final String TABLE_NAME = "user_info";

    /**
     * Upsert keyed on userId: an existing row is updated, otherwise one is inserted. An empty
     * password leaves the column out, so an update keeps the stored one and an insert leaves it
     * null; updateTime is always refreshed, which moves this user to the front of queryUsers'
     * default order.
     */
    public void saveUser(UserInfo2 userInfo) {
        if (userInfo == null) {
            return;
        }
        try {
            String userId = userInfo.getUserId();
            String username = userInfo.getUsername();
            String accessToken = userInfo.getAccessToken();
            ContentValues contentValues = new ContentValues();
            if (!TextUtils.isEmpty(userInfo.getPassword())) {
                contentValues.put("password", PasswordCipher.encrypt(userInfo.getPassword()));
            }
            contentValues.put("updateTime", System.currentTimeMillis());
            contentValues.put("userId", userId);
            contentValues.put("username", username);
            contentValues.put("accessToken", accessToken);
            SQLiteDatabase db = SystemDbHelper.getInstance(context).getReadableDatabase();

            // Only the row count is used, to choose between update and insert.
            Cursor cursor = db.query(TABLE_NAME, null, "userId=?", new String[]{userId}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // keep the stored password when only the placeholder password was given
                if (AppMetaUtils.getDefaultPassword().equals(userInfo.getPassword())) {
                    contentValues.remove("password");
                }
                // Update touches only the columns put above; e.g. saving userId u1 with an empty
                // password rewrites username, accessToken and updateTime but keeps u1's encrypted
                // password.
                db.update(TABLE_NAME, contentValues, "userId=?", new String[]{userId});
            } else {
                db.insert(TABLE_NAME, null, contentValues);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns all rows as UserInfo2 without phoneNum; orderBy is used verbatim as the ORDER BY
     * clause. Never null: on any exception the rows read so far, possibly none, are returned.
     */
    public List<UserInfo2> queryUsers(String orderBy) {
        List<UserInfo2> userInfoList = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (context == null) {
                return userInfoList;
            }
            SystemDbHelper dbHelper = SystemDbHelper.getInstance(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (db == null) {
                return userInfoList;
            }
            String selection = null;
            String[] selectionArgs = null;
            String groupBy = null;
            String having = null;
            if (TextUtils.isEmpty(orderBy)) {
                orderBy = " updateTime DESC ";
            }
            cursor = db.query(TABLE_NAME, null, selection, selectionArgs, groupBy, having, orderBy);
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // 按照数据库中字段获取数据
                String userId = cursor.getString(cursor.getColumnIndex("userId"));
                String username = cursor.getString(cursor.getColumnIndex("username"));
                String password = cursor.getString(cursor.getColumnIndex("password"));
                password = PasswordCipher.decrypt(password);
                String accessToken = cursor.getString(cursor.getColumnIndex("accessToken"));

                UserInfo2 userInfo = new UserInfo2();
                userInfo.setUsername(username);
                userInfo.setPassword(password);
                userInfo.setUserId(userId);
                userInfo.setAccessToken(accessToken);

                userInfoList.add(userInfo);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userInfoList;
    }

    /**
     * Matches rows by phoneNum rather than userId, so every row with that number gets the new
     * password and nothing changes when no row has it.
     */
    public void updatePassword(String phoneNum, String password) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("password", PasswordCipher.encrypt(password));
            SystemDbHelper.getInstance(context).getWritableDatabase().update(TABLE_NAME, contentValues, "phoneNum=?", new String[]{phoneNum});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports true even when the database file doesn't exist yet.
     */
    public boolean isDatabaseReadable() {
        return SystemDbHelper.getInstance(context).isDbFileReadable();
    }

    public void deleteUser(UserInfo2 userInfo) {
        try {
            String userId = userInfo.getUserId();
            SystemDbHelper.getInstance(context).getWritableDatabase().delete(TABLE_NAME, "userId=?", new String[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
