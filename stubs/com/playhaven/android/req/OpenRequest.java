/*
 * Stand-in for the PlayHaven ad service (its SDK is not served): only the members the plug-in calls.
 */
package com.playhaven.android.req;

import android.content.Context;

import com.playhaven.android.PlayHaven;
import com.playhaven.android.PlayHavenException;

/** Opens the game's session with the service: it answers with the session's token, or fails when not configured. */
public class OpenRequest {
	private RequestListener handler;

	public void setResponseHandler(RequestListener handler) {
		this.handler = handler;
	}

	public void send(Context context) {
		if (PlayHaven.token == null) handler.handleResponse(context, new PlayHavenException("not configured"));
		else handler.handleResponse(context, "{\"token\":\"" + PlayHaven.token + "\"}");
	}
}
