package com.brisaria.church.pcenter;

import com.google.gson.reflect.TypeToken;
import com.brisaria.church.model.PCenterFCodeMemberHistory;

import java.util.List;

/**
 * Subclassing TypeToken keeps the List element type at runtime, so Gson builds PCenterFCodeMemberHistory
 * items instead of generic maps.
 */
final class HistoryListType extends TypeToken<List<PCenterFCodeMemberHistory>> {
    HistoryListType(HistorySubscriber2 historySubscriber2) {
    }
}
