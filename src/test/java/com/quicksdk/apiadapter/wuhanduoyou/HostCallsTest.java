/*
 * Covers calls the host game makes into the SDK: role reports, the exit dialog, the OAID lookup
 * and the activity lifecycle adapter. Role reports are checked on the platform server's record of
 * uploads, filtered by user id, and on the ad helper's list of role infos. The exit dialog tests
 * read the told list, where a confirmed exit adds "exit". The OAID test reads the stored "oaid"
 * preference after each step to see which value won.
 */
package com.quicksdk.apiadapter.wuhanduoyou;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;

import com.melvilia.dyhelper.open.DyAdHelper;
import com.melvilia.gamesdk.SdkTest;
import com.melvilia.gamesdk.common.utils.SpUtils;
import com.melvilia.gamesdk.common.view.floatwindow.FloatWindow;
import com.melvilia.gamesdk.pro.login.DyApiImpl2;
import com.quicksdk.entity.GameRoleInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import platform.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HostCallsTest extends SdkTest {

    /**
     * Every role shares one server and role id, so the uploads differ only in level and
     * profession; the gender is always empty.
     */
    private static GameRoleInfo role(String level, String profession) {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("3");
        role.setServerName("三区");
        role.setGameRoleID("role-1");
        role.setGameRoleName("勇者");
        role.setGameRoleLevel(level);
        role.setProfession(profession);
        role.setGameRoleGender("");
        return role;
    }

    /**
     * Polls the server until it holds at least count uploads for this uid, rebuilding the list on
     * each poll so entries are not counted twice.
     */
    private List<Map<String, String>> uploadsOf(String uid, int count) throws InterruptedException {
        List<Map<String, String>> mine = new ArrayList<>();
        waitFor(() -> {
            mine.clear();
            for (Map<String, String> upload : PlatformServer.roles()) {
                if (uid.equals(upload.get("user_id"))) {
                    mine.add(upload);
                }
            }
            return mine.size() >= count;
        });
        return mine;
    }

    @Test
    public void roleUploadsReachTheServerWithTheirTypeOnceEach() throws Exception {
        String uid = loginNewPlayer();
        // Takes the ad helper's count after login, because login may already have added role
        // infos.
        int adUploads = DyAdHelper.getApi().getRoleInfos().size();

        factory.adtUser().setGameRoleInfo(activity, role("1", null), true);
        factory.adtUser().setGameRoleInfo(activity, role("1", "null"), false);
        factory.adtUser().setGameRoleInfo(activity, role("2", "剑士"), false);
        // Reports the same level 2 a second time; the expected five uploads show it adds none.
        factory.adtUser().setGameRoleInfo(activity, role("2", "剑士"), false);
        factory.adtSdk().exit(activity);
        // Answering the exit dialog with the negative button keeps the game running.
        click(shown(AlertDialog.class).getButton(DialogInterface.BUTTON_NEGATIVE));
        factory.adtUser().setGameRoleInfo(activity, role("3", "剑士"), false);
        factory.adtSdk().exit(activity);
        factory.adtUser().setGameRoleInfo(activity, role("3", "剑士"), false);
        List<Map<String, String>> uploads = uploadsOf(uid, 5);
        // Waits a little longer so that any extra upload would arrive before the exact count of
        // five is checked.
        Thread.sleep(100);

        assertEquals(5, PlatformServer.roles().stream().filter(r -> uid.equals(r.get("user_id"))).count());
        assertEquals("createRole", uploads.get(0).get("type"));
        // A null profession and an empty gender are sent as "无", with profession id "0".
        assertEquals("无", uploads.get(0).get("professionName"));
        assertEquals("0", uploads.get(0).get("professionId"));
        assertEquals("无", uploads.get(0).get("gender"));
        assertEquals("enterServer", uploads.get(1).get("type"));
        assertEquals("levelUp", uploads.get(2).get("type"));
        assertEquals("2", uploads.get(2).get("roleLevel"));
        assertEquals("levelUp", uploads.get(3).get("type"));
        assertEquals("exitServer", uploads.get(4).get("type"));
        // The ad helper gets six entries where the server records five, and the last one carries
        // this player's uid.
        assertEquals(adUploads + 6, DyAdHelper.getApi().getRoleInfos().size());
        assertEquals(uid, DyAdHelper.getApi().getRoleInfos().get(adUploads + 5).getGameUserId());
    }

    @Test
    public void theExitDialogExitsOnlyWhenThePlayerConfirms() throws Exception {
        factory.adtSdk().exit(activity);
        AlertDialog dialog = shown(AlertDialog.class);
        assertEquals("是否退出游戏", shadowOf(dialog).getMessage().toString());
        assertEquals("再玩一会", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        // Choosing to keep playing tells the host nothing.
        assertTrue(told.isEmpty());

        factory.adtSdk().exit(activity);
        click(shown(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("[exit]", told.toString());
        assertTrue(factory.adtSdk().isShowExitDialog());
    }

    @Test
    public void theOaidComesFromTheDeviceAndIsKept() {
        List<String> oaids = new ArrayList<>();
        DyApiImpl2.getInstance().getOAID(activity, oaids::add);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        DyApiImpl2.getInstance().getOAID(activity, oaids::add);

        // Before an Android ID is set, the callback gets the unsupported-device message; after it
        // is set, a 36-character value.
        assertEquals("该设备不支持获取OAID", oaids.get(0));
        assertEquals(36, oaids.get(1).length());
        // The value from the third-party request is saved under the "oaid" key, and setOAID then
        // overwrites it.
        DyApiImpl2.getInstance().requestOaidFromThirdParty(activity);
        assertEquals(oaids.get(1), SpUtils.getString(activity, "oaid", ""));
        DyApiImpl2.getInstance().setOAID(activity, "set-by-game");
        assertEquals("set-by-game", SpUtils.getString(activity, "oaid", ""));
    }

    @Test
    public void theActivityAdapterForwardsTheLifecycleAndFindsResources() throws Exception {
        // The application init comes first, and after it getResId resolves a layout by name and
        // type to the generated resource id.
        factory.adtActivity().onApplicationInit(RuntimeEnvironment.getApplication());
        assertEquals(com.melvilia.gamesdk.R.layout.dy_login_layout, ActivityAdapter.getResId("dy_login_layout", "layout"));
        assertEquals("channel.wuhanduoyou", ActivityAdapter.tag);

        loginNewPlayer();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(FloatWindow.get());
        // Pause and resume keep the ball; only onDestroy removes the float window.
        factory.adtActivity().onPause(activity);
        factory.adtActivity().onResume(activity);
        factory.adtActivity().onDestroy(activity);
        assertNull(FloatWindow.get());
    }
}
