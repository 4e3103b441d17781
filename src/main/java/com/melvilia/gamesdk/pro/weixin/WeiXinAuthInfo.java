/*
 * Plain holder for eight profile strings, filled through setters and read back through getters
 * with no checks, defaults or conversion.
 */
package com.melvilia.gamesdk.pro.weixin;

/**
 * The WeChat profile an authorisation gives.
 */
public class WeiXinAuthInfo {
    /**
     * Every field stays null until its setter is called, and each getter returns exactly what was
     * set.
     */
    private String unionid;
    private String openid;
    private String headimgurl;
    private String nickname;
    private String language;
    /**
     * Sex is kept as text, so whatever form the source gives is stored unchanged.
     */
    private String sex;
    private String country;
    private String city;

    /**
     * unionid and openid are separate values, and neither is derived from the other here.
     */
    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
