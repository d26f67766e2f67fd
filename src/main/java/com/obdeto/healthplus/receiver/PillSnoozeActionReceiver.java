/*
 * Opens PillReminderActionActivity in a cleared task and passes along the intent_item parcelable
 * list carried by the received broadcast.
 */
package com.obdeto.healthplus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdeto.healthplus.tools.pill_reminder.PillReminderActionActivity;

public class PillSnoozeActionReceiver extends BroadcastReceiver {
    public PillSnoozeActionReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        Intent intent_pill = new Intent(context, PillReminderActionActivity.class);
        intent_pill.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // CLEAR_TASK together with NEW_TASK empties the existing task, so the activity becomes its
        // root.
        intent_pill.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The list is forwarded unchanged, and a broadcast without intent_item forwards null.
        intent_pill.putParcelableArrayListExtra("intent_item", intent.getParcelableArrayListExtra("intent_item"));
        context.startActivity(intent_pill);
    }
}
