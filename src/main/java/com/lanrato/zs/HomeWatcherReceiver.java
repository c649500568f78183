package com.lanrato.zs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * jslr registers this for ACTION_CLOSE_SYSTEM_DIALOGS. A press of the Home key sets
 * jslr.s_clickHome to 1, so that the delayed task of onPause shows the launch image.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))) {
			jslr.setClickHomeState(1);
		}
	}
}
