/*
 * Checks how saved player accounts are kept in the app's own user table and in a second system
 * cache table. Each test saves users through the DAO, then reads them back through the DAO,
 * through the cache object, or straight from the database, and compares the results. The cases
 * covered are password encryption at rest, keeping the stored password when the default-password
 * placeholder is saved, moving accounts from the cache into the DAO, and pushing a changed
 * password to both stores by phone number.
 */
package com.melvilia.gamesdk.pro.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvilia.gamesdk.SdkTest;
import com.melvilia.gamesdk.common.utils.AppMetaUtils;
import com.melvilia.gamesdk.pro.crypto.PasswordCipher;
import com.melvilia.gamesdk.pro.model.UserInfo2;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UserInfoDaoTest extends SdkTest {

    /**
     * Builds a user whose username and token come from the id, so id "1" gives username "name1"
     * and token "token1", which later assertions rely on.
     */
    private static UserInfo2 user(String userId, String password) {
        UserInfo2 user = new UserInfo2();
        user.setUserId(userId);
        user.setUsername("name" + userId);
        user.setPassword(password);
        user.setAccessToken("token" + userId);
        return user;
    }

    /**
     * Reads the password column straight from the DAO's table, skipping the DAO, so the test sees
     * the value as stored rather than as decrypted; returns null when no row has that userId.
     */
    private static String storedPassword(SQLiteDatabase db, String userId) {
        try (Cursor cursor = db.query(UserInfoDao.TABLE_NAME, new String[]{"password"}, "userId=?", new String[]{userId}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void savedAccountsKeepTheirPasswordEncryptedAndThePlaceholderKeepsIt() {
        UserInfoDao dao = UserInfoDao.getInstance(activity);
        dao.saveUser(user("1", "first-pw"));

        String raw = storedPassword(UserDbHelper.getInstance(activity).getReadableDatabase(), "1");
        // The stored value must differ from the plain password and must only become the plain
        // password again through the cipher.
        assertNotEquals("first-pw", raw);
        assertEquals("first-pw", PasswordCipher.decrypt(raw));
        assertEquals("first-pw", dao.getLatestUser().getPassword());

        // Saving the placeholder password from app metadata must leave the earlier real password
        // in place, while a real new password does replace it.
        dao.saveUser(user("1", AppMetaUtils.getDefaultPassword()));
        assertEquals("first-pw", dao.getLatestUser().getPassword());
        dao.saveUser(user("1", "second-pw"));
        assertEquals("second-pw", dao.getLatestUser().getPassword());
        // Three saves under the same userId still leave only one row.
        assertEquals(1, dao.queryAllUsers(null).size());

        // Only the userId is set here, so delete works from the id alone, and the next assertion
        // shows it also empties the system cache.
        dao.deleteUser(user("1", null));
        assertNull(dao.getLatestUser());
        assertTrue(UserInfoCache.getInstance(activity).queryUsers(null).isEmpty());
    }

    @Test
    public void accountsOfTheSystemCacheMoveIntoTheAppsOwnList() {
        UserInfoCache.getInstance(activity).saveUser(user("7", "cached-pw"));
        UserInfoDao dao = UserInfoDao.getInstance(activity);
        // The DAO starts empty even though the cache holds user 7, so any user found later came in
        // through restoreFromCache.
        assertNull(dao.getLatestUser());

        dao.restoreFromCache();

        List<UserInfo2> users = dao.queryAllUsers(null);
        assertEquals(1, users.size());
        assertEquals("name7", users.get(0).getUsername());
        assertEquals("cached-pw", users.get(0).getPassword());
    }

    @Test
    public void aNewPasswordForAPhoneReachesBothTheAppListAndTheSystemCache() {
        UserInfoDao dao = UserInfoDao.getInstance(activity);
        dao.saveUser(user("9", "old-pw"));
        ContentValues phone = new ContentValues();
        phone.put("phoneNum", "13800000009");
        // A null where clause updates every row, so this sets the phone number on all rows of both
        // tables without going through either DAO.
        UserDbHelper.getInstance(activity).getWritableDatabase().update(UserInfoDao.TABLE_NAME, phone, null, null);
        SystemDbHelper.getInstance(activity).getWritableDatabase().update(UserInfoCache.TABLE_NAME, phone, null, null);

        dao.updatePassword("13800000009", "new-pw");

        // The new password is looked up through the phone number, so it must land in the app table
        // and in the cache table.
        assertEquals("new-pw", dao.queryUsersByPhone(null).get(0).getPassword());
        assertEquals("new-pw", UserInfoCache.getInstance(activity).queryUsers(null).get(0).getPassword());
    }
}
