/*
 * Stand-in for the PlayHaven ad service (its SDK is not served): only the members the plug-in calls.
 */
package com.playhaven.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Placement {
	private final String name;
	private String tag;
	private PlacementListener listener;

	public Placement(String name) {
		this.name = name;
	}

	public void setListener(PlacementListener listener) {
		this.listener = listener;
	}

	public void setPlacementTag(String tag) {
		this.tag = tag;
	}

	public String getPlacementTag() {
		return tag;
	}

	/** The content arrives later on the UI thread; it fails while PlayHaven is not configured. */
	public void preload(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (PlayHaven.token == null) listener.contentFailed(Placement.this, new PlayHavenException("not configured: " + name));
				else listener.contentLoaded(Placement.this);
			}
		});
	}
}
