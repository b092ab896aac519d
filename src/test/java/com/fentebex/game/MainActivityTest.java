/*
 * Checks that starting the game keeps the activity in both MainActivity and UnityPlayer, and that
 * the version number is read back as "1.0".
 */
package com.fentebex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.android.vending.billing.UnpaidStore;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startKeepsTheActivityAndReadsTheManifestVersion() {
		MainActivity activity = Start.startGame(new UnpaidStore(RuntimeEnvironment.getApplication()));
		assertSame(activity, MainActivity.unityActivity);
		assertSame(activity, UnityPlayer.currentActivity);
		assertEquals("1.0", MainActivity.getVersionNumber());
	}
}
