// Stand-in for the Facebook Android SDK (3.x), whose login and Graph servers can't be had here.
// In place of Facebook's web page, the dialog shows the action's message and sends nothing.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog extends Dialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	WebDialog(Context context, Bundle params, final OnCompleteListener listener) {
		super(context);
		TextView message = new TextView(context);
		message.setText(params.getString("message"));
		setContentView(message);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.onComplete(null, new FacebookOperationCanceledException("User canceled the dialog"));
				}
			}
		});
	}

	public static class Builder {
		private final Context context;
		private final Bundle params;
		private OnCompleteListener listener;

		/**
		 * The session and action are ignored here, while the SDK uses them to build the dialog's
		 * page.
		 */
		public Builder(Context context, Session session, String action, Bundle params) {
			this.context = context;
			this.params = params;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, params, listener);
		}
	}
}
