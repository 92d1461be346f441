/*
 * Receives broadcasts sent to this receiver and ignores them: onReceive leaves both the context
 * and the intent untouched.
 */
package com.raltetix.news.tengzhourb.module.self.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GetuiPushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
