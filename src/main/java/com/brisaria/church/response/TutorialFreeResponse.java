/*
 * Wraps one list of TutorialFree items behind a getter and setter; the list is null until set.
 */
package com.brisaria.church.response;

import com.brisaria.church.model.TutorialFree;

import java.util.List;

public class TutorialFreeResponse {
    private List<TutorialFree> freeTutorials;

    public List<TutorialFree> getFreeTutorials() {
        return freeTutorials;
    }

    public void setFreeTutorials(List<TutorialFree> freeTutorials) {
        this.freeTutorials = freeTutorials;
    }
}
