/*
 * Represents a notification analytics event whose Bundle holds the action and notification type
 * under a fixed event name.
 */
package com.ralsalia.newsflow.independent.Event.table;

import android.os.Bundle;

import com.ralsalia.newsflow.independent.Event.utils.DataReprotStringKey;
import com.ralsalia.newsflow.independent.Event.utils.Event;

public class NotificationEvent extends Event {

    public static void report(String action, String notifyType) {
    }

    public String action;
    public String notifyType;

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(DataReprotStringKey.EVENT_NAME, "space_notification");
        bundle.putString("action", action);
        // This key is the literal "notifytype" rather than a shared constant. Null fields are
        // stored as null entries.
        bundle.putString("notifytype", notifyType);
        return bundle;
    }
}
