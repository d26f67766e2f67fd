package com.obdeto.healthplus.receiver.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdeto.healthplus.app_widgets.DiaryWidgetProvider;

/**
 * The diary widget's refresh button: reads today's water and calories again into every placed
 * widget.
 */
public class DairyWidgetSyncReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DiaryWidgetProvider.refreshWidget(context);
    }
}
