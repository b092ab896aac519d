/*
 * Runs the ad manager against providers 0, 1 and 4 in a started game and checks the Unity messages
 * it sends. The tests cover starting each provider, a show-close-preload cycle for provider 0,
 * offer-wall points paid on resume for provider 1, and a per-video reward for provider 4.
 */
package com.fentebex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.vending.billing.UnpaidStore;
import com.jirbo.adcolony.AdColony;
import com.playhaven.android.PlayHaven;
import com.tapjoy.TapjoyConnect;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	private MainActivity activity;

	@Before
	public void start() {
		// Each test starts the game with an unpaid store. The messages are cleared so that
		// assertions by index count only this test's messages.
		activity = Start.startGame(new UnpaidStore(RuntimeEnvironment.getApplication()));
		UnityPlayer.messages.clear();
	}

	@Test
	public void addProviderStartsEachService() throws Exception {
		AdManager.addProvider(0, "token", "secret", null);
		// Only provider 1 is given a fourth argument, as the string "true" or "false".
		AdManager.addProvider(1, "app", "secret", "true");
		AdManager.addProvider(4, "app", "zone_a", null);
		Start.settle();
		assertEquals("token", PlayHaven.token);
		assertNotNull(TapjoyConnect.getTapjoyConnectInstance());
		assertTrue(AdManager.canShowAd(4, 3));
		// An unknown provider id such as 9 is expected to throw ArrayIndexOutOfBoundsException
		// rather than be ignored.
		try {
			AdManager.addProvider(9, "app", "key", null);
			throw new AssertionError("an unknown provider was accepted");
		} catch (ArrayIndexOutOfBoundsException expected) {
		}
	}

	@Test
	public void playHavenMoreGamesShowsClosesAndPreloadsAgain() throws Exception {
		AdManager.addProvider(0, "token", "secret", null);
		AdManager.cacheAd(0, 1);
		Start.settle();
		assertTrue(AdManager.canShowAd(0, 1));
		AdManager.showAd(0, 1);
		assertEquals("Services AdWillShow PlayHaven,Ad_MoreGames", UnityPlayer.messages.get(0));
		// Backing out of the screen the show opened triggers the close message.
		Start.back(activity, shadowOf(activity).getNextStartedActivityForResult());
		assertEquals("Services AdDidClose PlayHaven,Ad_MoreGames", UnityPlayer.messages.get(1));
		// Right after closing, the ad cannot be shown until settling lets it preload again.
		assertFalse(AdManager.canShowAd(0, 1));
		Start.settle();
		assertTrue(AdManager.canShowAd(0, 1));
	}

	@Test
	public void tapjoyWallOpensAndEarnedPointsArePaidOnResume() throws Exception {
		AdManager.addProvider(1, "app", "secret", "false");
		assertTrue(AdManager.canShowAd(1, 2));
		AdManager.showAd(1, 2);
		Start.settle();
		assertTrue(UnityPlayer.messages.contains("Services AdWillShow TapJoy,Ad_OfferWall"));
		assertTrue(UnityPlayer.messages.contains("Services AdDidClose TapJoy,Ad_OfferWall"));
		// With 30 points waiting, two pause-resume cycles must produce exactly one reward message,
		// so the points are paid only once.
		TapjoyConnect.points = 30;
		Start.controller.pause().resume();
		Start.settle();
		Start.controller.pause().resume();
		Start.settle();
		assertEquals(1, Collections.frequency(UnityPlayer.messages, "Services AdRewardPlayerSuccess TapJoy,Ad_OfferWall,30"));
	}

	@Test
	public void adColonyPaysEachVideoOnceWithTheZonesReward() throws Exception {
		AdColony.zoneRewards.put("zone_v", "25");
		AdManager.addProvider(4, "app", "zone_v", null);
		Start.settle();
		assertEquals(25, AdManager.getRewardAmount(4, 3));
		AdManager.showAd(4, 3);
		// Two shows give two reward messages of 25 each, the reward taken from the zone's setting.
		AdManager.showAd(4, 3);
		assertEquals("Services AdWillShow AdColony,Ad_Video", UnityPlayer.messages.get(0));
		assertEquals(2, Collections.frequency(UnityPlayer.messages, "Services AdRewardPlayerSuccess AdColony,Ad_Video,25"));
	}
}
