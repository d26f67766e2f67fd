/*
 * Turns Awareness fence broadcasts into the on/off switch for step counting by writing the static
 * StepCounterService.countingEnabled flag, which the service shares.
 */
package com.obdeto.healthplus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obdeto.healthplus.service.StepCounterService;
import com.google.android.gms.awareness.fence.FenceState;

public class StepCounterFenceReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // Reads the fence's current state from the broadcast's extras.
            FenceState fenceState = FenceState.extract(intent);
            // state 2: the in-vehicle fence is met; any other state counts as not in vehicle
            if (fenceState.getCurrentState() == 2) {
                Log.e("Step Counter Fence","In Vehicle");
                StepCounterService.countingEnabled =false;
            } else {
                Log.e("Step Counter Fence","Not in Vehicle");
                StepCounterService.countingEnabled =true;
            }
        } else {
            // With no intent to read, counting falls back to enabled, the same as the
            // not-in-vehicle case.
            StepCounterService.countingEnabled =true;
        }
    }
}
