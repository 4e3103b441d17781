/*
 * Pins down the conversions in Utiles and AmountUtils: yuan to fen, two-place formatting, seconds
 * to date text, lenient number parsing with defaults, and filling empty role fields.
 */
package com.quicksdk.apiadapter.wuhanduoyou;

import com.melvilia.gamesdk.common.utils.AmountUtils;
import com.quicksdk.entity.GameRoleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;

/**
 * Runs under RobolectricTestRunner directly, without the SdkTest setup, since these calls need no
 * login or adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilesTest {

    @Test
    public void moneyIsTurnedIntoFenAndFormattedWithTwoPlaces() {
        assertEquals(600, Utiles.dealMoneyToFenWithInteger(6.00));
        assertEquals(1999, Utiles.dealMoneyToFenWithInteger(19.99));
        // 0.125 yuan is 12.5 fen and gives 12, not 13.
        assertEquals(12, Utiles.dealMoneyToFenWithInteger(0.125));
        // dealMoneyToFen returns text, so 19.99 yuan becomes 1999.00. AmountUtils.format treats a
        // long as fen (600 gives 6.00) but a double as yuan (0.1 gives 0.10).
        assertEquals("1999.00", Utiles.dealMoneyToFen(19.99));
        assertEquals("6.00", Utiles.dealMoney(6));
        assertEquals("6.00", AmountUtils.format(600L));
        assertEquals("0.10", AmountUtils.format(0.1));
    }

    @Test
    public void datesAreReadAsSecondsAndBadInputGivesNothing() {
        // 60 is read as seconds, 60_000 ms. The expected text is built with the JVM's default time
        // zone, so dateUtils must format in that zone too. Text that is not a number, and null,
        // both give an empty string.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(60_000L)), Utiles.dateUtils("60"));
        assertEquals("", Utiles.dateUtils("sixty"));
        assertEquals("", Utiles.dateUtils(null));
    }

    @Test
    public void numbersFallBackToTheDefault() {
        assertEquals(12, Utiles.stringToInt("12", 0));
        // 3000000000 is beyond int range and 1.5 is not an integer, so both give the default 7.
        // stringToLong accepts that large value, and gives its default for null.
        assertEquals(7, Utiles.stringToInt("3000000000", 7));
        assertEquals(7, Utiles.stringToInt("1.5", 7));
        assertEquals(3000000000L, Utiles.stringToLong("3000000000", 0));
        assertEquals(5L, Utiles.stringToLong(null, 5));
    }

    @Test
    public void emptyRoleFieldsGetTheDefaultAndTheFriendListAnEmptyObject() {
        GameRoleInfo role = new GameRoleInfo();
        role.setGameRoleName("勇者");
        // Only the name is set beforehand. It is kept, while each empty field checked gets "0" and
        // friendlist gets {}.
        Utiles.checkRoleInfo(role, "0");

        assertEquals("勇者", role.getGameRoleName());
        assertEquals("0", role.getServerID());
        assertEquals("0", role.getGameRoleLevel());
        assertEquals("0", role.getProfession());
        assertEquals("{}", role.getFriendlist());
    }
}
