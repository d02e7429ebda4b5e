/*
 * Gson-mapped holder in which profile fields have getters and setters, while the four money totals
 * have getters only, so they are filled by parsing and not changed from code. isVerified reduces
 * verify to a yes/no answer.
 */
package com.talvitec.phonelive.bean;

/**
 * User as the server sends it (login, profile, video author). Field names are the JSON keys; money
 * values are in cents.
 */
public class UserBean {

    private long id;
    private String nickname;
    private String headimgurl;
    private String intro;
    private String background;
    private int sex;
    private String phone;
    private int verify;                 // 1：已实名认证
    private String token;
    /**
     * In cents like the other money fields, so a value of 1250 stands for 12.50.
     */
    private double profit_money;        // 累计收益
    /**
     * balance is stored beside confirm_money and un_confirm_money; nothing in this class derives
     * one of them from the others.
     */
    private double balance;             // 可提现
    private double confirm_money;       // 已确认
    private double un_confirm_money;    // 未确认

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getVerify() {
        return verify;
    }

    public void setVerify(int verify) {
        this.verify = verify;
    }

    /**
     * Only exactly 1 counts as verified.
     */
    public boolean isVerified() {
        return verify == 1;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public double getProfit_money() {
        return profit_money;
    }

    public double getBalance() {
        return balance;
    }

    public double getConfirm_money() {
        return confirm_money;
    }

    public double getUn_confirm_money() {
        return un_confirm_money;
    }
}
