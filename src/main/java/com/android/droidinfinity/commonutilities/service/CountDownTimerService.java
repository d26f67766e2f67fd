/*
 * Runs a countdown inside a started service and reports each tick to a client through a Messenger
 * passed in the start intent. Each message carries the remaining milliseconds as a Long in obj,
 * roughly every 10 ms, and the finish sends 0. A new start while a timer runs cancels that timer
 * and resumes from the last remaining time, ignoring the intent's millis. Only a start with no
 * active timer reads millis.
 */
package com.android.droidinfinity.commonutilities.service;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class CountDownTimerService extends Service {

    CountDownTimer timer;
    Messenger messenger;
    /**
     * Updated on every tick, so it holds the last reported time, which a replacement timer starts
     * from.
     */
    long remainingMillis;

    static void notifyTick(CountDownTimerService service, long millis) {
        service.sendTick(millis);
    }

    private void sendTick(long millis) {
        Message message = Message.obtain();
        // The client reads the time as a Long from obj.
        message.obj = millis;

        try {
            messenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind and must start the service with a messenger extra.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system restarts a sticky service with a null intent; with no messenger to report to,
        // the service stops itself.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        messenger = intent.getParcelableExtra("messenger");
        // A running timer is restarted from the remaining time instead of the requested one
        if (timer != null) {
            timer.cancel();
        } else {
            remainingMillis = intent.getLongExtra("millis", 0);
        }
        // Example: a first start with 30000 ms, then a second start after 12000 ms, resumes from
        // about 18000 ms.
        timer = new CountDownTimer(remainingMillis, 10) {
            @Override
            public void onFinish() {
                notifyTick(CountDownTimerService.this, 0L);
                // Clearing the timer makes the next start read millis again instead of resuming.
                timer = null;
            }

            @Override
            public void onTick(long millisUntilFinished) {
                long newTime = millisUntilFinished;
                remainingMillis = newTime;
                notifyTick(CountDownTimerService.this, newTime);
            }
        }.start();
        // START_STICKY has the system recreate the service after it is killed, which then reaches
        // the null-intent branch above.
        return START_STICKY;
    }
}
