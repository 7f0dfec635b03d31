/*
 * Outcome of an operation: a done flag, plus an error message that stays null unless set.
 */
package com.brisaria.church.calendar.model;

public class Result {
    private boolean done;
    private String errorMsg;

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
