// Stand-in for the Facebook Android SDK (3.x), whose login and Graph servers can't be had here.
package com.facebook;

public enum HttpMethod {
	/**
	 * The SDK also has DELETE.
	 */
	GET, POST
}
