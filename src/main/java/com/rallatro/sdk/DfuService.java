package com.rallatro.sdk;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * Nordic DFU service; only the notification's tap target is overridden here.
 */
public class DfuService extends DfuBaseService {
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        // Tapping the DFU notification opens NotificationActivity, which closes itself right away.
        return NotificationActivity.class;
    }
}
