/*
 * Exercises the rating prompt through AppRaterHelper with a two-launch threshold. The tests check
 * when the dialog opens, that each button sends its message to the Unity object, that rating opens
 * the store page, and that rating or never stops later prompts. The like question is also checked
 * for sending likeGame or dislikeGame.
 */
package com.fentebex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.UnpaidStore;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
	private MainActivity activity;

	@Before
	public void start() {
		activity = Start.startGame(new UnpaidStore(RuntimeEnvironment.getApplication()));
		UnityPlayer.messages.clear();
	}

	/** A launch, then the game asks for the prompt; returns the dialog that opened, or null. */
	private AlertDialog launchAndShow() throws Exception {
		// The latest dialog is compared before and after, so null means this launch opened no new
		// dialog.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// With a threshold of 2, the first call in a test is expected to show nothing and the
		// second to show the prompt.
		AppRaterHelper.initAppRater(2);
		// The helper takes the never text before the rate and later texts, unlike setPhrases.
		AppRaterHelper.show("Rate us", "Enjoying it?", "Never", "Rate", "Later", "Game", "OnRate");
		Start.settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == before ? null : dialog;
	}

	private void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling the main looper runs whatever the click posted before the messages are checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void promptOpensOnceEnoughLaunchesPassedAndRatingEndsIt() throws Exception {
		assertNull(launchAndShow());
		AlertDialog dialog = launchAndShow();
		assertEquals("Rate us", shadowOf(dialog).getTitle());
		press(dialog, AlertDialog.BUTTON_NEUTRAL);
		// After Later, the third launch prompts again, and Rate sends rateIt after the store page
		// is opened.
		press(launchAndShow(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("[Game OnRate rateItLater, Game OnRate rateIt]", UnityPlayer.messages.toString());
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.fentebex.game", store.getDataString());
		// Once Rate has been pressed, no further launch shows the prompt.
		assertNull(launchAndShow());
	}

	@Test
	public void neverEndsThePromptAcrossLaunches() throws Exception {
		launchAndShow();
		press(launchAndShow(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Game OnRate rateItNever", UnityPlayer.messages.get(0));
		assertNull(launchAndShow());
	}

	@Test
	public void questionSendsLikeOrDislike() throws Exception {
		launchAndShow();
		// Dismissing without pressing a button sends no message, so only the question's two
		// messages are expected.
		launchAndShow().dismiss();
		for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
			// The helper takes the cancel text before the yes text, which is why the positive
			// button must read "Yes".
			AppRaterHelper.showQuestion("Like it?", "Do you like the game?", "Cancel", "Yes", "Game", "OnLike");
			Start.settle();
			AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Yes", question.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
			press(question, which);
		}
		assertEquals("[Game OnLike likeGame, Game OnLike dislikeGame]", UnityPlayer.messages.toString());
	}
}
