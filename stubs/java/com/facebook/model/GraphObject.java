// Stand-in for the Facebook Android SDK (3.x), whose login and Graph servers can't be had here.
package com.facebook.model;

import org.json.JSONObject;

/**
 * A class here; in the SDK, GraphObject is an interface.
 */
public class GraphObject {
	private final JSONObject json;

	public GraphObject(JSONObject json) {
		this.json = json;
	}

	public JSONObject getInnerJSONObject() {
		return json;
	}
}
