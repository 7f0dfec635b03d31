package com.brisaria.church.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisaria.base.GlobalState;
import com.brisaria.church.MainActivity;
import com.brisaria.church.Screens;
import com.brisaria.stub.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertNotNull;

/** Test set-up shared by the calendar tests: the drawer rows, view look-ups. */
public final class CalendarScreens {
    public static final int BOOKING_ROW = 10;
    public static final int HOMEWORK_ROW = 8;

    private CalendarScreens() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens MainActivity on a drawer row, the franchisee of an earlier test's student forgotten. */
    public static MainActivity open(int row) {
        GlobalState.franchiseeLog = null;
        MainActivity.selectedTab = row;
        return Screens.launch(MainActivity.class, null);
    }

    /** Opens the booking row, then the homework row, as the drawer does. */
    public static MainActivity openHomework() {
        MainActivity main = open(BOOKING_ROW);
        main.onItemSelect(HOMEWORK_ROW);
        return main;
    }

    /** Waits until a view showing the text is on screen; returns it. */
    public static TextView awaitText(final MainActivity activity, final String text) throws Exception {
        final AtomicReference<TextView> found = new AtomicReference<TextView>();
        Screens.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found.set(find(activity.getWindow().getDecorView(), text));
                return found.get() != null;
            }
        }, 10000);
        assertNotNull("shows " + text, found.get());
        return found.get();
    }

    static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView child = find(group.getChildAt(i), text);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /** Taps the row holding the view, as a finger on it would. */
    static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The server stand-in's record in the list key whose field equals id. */
    static JsonObject stored(String key, String field, long id) throws Exception {
        for (JsonElement e : StubServer.start().data.getAsJsonArray(key)) {
            if (e.getAsJsonObject().get(field).getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
