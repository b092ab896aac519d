/*
 * Decides whether to show a rate-the-app dialog, and shows it. loadPreference has to run once per
 * launch before canShow. It reads the stored opt-out, bumps and saves the launch count, and
 * records the first launch time when none is stored. canShow checks those values against the two
 * thresholds set by the setters. show builds the dialog from the setPhrases texts, and its buttons
 * save the opt-out and report the player's choice to AppRaterHelper.
 */
package com.fentebex.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The rating prompt that AppRaterHelper drives. It keeps the launch count, the date of the first
 * launch and whether the player asked not to be asked again in the app's SharedPreferences.
 */
public class AppRater {

	/**
	 * These are the preference file and key names. Renaming any of them drops the counts and
	 * opt-out already stored on installed devices.
	 */
	private static final String PREFS = "apprater";
	private static final String LAUNCH_COUNT = "launch_count";
	private static final String FIRST_LAUNCH = "date_firstlaunch";
	private static final String DONT_SHOW_AGAIN = "dontshowagain";

	private final Activity mActivity;
	private final String mPackageName;
	private final SharedPreferences mPrefs;
	/**
	 * Both thresholds default to 0, so without a setter call canShow passes on the very first
	 * launch unless the player has opted out.
	 */
	private int mDaysBeforePrompt = 0;
	private int mLaunchesBeforePrompt = 0;
	private long mLaunchCount = 0;
	private long mFirstLaunch = 0;
	private boolean mDontShowAgain = false;
	private String mTitle, mMessage, mRateText, mLaterText, mNeverText;

	public AppRater(Activity activity, String packageName) {
		mActivity = activity;
		mPackageName = packageName;
		mPrefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
	}

	public void setDaysBeforePrompt(int days) {
		mDaysBeforePrompt = days;
	}

	public void setLaunchesBeforePrompt(int launches) {
		mLaunchesBeforePrompt = launches;
	}

	/** Reads what the rater keeps and counts this launch. */
	public void loadPreference() {
		mDontShowAgain = mPrefs.getBoolean(DONT_SHOW_AGAIN, false);
		// This is the stored count plus this launch, so the first launch gives 1. Each call adds
		// one more, so calling it twice in one launch counts two launches.
		mLaunchCount = mPrefs.getLong(LAUNCH_COUNT, 0) + 1;
		mFirstLaunch = mPrefs.getLong(FIRST_LAUNCH, 0);
		// A stored 0 means no first launch has been recorded yet. Once a time is saved it is read
		// back on later launches and never moved.
		if (mFirstLaunch == 0) {
			mFirstLaunch = System.currentTimeMillis();
		}
		// commit writes synchronously before returning, so the new count is on disk before any
		// prompt can open.
		mPrefs.edit().putLong(LAUNCH_COUNT, mLaunchCount).putLong(FIRST_LAUNCH, mFirstLaunch).commit();
	}

	public boolean canShow() {
		// The 24L makes the product a long. For example, 30 days is 2,592,000,000 ms, which is
		// above the int maximum of 2,147,483,647. With launches set to 2, the first launch (count
		// 1) fails and the second passes.
		return !mDontShowAgain && mLaunchCount >= mLaunchesBeforePrompt
				&& System.currentTimeMillis() >= mFirstLaunch + mDaysBeforePrompt * 24L * 60 * 60 * 1000;
	}

	public void setPhrases(String title, String message, String rateText, String laterText, String neverText) {
		mTitle = title;
		mMessage = message;
		mRateText = rateText;
		mLaterText = laterText;
		mNeverText = neverText;
	}

	public AlertDialog show() {
		return new AlertDialog.Builder(mActivity).setTitle(mTitle).setMessage(mMessage)
				.setPositiveButton(mRateText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The opt-out is saved before the store is opened, so it stays set even if
						// opening the store fails.
						dontShowAgain();
						rateNow();
						AppRaterHelper.rateIt();
					}
				})
				.setNeutralButton(mLaterText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Later leaves the preferences untouched, so the next launch that meets
						// the thresholds prompts again.
						AppRaterHelper.rateItLater();
					}
				})
				.setNegativeButton(mNeverText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dontShowAgain();
						AppRaterHelper.rateItNever();
					}
				})
				.show();
	}

	public AlertDialog showQuestion(String title, String message, String yesText, String cancelText) {
		return new AlertDialog.Builder(mActivity).setTitle(title).setMessage(message)
				.setPositiveButton(yesText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						AppRaterHelper.likeGame();
					}
				})
				.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						AppRaterHelper.dislikeGame();
					}
				})
				.show();
	}

	/** Opens the app's page in the store. */
	public void rateNow() {
		// This opens a market: URI built from the package name given to the constructor.
		mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mPackageName)));
	}

	private void dontShowAgain() {
		// The in-memory flag is set as well, so canShow also returns false for the rest of this
		// launch.
		mDontShowAgain = true;
		mPrefs.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
	}
}
