package com.brarolia.hyxc.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities, oldest first, as the base activity adds and removes them.
 */
public class AppActivityStack {
    private static final AppActivityStack INSTANCE = new AppActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static AppActivityStack getInstance() {
        return INSTANCE;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every open activity of this class.
     */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes the activities above the newest one of this class, so that it shows again.
     */
    public void returnTo(Class<?> cls) {
        for (int i = activities.size() - 1; i >= 0 && activities.get(i).getClass() != cls; i--) {
            activities.get(i).finish();
        }
    }
}
