/*
 * Holds a student's profile (nickname, sex, age, address, photo paths and a local URI) together
 * with login-account data. That data is the account and its AccountType, the open and union ids,
 * and the access and refresh tokens with their expiry. Besides plain accessors, a second setSex
 * overload takes a Gender and converts it by constant name into the SexType field. Either overload
 * can therefore fill the same field.
 */
package com.brisaria.church.model;

import com.brisaria.base.AccountType;
import com.brisaria.church.constant.Gender;
import com.brisaria.church.constant.SexType;

/**
 * The student (user) with the profile and the QQ / Weixin account data.
 */
public class Student {
    private long id;
    private String nickName;
    /**
     * Written by both setSex overloads. It becomes null when the Gender overload receives null.
     */
    private SexType sex;
    private int age;
    private String address;
    private String qq;
    private String weixin;
    private String account;
    private AccountType accountType;
    private String middlePhotoPath;
    private String smallPhotoPath;
    /**
     * Stored apart from middlePhotoPath and smallPhotoPath. No method here links the local URI to
     * either path.
     */
    private String localUri;
    private String openId;
    private String unionId;
    private String accessToken;
    private String refreshToken;
    /**
     * Kept as text. Nothing in this class parses it or compares it with the current time.
     */
    private String expires;
    /**
     * Changed only through setLastLogin. No other method here reads or clears it.
     */
    private boolean lastLogin;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public SexType getSex() {
        return sex;
    }

    public void setSex(SexType sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

    public String getMiddlePhotoPath() {
        return middlePhotoPath;
    }

    public void setMiddlePhotoPath(String middlePhotoPath) {
        this.middlePhotoPath = middlePhotoPath;
    }

    public String getSmallPhotoPath() {
        return smallPhotoPath;
    }

    public void setSmallPhotoPath(String smallPhotoPath) {
        this.smallPhotoPath = smallPhotoPath;
    }

    public String getLocalUri() {
        return localUri;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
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

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public boolean isLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(boolean lastLogin) {
        this.lastLogin = lastLogin;
    }

    /**
     * The login callbacks give the gender as {@link Gender}; it is kept as the {@link SexType} of
     * the same name.
     */
    public void setSex(Gender sex) {
        // The conversion goes through name(), so Gender.X becomes SexType.valueOf("X"). A Gender
        // name with no SexType constant makes valueOf throw IllegalArgumentException, and sex then
        // keeps its previous value.
        this.sex = sex == null ? null : SexType.valueOf(sex.name());
    }
}
