// Stand-in for the Facebook Android SDK (3.x), whose login and Graph servers can't be had here.
// Facebook's app-events service isn't here either: an activation is only logged.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
	public static void activateApp(Context context, String applicationId) {
		Log.i("AppEventsLogger", "activateApp " + applicationId);
	}
}
