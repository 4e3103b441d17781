/*
 * Main store of saved accounts in user_info of the database from UserDbHelper, mirrored into
 * UserInfoCache. saveUser, updatePassword and deleteUser change the main table first and then the
 * cache, while all queries read only the main table. restoreFromCache copies cached rows back
 * through upsertUser without touching their timestamps, and the migrated flag limits that copy to
 * one successful run per instance. Passwords are encrypted with PasswordCipher when written and
 * decrypted when read.
 */
package com.melvilia.gamesdk.pro.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melvilia.gamesdk.common.utils.AppMetaUtils;
import com.melvilia.gamesdk.pro.crypto.PasswordCipher;
import com.melvilia.gamesdk.pro.model.LoginInfo;
import com.melvilia.gamesdk.pro.model.UserInfo2;

import java.util.ArrayList;
import java.util.List;

public class UserInfoDao {

    private Context context;

    private static UserInfoDao instance;

    /**
     * Lazily creates the single instance; the first context passed is kept for all later calls.
     */
    public static UserInfoDao getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoDao(context);
        }
        return instance;
    }

    private UserInfoDao(Context context) {
        this.context = context;
    }

    public static final String TABLE_NAME = "user_info";
    /**
     * Also run by SystemDbHelper.onCreate, so both databases share this layout. userId is UNIQUE
     * NOT NULL, giving one row per user and making an insert without a userId fail; phoneNum,
     * isReal, loginType and appId are never written by this class.
     */
    public static final String CREATE_TABLE_SQL = " CREATE TABLE IF NOT EXISTS user_info ( id integer primary key autoincrement, userId VARCHAR(200) UNIQUE NOT NULL , username TEXT, password TEXT, phoneNum TEXT, isReal TEXT, loginType VARCHAR(200), appId VARCHAR(200),  accessToken TEXT, updateTime INTEGER );";

    /**
     * Set only after restoreFromCache copies a non-empty cache; it stays false on an empty cache
     * or an exception, so the copy is tried again on the next call.
     */
    private boolean migrated = false;

    /**
     * Same as queryAllUsers but limited to rows with a non-null, non-empty phoneNum, which is also
     * copied into each result.
     */
    public List<UserInfo2> queryUsersByPhone(String orderBy) {
        List<UserInfo2> userInfoList = new ArrayList<>();
        if (context == null) {
            return userInfoList;
        }
        Cursor cursor = null;
        try {
            UserDbHelper dbHelper = UserDbHelper.getInstance(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (db == null) {
                return userInfoList;
            }
            String selection = "(phoneNum is not null) and phoneNum<>''";
            String[] selectionArgs = null;
            String groupBy = null;
            String having = null;
            if (TextUtils.isEmpty(orderBy)) {
                orderBy = " updateTime DESC ";
            }
            cursor = db.query(TABLE_NAME, null, selection, selectionArgs, groupBy, having, orderBy);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // 按照数据库中字段获取数据
                String userId = cursor.getString(cursor.getColumnIndex("userId"));
                String username = cursor.getString(cursor.getColumnIndex("username"));
                String password = cursor.getString(cursor.getColumnIndex("password"));
                password = PasswordCipher.decrypt(password);
                String phoneNum = cursor.getString(cursor.getColumnIndex("phoneNum"));
                String accessToken = cursor.getString(cursor.getColumnIndex("accessToken"));

                UserInfo2 userInfo = new UserInfo2();
                userInfo.setUsername(username);
                userInfo.setPassword(password);
                userInfo.setUserId(userId);
                userInfo.setPhoneNum(phoneNum);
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
     * Returns every row, newest updateTime first unless orderBy is given; orderBy is placed
     * verbatim after ORDER BY, and any failure returns the rows read so far rather than null.
     */
    public List<UserInfo2> queryAllUsers(String orderBy) {
        List<UserInfo2> userInfoList = new ArrayList<>();
        if (context == null) {
            return userInfoList;
        }
        Cursor cursor = null;
        try {
            UserDbHelper dbHelper = UserDbHelper.getInstance(context);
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

    public UserInfo2 getLatestUser() {
        // The limit rides inside the ORDER BY text because the query appends it there, giving at
        // most the single most recently updated row; null for an empty table or a failed query.
        List<UserInfo2> userInfoList = queryAllUsers(" updateTime DESC limit 1 offset 0 ");
        if (userInfoList != null && userInfoList.size() > 0) {
            return userInfoList.get(0);
        }
        return null;
    }

    /**
     * loginInfo must not be null, as nothing here catches the exception. An empty password leaves
     * the UserInfo2 password unset, so an existing row keeps its stored password.
     */
    public void saveLoginInfo(LoginInfo loginInfo) {
        UserInfo2 userInfo = new UserInfo2();
        userInfo.setUserId(loginInfo.getUserId());
        userInfo.setUsername(loginInfo.getUsername());
        if (!TextUtils.isEmpty(loginInfo.getPassword())) {
            userInfo.setPassword(loginInfo.getPassword());
        }
        userInfo.setAccessToken(loginInfo.getToken());
        saveUser(userInfo);
    }

    public void saveUser(UserInfo2 userInfo) {
        // Refreshes updateTime in the main table; the cache call still runs if this write fails,
        // since upsertUser catches its own exceptions.
        upsertUser(userInfo, true);
        UserInfoCache.getInstance(context).saveUser(userInfo);
    }

    public void updatePassword(String phoneNum, String password) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("password", PasswordCipher.encrypt(password));
            UserDbHelper.getInstance(context).getWritableDatabase().update(TABLE_NAME, contentValues, "phoneNum=?", new String[]{phoneNum});
            // Passes the plain password because the cache encrypts it itself; if the main update
            // throws, this line is skipped.
            UserInfoCache.getInstance(context).updatePassword(phoneNum, password);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upsert keyed on userId. With updateTime false an update keeps the stored timestamp and an
     * insert leaves it null, which sorts such rows last under updateTime DESC.
     */
    private void upsertUser(UserInfo2 userInfo, boolean updateTime) {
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
            if (updateTime) {
                contentValues.put("updateTime", System.currentTimeMillis());
            }
            contentValues.put("userId", userId);
            contentValues.put("username", username);
            contentValues.put("accessToken", accessToken);
            SQLiteDatabase db = UserDbHelper.getInstance(context).getWritableDatabase();

            Cursor cursor = db.query(TABLE_NAME, null, "userId=?", new String[]{userId}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // keep the stored password when only the placeholder password was given
                if (AppMetaUtils.getDefaultPassword().equals(userInfo.getPassword())) {
                    contentValues.remove("password");
                }
                // Example: passing the default password for an existing userId rewrites username
                // and accessToken but keeps the stored password; for a new userId the placeholder
                // itself is encrypted and inserted.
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
     * Deletes from the main table and then the cache; a null userInfo throws before either delete
     * and is only logged.
     */
    public void deleteUser(UserInfo2 userInfo) {
        try {
            String userId = userInfo.getUserId();
            UserDbHelper.getInstance(context).getWritableDatabase().delete(TABLE_NAME, "userId=?", new String[]{userId});
            UserInfoCache.getInstance(context).deleteUser(userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cached passwords come back decrypted from queryUsers and are re-encrypted by upsertUser, and
     * a cached user already in the main table has its username and accessToken overwritten.
     */
    public void restoreFromCache() {
        try {
            if (migrated) {
                return;
            }
            List<UserInfo2> userInfoList = UserInfoCache.getInstance(context).queryUsers(null);
            if (userInfoList != null && userInfoList.size() > 0) {
                for (UserInfo2 userInfo : userInfoList) {
                    upsertUser(userInfo, false);
                }
                migrated = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
