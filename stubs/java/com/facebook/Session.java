// Stand-in for the Facebook Android SDK (3.x), whose login and Graph servers can't be had here.
// Facebook's login screen isn't here: a login starts an activity for a result, and whoever answers
// it as the player would (RESULT_OK grants what was asked) decides the outcome.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {
	static final int LOGIN_REQUEST_CODE = 0xface;
	private static Session activeSession;

	final String applicationId;
	private final List<String> permissions = new ArrayList<>();
	private SessionState state = SessionState.CREATED;
	private StatusCallback callback;
	private List<String> askedPermissions;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	/**
	 * The context is ignored here and applicationId stays null; the SDK's Session(Context) reads
	 * the application id from the app's metadata.
	 */
	public Session(Context context) {
		this((String) null);
	}

	private Session(String applicationId) {
		this.applicationId = applicationId;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public SessionState getState() {
		return state;
	}

	public List<String> getPermissions() {
		return Collections.unmodifiableList(permissions);
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public void openForRead(OpenRequest request) {
		if (state != SessionState.CREATED) {
			throw new UnsupportedOperationException("Only a session that was never opened can be opened");
		}
		callback = request.callback;
		login(request);
	}

	/**
	 * This stub does not check that the session is open: the SDK throws
	 * UnsupportedOperationException when new permissions are requested for a session that is not
	 * open, while this stub starts the login anyway.
	 */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		if (request.callback != null) {
			callback = request.callback;
		}
		login(request);
	}

	private void login(OpenRequest request) {
		askedPermissions = request.permissions;
		request.activity.startActivityForResult(new Intent("com.facebook.LOGIN"), LOGIN_REQUEST_CODE);
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != LOGIN_REQUEST_CODE || askedPermissions == null) {
			return false;
		}
		List<String> asked = askedPermissions;
		askedPermissions = null;
		if (resultCode != Activity.RESULT_OK) {
			// Declined permissions leave an open session open.
			setState(isOpened() ? state : SessionState.CLOSED_LOGIN_FAILED, new FacebookOperationCanceledException("Log in attempt aborted."));
		} else {
			asked.stream().filter(p -> !permissions.contains(p)).forEach(permissions::add);
			setState(isOpened() ? SessionState.OPENED_TOKEN_UPDATED : SessionState.OPENED, null);
		}
		return true;
	}

	public void closeAndClearTokenInformation() {
		permissions.clear();
		setState(SessionState.CLOSED, null);
	}

	private void setState(SessionState newState, Exception exception) {
		state = newState;
		if (callback != null) {
			callback.call(this, newState, exception);
		}
	}

	public static class Builder {
		private String applicationId;

		public Builder(Context context) {
		}

		public Builder setApplicationId(String applicationId) {
			this.applicationId = applicationId;
			return this;
		}

		public Session build() {
			return new Session(applicationId);
		}
	}

	public static class OpenRequest {
		final Activity activity;
		List<String> permissions = Collections.emptyList();
		StatusCallback callback;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static class NewPermissionsRequest extends OpenRequest {
		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			super(activity);
			setPermissions(permissions);
		}

		@Override
		public NewPermissionsRequest setCallback(StatusCallback callback) {
			super.setCallback(callback);
			return this;
		}
	}
}
