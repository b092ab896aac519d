/*
 * Stand-in for the PlayHaven ad service (its SDK is not served): only the members the plug-in calls.
 */
package com.playhaven.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.playhaven.android.Placement;

/** The full-screen ad: when the user backs out, it returns the placement's tag and how it was dismissed. */
public class FullScreen extends Activity {
	public static Intent createIntent(Context context, Placement placement, int displayOptions) {
		return new Intent(context, FullScreen.class).putExtra("placementTag", placement.getPlacementTag());
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK, new Intent().putExtra("placementTag", getIntent().getStringExtra("placementTag"))
				.putExtra("dismissType", PlayHavenView.DismissType.BackButton));
		super.onBackPressed();
	}
}
