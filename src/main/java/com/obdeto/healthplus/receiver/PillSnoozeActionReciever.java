/*
 * Forwards a pill-reminder snooze broadcast to PillReminderActionActivity, passing along the
 * parcelable list stored under "intent_item".
 */
package com.obdeto.healthplus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdeto.healthplus.health_tools.pill_reminder.PillReminderActionActivity;

public class PillSnoozeActionReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Intent i = new Intent(context, PillReminderActionActivity.class);
            // A receiver's context is not an activity, so starting an activity from it needs
            // NEW_TASK.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Combined with NEW_TASK, this clears any existing task before the activity starts.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.putParcelableArrayListExtra("intent_item", intent.getParcelableArrayListExtra("intent_item"));
            context.startActivity(i);
        }
    }
}
