/*
 * Gathers what one withdrawal request needs: the student id, the amount as a float, contact name,
 * number and account, the real name, the payment account and the WithDrawType. Each field has a
 * plain getter and setter with no checks. A blank name or a zero or negative amount is therefore
 * kept as given, and any validation must happen where the model is filled or sent.
 */
package com.brisaria.church.model;

import com.brisaria.church.constant.WithDrawType;

public class PCenterWithDrawModel {
    private long studentId;
    /**
     * A float holds only about seven significant digits, so a large amount or a fine fraction can
     * lose precision here.
     */
    private float withDrawAmount;
    private String contactName;
    private String contactNumber;
    private String contactAccount;
    private String realName;
    private String paymentAccount;
    private WithDrawType withDrawType;

    public long getStudentId() {
        return studentId;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

    public float getWithDrawAmount() {
        return withDrawAmount;
    }

    public void setWithDrawAmount(float withDrawAmount) {
        this.withDrawAmount = withDrawAmount;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getContactAccount() {
        return contactAccount;
    }

    public void setContactAccount(String contactAccount) {
        this.contactAccount = contactAccount;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getPaymentAccount() {
        return paymentAccount;
    }

    public void setPaymentAccount(String paymentAccount) {
        this.paymentAccount = paymentAccount;
    }

    public WithDrawType getWithDrawType() {
        return withDrawType;
    }

    public void setWithDrawType(WithDrawType withDrawType) {
        this.withDrawType = withDrawType;
    }
}
