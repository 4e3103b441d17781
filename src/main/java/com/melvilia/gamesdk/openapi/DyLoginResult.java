/*
 * Plain holder for the account that OnLoginCallback.onLoginSuccess receives. Getters expose the
 * token, user id, username, certification flag, age and mobile number. The profile fields are
 * filled only through setters.
 */
package com.melvilia.gamesdk.openapi;

/**
 * What the game is told after a successful login.
 */
public class DyLoginResult {
    private String token;
    /**
     * userId and username are separate strings, and each stays null until its setter runs.
     */
    private String userId;
    private String username;
    /**
     * Certification state as an int. It reads 0 when never set, as age does.
     */
    private int isCert;
    private int age;
    private String sex;
    private String avatar;
    private String mobile;
    private String nickname;
    private String openId;
    private String unionId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getIsCert() {
        return isCert;
    }

    public void setIsCert(int isCert) {
        this.isCert = isCert;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
