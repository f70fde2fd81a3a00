// Stand-in for Crashlytics Answers: an analytics service that keeps and logs the custom events
// it is given (no served package has this API).
package com.crashlytics.android.answers;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Answers {
    private static final String TAG = "Answers";
    private static final Answers INSTANCE = new Answers();

    private final List<CustomEvent> loggedEvents = new ArrayList<>();

    private Answers() {
    }

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        loggedEvents.add(event);
        Log.i(TAG, event.getCustomEventName() + " " + event.getCustomAttributes());
    }

    public List<CustomEvent> getLoggedEvents() {
        return loggedEvents;
    }
}
