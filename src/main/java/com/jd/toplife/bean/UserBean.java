package com.jd.toplife.bean;

import java.io.Serializable;

/**
 * The signed-in user's profile: nickname, gender (0 male, 1 female, 2 not said) and avatar
 * addresses in two sizes.
 */
public class UserBean implements Serializable {
    private String nickname;
    /**
     * The spelling gendar stands. An unset value reads 0, which means male, not 2 for not said.
     */
    private int gendar;
    private String yunMidImageUrl;
    private String yunSmaImageUrl;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getGendar() {
        return gendar;
    }

    public String getYunMidImageUrl() {
        return yunMidImageUrl;
    }

    public void setYunMidImageUrl(String yunMidImageUrl) {
        this.yunMidImageUrl = yunMidImageUrl;
    }

    public String getYunSmaImageUrl() {
        return yunSmaImageUrl;
    }
}
