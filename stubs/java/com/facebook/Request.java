// Stand-in for the Facebook Android SDK (3.x), whose login and Graph servers can't be had here.
// Graph's scores are kept in memory for the process: POST /me/scores and GET <app id>/scores.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {
	private static final Map<String, Integer> scores = new LinkedHashMap<>();

	public interface Callback {
		void onCompleted(Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) {
		this(session, graphPath, parameters, httpMethod, null);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Unlike the SDK, which sends the request to Graph's servers off the main thread, this stub
	 * works out the response in a task posted to the main looper, so nothing happens until that
	 * looper runs.
	 */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Response response = execute();
				if (callback != null) {
					callback.onCompleted(response);
				}
			}
		});
	}

	private Response execute() {
		if (session == null || !session.isOpened()) {
			return error("The session is not open");
		}
		try {
			if (httpMethod == HttpMethod.POST && graphPath.equals("/me/scores")) {
				if (!session.getPermissions().contains("publish_actions")) {
					return error("Posting a score requires publish_actions");
				}
				scores.put("me", Integer.parseInt(parameters.getString("score")));
				return new Response(new JSONObject().put("success", true), null);
			}
			if (httpMethod == HttpMethod.GET && graphPath.equals(session.applicationId + "/scores")) {
				JSONArray data = new JSONArray();
				for (Map.Entry<String, Integer> score : scores.entrySet()) {
					JSONObject user = new JSONObject().put("id", score.getKey());
					data.put(new JSONObject().put("user", user).put("score", score.getValue()));
				}
				return new Response(new JSONObject().put("data", data), null);
			}
		} catch (JSONException | NumberFormatException e) {
			return error(e.getMessage());
		}
		return error("Unknown path " + httpMethod + " " + graphPath);
	}

	private static Response error(String message) {
		return new Response(null, new FacebookRequestError(message));
	}
}
