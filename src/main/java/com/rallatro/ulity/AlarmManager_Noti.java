/*
 * Forwards one kind of alarm: when the extra "msg" equals "Per_minutes_RallaTro", it sends a
 * broadcast with action "Minute_Repeater_hartmann" and ignores other messages.
 */
package com.rallatro.ulity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class AlarmManager_Noti extends BroadcastReceiver {
	private Context cxt;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle stamp = intent.getExtras();
		// A missing extras bundle or "msg" key throws here, is only logged, and sends nothing.
		try {
			if (stamp.get("msg").equals("Per_minutes_RallaTro")) {
				cxt = context;
				Log.d("Hart_AlarmManage","22 : REC (2)"+"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
				Intent intent_act = new Intent("Minute_Repeater_hartmann");
				cxt.sendBroadcast(intent_act);
			}
		} catch (Exception e) {
			Log.d("Hart_AlarmManage","24 : Fail - msg =Per_minutes_RallaTro");
		}
	}
}
