/*
 * Static helpers for the adapter. They cover lenient string-to-number parsing with a fallback,
 * yuan-to-fen conversion and yuan formatting through BigDecimal, formatting of second-based
 * timestamps, and filling blank GameRoleInfo fields with a default. The parsing and date helpers
 * catch any exception, log it and return a fallback instead of throwing. The money helpers log
 * both the input and the result on each call. UserAdapter relies on stringToInt when it builds
 * role uploads.
 */
package com.quicksdk.apiadapter.wuhanduoyou;

import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utiles {
    private static final String TAG = ActivityAdapter.tag;
    /**
     * Long.valueOf throws on null, blank text, decimals such as "1.5" or values beyond the long
     * range, and every one of these returns defaultValue.
     */
    public static long stringToLong(String data, long defaultValue){
        try {
            return Long.valueOf(data);
        }catch (Exception e){
            Log.d(TAG, "stringToLong: " + e.toString());
            return defaultValue;
        }
    }

    /**
     * Same rule for int: "2147483648" is out of range and falls back, as do "" and null.
     */
    public static int stringToInt(String data, int defaultValue){
        try {
            return Integer.valueOf(data);
        }catch (Exception e){
            Log.d(TAG, "stringToLong: " + e.toString());
            return defaultValue;
        }
    }
/**
 * @function:  将以元为单位的金额（double）转换成以分为单位
 * @param value:  以元为单位的金额（double）
 * @return	以分为单位，保留两位小数（String）
 */
    
    public static String dealMoneyToFen(double value) {
        // BigDecimal.valueOf goes through the double's shortest decimal text, so 0.1 stays exactly
        // 0.1; multiplied by 100 it becomes 10.0, which is formatted as "10.00".
        BigDecimal bigDecimal = BigDecimal.valueOf(value);
        BigDecimal multiply = bigDecimal.multiply(new BigDecimal(100));
        // DecimalFormat rounds half-even by default, so 0.12345 yuan gives 12.345 fen, shown as
        // "12.34". The decimal separator follows the default locale.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String money = decimalFormat.format(multiply);
        Log.d(TAG, "pay: orderInfo.getAmount() == " + value);
        Log.d(TAG, "pay: money == " + money);
        return money;
    }
    
    /**
      * @Function: dealMoneyToFenWithInteger 
      * @function: 将以元为单位的金额（double）转换成以分为单位(近似值)
      * @param value  以元为单位的金额（double）
      * @return  以分为单位
      */
    
    public static int dealMoneyToFenWithInteger(double value) {
        BigDecimal bigDecimal = BigDecimal.valueOf(value);
        BigDecimal multiply = bigDecimal.multiply(new BigDecimal(100));
        // intValue drops the fraction toward zero, so 12.345 fen becomes 12 and -0.019 yuan
        // becomes -1. Results beyond the int range keep only the low 32 bits.
        int money = multiply.intValue();
        Log.d(TAG, "pay: orderInfo.getAmount() == " + value);
        Log.d(TAG, "pay: money == " + money);
        return money;
    }


    /**
     *  将以元为单位的金额（double）转换成以元为单位保留两位小数
     * @param value  以元为单位的金额（double）
     * @return  以元为单位保留两位小数（String）
     */
    public static String dealMoney(double value) {
        BigDecimal bigDecimal = BigDecimal.valueOf(value);
        // No scaling is applied here: 6 gives "6.00", and 6.005 gives "6.00" under half-even
        // rounding.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String money = decimalFormat.format(bigDecimal);
        Log.d(TAG, "pay: orderInfo.getAmount() == " + value);
        Log.d(TAG, "pay: money == " + money);
        return money;
    }

    /**
      * @Function: dateUtils 
      * @function: 将秒数时间戳转为日期
      * @param timeMillisStr  时间（秒）
      * @return  年月日时分秒，解析失败返回空字符串
      */
    public static String dateUtils(String timeMillisStr) {
        try {
            // Null, blank or non-numeric text throws NumberFormatException, which the catch turns
            // into "".
            long timeMillis = Long.parseLong(timeMillisStr);
            // The input is in seconds, and multiplying by 1000 gives the milliseconds Date
            // expects, so "60" is one minute after the epoch. The result is rendered in the
            // device's default time zone.
            Date date = new Date(timeMillis * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time_string = sdf.format(date);
            Log.d(TAG, "dateUtils: time == " + time_string);
            return time_string;
        }catch (Exception e){
            Log.e(TAG, "dateUtils: " + e.toString());
            return "";
        }

    }

    /**
     * 判断GameRoleInfo的相关属性是否为空，如果是就设置成默认值（好友列表设置成"{}"）
     * @param roleInfo 需要判断的GaemRoleInfo
     * @param defaultValue 空的默认值
     * @return 需要的GameRoleInfo
     */
    public static GameRoleInfo checkRoleInfo(GameRoleInfo roleInfo, String defaultValue){
        // Changes the given object in place and returns that same object. TextUtils.isEmpty treats
        // only null and "" as empty, so a value of " " is kept.
        Log.d(TAG, "checkRoleInfo: ");
        if (TextUtils.isEmpty(roleInfo.getServerID())){
            Log.e(TAG, "checkRoleInfo: getServerID is " + roleInfo.getServerID());
            roleInfo.setServerID(defaultValue);
        }

        if (TextUtils.isEmpty(roleInfo.getServerName())){
            Log.e(TAG, "checkRoleInfo: getServerName is " + roleInfo.getServerName());
            roleInfo.setServerName(defaultValue);
        }

        if (TextUtils.isEmpty(roleInfo.getGameRoleName())){
            Log.e(TAG, "checkRoleInfo: getGameRoleName is " + roleInfo.getGameRoleName());
            roleInfo.setGameRoleName(defaultValue);
        }

        if (TextUtils.isEmpty(roleInfo.getGameRoleID())){
            Log.e(TAG, "checkRoleInfo: getGameRoleID is " + roleInfo.getGameRoleID());
            roleInfo.setGameRoleID(defaultValue);
        }

        if (TextUtils.isEmpty(roleInfo.getGameBalance())){
            Log.e(TAG, "checkRoleInfo: getGameBalance is " + roleInfo.getGameBalance());
            roleInfo.setGameBalance(defaultValue);
        }

        if (TextUtils.isEmpty(roleInfo.getVipLevel())){
            Log.e(TAG, "checkRoleInfo: getVipLevel is " + roleInfo.getVipLevel());
            roleInfo.setVipLevel(defaultValue);
        }

        if (TextUtils.isEmpty(roleInfo.getGameRoleLevel())){
            Log.e(TAG, "checkRoleInfo: getGameRoleLevel is " + roleInfo.getGameRoleLevel());
            roleInfo.setGameRoleLevel(defaultValue);
        }

        if (TextUtils.isEmpty(roleInfo.getPartyName())){
            Log.e(TAG, "checkRoleInfo: getPartyName is " + roleInfo.getPartyName());
            roleInfo.setPartyName(defaultValue);
        }

        if (TextUtils.isEmpty(roleInfo.getRoleCreateTime())){
            Log.e(TAG, "checkRoleInfo: getRoleCreateTime is " + roleInfo.getRoleCreateTime());
            roleInfo.setRoleCreateTime(defaultValue);
        }

        if (TextUtils.isEmpty(roleInfo.getPartyId())){
            Log.e(TAG, "checkRoleInfo: getPartyId is " + roleInfo.getPartyId());
            roleInfo.setPartyId(defaultValue);
        }

        if (TextUtils.isEmpty(roleInfo.getGameRoleGender())){
            Log.e(TAG, "checkRoleInfo: getGameRoleGender is " + roleInfo.getGameRoleGender());
            roleInfo.setGameRoleGender(defaultValue);
        }

        if (TextUtils.isEmpty(roleInfo.getGameRolePower())){
            Log.e(TAG, "checkRoleInfo: getGameRolePower is " + roleInfo.getGameRolePower());
            roleInfo.setGameRolePower(defaultValue);
        }

        if (TextUtils.isEmpty(roleInfo.getPartyRoleId())){
            Log.e(TAG, "checkRoleInfo: getPartyRoleId is " + roleInfo.getPartyRoleId());
            roleInfo.setPartyRoleId(defaultValue);
        }

        if (TextUtils.isEmpty(roleInfo.getPartyRoleName())){
            Log.e(TAG, "checkRoleInfo: RoleCreateTime is " + roleInfo.getPartyRoleName());
            roleInfo.setPartyRoleName(defaultValue);
        }

        if (TextUtils.isEmpty(roleInfo.getProfession())){
            Log.e(TAG, "checkRoleInfo: getProfession is " + roleInfo.getProfession());
            roleInfo.setProfession(defaultValue);
        }

        if (TextUtils.isEmpty(roleInfo.getProfessionId())){
            Log.e(TAG, "checkRoleInfo: getProfessionId is " + roleInfo.getProfessionId());
            roleInfo.setProfessionId(defaultValue);
        }

        // The friend list ignores defaultValue and is always set to "{}" when it is empty.
        if (TextUtils.isEmpty(roleInfo.getFriendlist())){
            Log.e(TAG, "checkRoleInfo: getFriendlist is " + roleInfo.getFriendlist());
            roleInfo.setFriendlist("{}");
        }
        return roleInfo;
    }
}
