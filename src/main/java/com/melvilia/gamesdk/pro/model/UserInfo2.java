/*
 * Holds one saved account in six plain fields with setters, each storing what it is given without
 * checks.
 */
package com.melvilia.gamesdk.pro.model;

/**
 * A saved account.
 */
public class UserInfo2 {
    private String userId;
    private String username;
    private String account;
    /**
     * Holds whatever password text it is given; this class does no encryption or decoding.
     */
    private String password;
    private String phoneNum;
    private String accessToken;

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

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
