package com.brisaria.church.pcenter;

import com.google.gson.reflect.TypeToken;
import com.brisaria.church.pcenter.model.FCodeMemberHistory;

import java.util.List;

/**
 * Subclassing TypeToken keeps the List element type at runtime, so Gson builds FCodeMemberHistory
 * items instead of generic maps.
 */
final class HistoryListType extends TypeToken<List<FCodeMemberHistory>> {
    HistoryListType(HistorySubscriber2 historySubscriber2) {
    }
}
