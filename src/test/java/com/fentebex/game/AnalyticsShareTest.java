/*
 * Checks that analytics events reach the session started with a key, that stopping the activity
 * ends the session, and that sharing builds a send intent with an image stream, or plain text when
 * no image path is given.
 */
package com.fentebex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.android.vending.billing.UnpaidStore;
import com.flurry.android.FlurryAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsShareTest {
	@Test
	public void eventsReachTheSessionWithKeysPairedToValuesUntilStop() {
		Start.startGame(new UnpaidStore(RuntimeEnvironment.getApplication()));
		FlurryAnalytics.initSession("flurry_key");
		// The comma list is read as an event name followed by key, value pairs, so
		// "level,3,score,120" becomes {level=3, score=120}.
		FlurryAnalytics.logEventWithParams("level_end,level,3,score,120");
		assertEquals("flurry_key: level_end {level=3, score=120}", FlurryAgent.events.get(FlurryAgent.events.size() - 1));
		// Stopping the activity is expected to clear the session key.
		Start.controller.pause().stop();
		assertNull(FlurryAgent.sessionKey);
	}

	@Test
	public void shareOpensTheChooserWithImageOrText() {
		Start.startGame(new UnpaidStore(RuntimeEnvironment.getApplication()));
		ShareIntent.showShareOptions("/sdcard/score.png", "I scored", "http://example.com", "Score", "Share");
		// The started activity is a chooser, and the actual send intent is carried in its
		// EXTRA_INTENT.
		Intent image = shadowOf(ShareIntent.unityActivity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
		ShareIntent.showShareOptions(null, "I scored", "http://example.com", "Score", "Share");
		Intent text = shadowOf(ShareIntent.unityActivity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, image.getAction());
		assertEquals("image/png", image.getType());
		assertEquals(Uri.parse("file:///sdcard/score.png"), image.getParcelableExtra(Intent.EXTRA_STREAM));
		// The text and link are joined with a single space into one EXTRA_TEXT.
		assertEquals("I scored http://example.com", image.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Score", image.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("text/plain", text.getType());
		assertNull(text.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
