// Stand-in for the Facebook Android SDK (3.x), whose login and Graph servers can't be had here.
package com.facebook;

public enum SessionState {
	/**
	 * The SDK also has CREATED_TOKEN_LOADED and OPENING, which this stub lacks.
	 */
	CREATED, OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED, CLOSED;

	public boolean isOpened() {
		return this == OPENED || this == OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return this == CLOSED_LOGIN_FAILED || this == CLOSED;
	}
}
