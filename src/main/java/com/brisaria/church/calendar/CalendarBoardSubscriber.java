/*
 * Receives the result of the class-notice request started by CalendarBoardCastReceiver. It shows
 * that receiver's reminder dialog when the list has entries, and it releases the receiver's wake
 * lock after either a result or an error.
 */
package com.brisaria.church.calendar;

import com.brisaria.church.calendar.model.WithinTwentyHoursClass;

import java.util.List;

import rx.Subscriber;

final class CalendarBoardSubscriber extends Subscriber {

    private CalendarBoardCastReceiver receiver;

    CalendarBoardSubscriber(CalendarBoardCastReceiver receiver){
        this.receiver=receiver;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        receiver.wakeLock.release();
    }

    @Override
    public void onNext(Object o) {
        // The raw Subscriber receives the List<WithinTwentyHoursClass> that
        // getWithinTwentyHoursClass emits.
        List<WithinTwentyHoursClass> courseList = (List<WithinTwentyHoursClass>) o;

        if (!courseList.isEmpty()) {
            CalendarBoardCastReceiver.showClassReminderDialog(receiver.context);
        }
        receiver.wakeLock.release();
    }

}
