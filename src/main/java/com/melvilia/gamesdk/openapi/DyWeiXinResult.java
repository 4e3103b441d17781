/*
 * Holds the WeChat profile that OnBindWeiXinCallback.onBindSuccess receives: unionid, openid,
 * headimgurl, nickname, language, sex, country and city. Each is a string set through its own
 * setter and stays null until set.
 */
package com.melvilia.gamesdk.openapi;

/**
 * The WeChat profile a successful bind reports.
 */
public class DyWeiXinResult {
    private String unionid;
    private String openid;
    private String headimgurl;
    private String nickname;
    private String language;
    private String sex;
    private String country;
    private String city;

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
