/*
 * Checks that the Robolectric application is ChannelApplication and that DyApiImpl2 keeps it as
 * its app context. It then checks that init succeeds while screenOrientation is configured, and
 * fails once that value is null.
 */
package com.quicksdk.apiadapter.wuhanduoyou;

import com.melvilia.gamesdk.SdkTest;
import com.melvilia.gamesdk.pro.login.DyApiImpl2;
import com.quicksdk.utility.AppConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class StartTest extends SdkTest {

    @Test
    public void theAppStartsTheSdkAndInitReportsToTheInitNotifier() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ChannelApplication);
        assertSame(RuntimeEnvironment.getApplication(), DyApiImpl2.getInstance().getAppContext());

        factory.adtSdk().init(activity);
        // With the configured value, DyApiImpl2 ends up with orientation 1.
        assertEquals(1, DyApiImpl2.getInstance().getScreenOrientation());

        AppConfig.getInstance().setConfigValue("screenOrientation", null);
        factory.adtSdk().init(activity);

        // told must hold exactly these two entries, in this order, one per init call.
        assertEquals(Arrays.asList("init", "init failed"), told);
    }
}
