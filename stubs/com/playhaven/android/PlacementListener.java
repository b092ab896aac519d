/*
 * Stand-in for the PlayHaven ad service (its SDK is not served): only the members the plug-in calls.
 */
package com.playhaven.android;

import android.os.Bundle;

import com.playhaven.android.view.PlayHavenView;

public interface PlacementListener {
	void contentLoaded(Placement placement);

	void contentFailed(Placement placement, PlayHavenException e);

	void contentDismissed(Placement placement, PlayHavenView.DismissType dismissType, Bundle data);
}
