/*
 * Holds the reply to a cancellation: an int teaching option, plus a Result whose done flag and
 * error message report the outcome.
 */
package com.brisaria.church.calendar.model;

public class CancelResult {
    private int teachingOption;
    private Result responseMsgBody;

    public int getTeachingOption() {
        return teachingOption;
    }

    public void setTeachingOption(int teachingOption) {
        this.teachingOption = teachingOption;
    }

    public Result getResponseMsgBody() {
        return responseMsgBody;
    }

    public void setResponseMsgBody(Result responseMsgBody) {
        this.responseMsgBody = responseMsgBody;
    }


}
