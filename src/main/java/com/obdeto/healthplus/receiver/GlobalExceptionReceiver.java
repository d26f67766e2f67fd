/*
 * Relaunches the app at SplashScreenActivity whenever this broadcast arrives, ignoring the
 * received intent's contents.
 */
package com.obdeto.healthplus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdeto.healthplus.splash.SplashScreenActivity;

public class GlobalExceptionReceiver extends BroadcastReceiver {

    public GlobalExceptionReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intent_ = new Intent(context, SplashScreenActivity.class);
        // NEW_TASK is required to start an activity from a receiver's non-Activity context, and
        // CLEAR_TOP removes activities above an existing splash instance.
        intent_.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent_);
    }
}
