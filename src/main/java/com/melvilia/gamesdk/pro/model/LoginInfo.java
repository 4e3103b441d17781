/*
 * Keeps the logged-in player's profile in one shared instance. saveLoginData copies the fields of
 * the answer's data object, stores the given password and marks the player logged in. clear and
 * prepareLogin put a new empty instance in the static slot. Because clear swaps the instance
 * rather than emptying fields, a reference held from an earlier getInstance keeps the old values,
 * so callers must call getInstance again after clearing.
 */
package com.melvilia.gamesdk.pro.model;

import com.melvilia.gamesdk.common.utils.ResponseParser;

import org.json.JSONObject;

/**
 * The logged-in player, filled from the server's login answer.
 */
public class LoginInfo {

    private static LoginInfo instance;

    private boolean login;
    private String userId;
    private String username;
    private String token;
    private String password;
    private int age;
    private int certif;
    private String sex;
    private String avatar;
    private String mobile;
    private String nickname;
    /**
     * openId and unionId are not read from the login answer; only their setters change them.
     */
    private String openId;
    private String unionId;
    private String gameId;
    private int floatBallState;
    private int minorStatus;
    private int mobileBindDialog;

    public static LoginInfo getInstance() {
        if (instance == null) {
            instance = new LoginInfo();
        }
        return instance;
    }

    /**
     * @param password what the player typed, kept for the saved account; "" when there is none
     * @param loginType 1 account, 2 WeChat, 3 phone
     */
    public void saveLoginData(String response, String password, String loginType) {
        // Keys absent from data give empty strings and zero ints, so a partial answer still marks
        // the player as logged in.
        JSONObject data = ResponseParser.getData(response);
        userId = data.optString("user_id");
        username = data.optString("username");
        token = data.optString("token");
        age = data.optInt("age");
        certif = data.optInt("certif");
        sex = data.optString("sex");
        avatar = data.optString("avatar");
        mobile = data.optString("mobile");
        nickname = data.optString("nickname");
        gameId = data.optString("game_id");
        floatBallState = data.optInt("float_ball");
        minorStatus = data.optInt("minor_status");
        // The password comes from the caller, not from the answer.
        this.password = password;
        login = true;
    }

    /**
     * A new login starts from nothing.
     */
    public void prepareLogin() {
        clear();
    }

    public void clear() {
        // The object this is called on keeps its fields; only the static slot now points to a
        // fresh instance with login false.
        instance = new LoginInfo();
    }

    public boolean isLogin() {
        return login;
    }

    public boolean isCertified() {
        return certif == 1;
    }

    public boolean isAdult() {
        // Needs certif exactly 1 and age 18 or more: certif 1 with age 17 gives false, and certif
        // 0 with age 30 gives false.
        return isCertified() && age >= 18;
    }

    public int getIsCert() {
        // Returns the raw certif value, unlike isCertified, which only tests for 1.
        return certif;
    }

    public void setCertif(int certif) {
        this.certif = certif;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getPassword() {
        return password;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getGameId() {
        return gameId;
    }

    public int getFloatBallState() {
        return floatBallState;
    }

    public int getMinorStatus() {
        return minorStatus;
    }

    public void setMobileBindDialog(int mobileBindDialog) {
        this.mobileBindDialog = mobileBindDialog;
    }
}
