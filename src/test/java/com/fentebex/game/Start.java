/*
 * Replays a script of calls against the game's activity under Robolectric and prints what each
 * call causes. play starts MainActivity bound to an unpaid billing store. It then reads the file
 * named by the calls property and turns each line into tokens. run handles a line either as a
 * lifecycle, dialog, back or set command, or as a reflective static call into the game's package.
 * settle then drains the UI thread and background billing work, and report prints activities
 * started and any newly shown dialog. The static controller, lastForResult and lastDialog carry
 * state from one line to the next.
 */
package com.fentebex.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.UnpaidStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The example host: starts MainActivity as the Unity player does, then plays a file of the game's
 * calls (-Dcalls=FILE) and prints what the game receives, the activities started and the dialogs shown.
 * Run it with: mvn -q test -Dtest=Start -Dcalls=examples/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * Shared with run, so that script lines such as pause or destroy drive the same activity that
	 * startGame built.
	 */
	static ActivityController<MainActivity> controller;
	/**
	 * The latest start with a request code, kept by report for the next back command; run clears
	 * it after back, so a second back with no new start throws.
	 */
	private static IntentForResult lastForResult;
	/**
	 * Lets report print each dialog once, not again on every later line while it stays the latest.
	 */
	private static AlertDialog lastDialog;

	/** Starts MainActivity, with the binding to Google Play's billing service reaching the given store. */
	public static MainActivity startGame(IInAppBillingService.Stub store) {
		// Must come before buildActivity, so any bind the activity makes during the lifecycle
		// steps that setup runs reaches this store.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", store.getClass().getName()), store);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller.get();
	}

	/** Runs the UI thread until it is idle and the work the plug-in started off it has ended. */
	public static void settle() throws InterruptedException {
		// One idle pass is not enough: a background thread may post its result to the main looper
		// after the pass, so the loop repeats every 5 ms until no such thread lives and the looper
		// is idle.
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (!backgroundWork() && shadowOf(Looper.getMainLooper()).isIdle()) return;
			Thread.sleep(5);
		}
	}

	private static boolean backgroundWork() {
		// Billing work is recognised only by the thread name IabHelper; threads with other names
		// are not waited for.
		for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("IabHelper")) return true;
		return false;
	}

	@Test
	public void play() throws Exception {
		MainActivity activity = startGame(new UnpaidStore(RuntimeEnvironment.getApplication()));
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			line = line.trim();
			// Blank lines and lines starting with # are skipped, so they print nothing and report
			// nothing.
			if (line.isEmpty() || line.startsWith("#")) continue;
			System.out.println("> " + line);
			try {
				run(activity, tokens(line));
				settle();
			} catch (Throwable e) {
				// Reflective calls wrap the game's own exception, so it is unwrapped to print the
				// real cause; any failure still falls through to report.
				if (e instanceof InvocationTargetException) e = e.getCause();
				System.out.println("cannot run: " + e);
			}
			report(activity);
		}
	}

	/** Words, or "quoted text". */
	private static List<String> tokens(String line) {
		List<String> t = new ArrayList<String>();
		// Quotes group words and are dropped: set a.B.msg "x y" gives [set, a.B.msg, x y], and ""
		// gives an empty token.
		Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
		while (m.find()) t.add(m.group(1) != null ? m.group(1) : m.group(2));
		return t;
	}

	private static void run(MainActivity activity, List<String> t) throws Exception {
		switch (t.get(0)) {
			case "pause": controller.pause(); return;
			case "resume": controller.resume(); return;
			case "stop": controller.stop(); return;
			case "destroy": controller.destroy(); return;
			case "press": press(t.get(1)); return;
			case "back": back(activity, lastForResult); lastForResult = null; return;
			case "set": set(t); return;
		}
		// Takes the first public static method whose name and parameter count match; overloads of
		// equal count are not told apart.
		for (Method m : Class.forName("com.fentebex.game." + t.get(0)).getMethods()) {
			if (m.getName().equals(t.get(1)) && m.getParameterCount() == t.size() - 2 && Modifier.isStatic(m.getModifiers())) {
				Object[] args = new Object[m.getParameterCount()];
				for (int i = 0; i < args.length; i++) args[i] = convert(t.get(i + 2), m.getParameterTypes()[i]);
				Object result = m.invoke(null, args);
				if (m.getReturnType() != void.class) System.out.println("= " + result);
				return;
			}
		}
		// A line with a single unknown word throws before this, on the missing method token, and
		// play prints that as cannot run.
		throw new NoSuchMethodException(t.get(0) + "." + t.get(1) + " with " + (t.size() - 2) + " arguments");
	}

	/**
	 * Returns the literal null for any type. Ints and booleans are parsed, and other types get the
	 * text itself. A Map comes from a=1,b=2 as {a=1, b=2}, and a pair without = throws.
	 */
	private static Object convert(String value, Class<?> type) {
		if (value.equals("null")) return null;
		if (type == int.class) return Integer.parseInt(value);
		if (type == boolean.class) return Boolean.parseBoolean(value);
		if (type == Map.class) {
			Map<String, String> map = new HashMap<String, String>();
			for (String pair : value.split(",")) map.put(pair.split("=")[0], pair.split("=")[1]);
			return map;
		}
		return value;
	}

	/** The user presses the latest dialog's button with this text. */
	private static void press(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The constants run -1, -2, -3, so the search covers positive, negative and neutral
		// buttons in that order.
		for (int which = AlertDialog.BUTTON_POSITIVE; which >= AlertDialog.BUTTON_NEUTRAL; which--) {
			Button button = dialog == null ? null : dialog.getButton(which);
			if (button != null && button.getText().toString().equals(text)) {
				button.performClick();
				return;
			}
		}
		throw new IllegalArgumentException("no button " + text);
	}

	/** The user backs out of an activity started for a result; its result goes to MainActivity. */
	static void back(MainActivity activity, IntentForResult started) throws Exception {
		if (started == null) throw new IllegalStateException("no activity started for a result");
		int resultCode = Activity.RESULT_CANCELED;
		Intent data = null;
		// An intent without a component is answered as cancelled with no data. Otherwise the named
		// activity is built, backed out of, and its own result is delivered.
		if (started.intent.getComponent() != null) {
			Class<? extends Activity> c = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity screen = Robolectric.buildActivity(c, started.intent).setup().get();
			screen.onBackPressed();
			resultCode = shadowOf(screen).getResultCode();
			data = shadowOf(screen).getResultIntent();
		}
		shadowOf(activity).callOnActivityResult(started.requestCode, resultCode, data);
	}

	/** Sets a value that a stand-in holds for its server: "set Class.field value", or "set Class.map key value". */
	@SuppressWarnings("unchecked")
	private static void set(List<String> t) throws Exception {
		int dot = t.get(1).lastIndexOf('.');
		// The last dot splits class from field, so the class needs its full name: a.b.C.count 5
		// reads field count of a.b.C and sets it to 5.
		Field f = Class.forName(t.get(1).substring(0, dot)).getField(t.get(1).substring(dot + 1));
		if (Map.class.isAssignableFrom(f.getType())) ((Map<String, String>) f.get(null)).put(t.get(2), t.get(3));
		else f.set(null, convert(t.get(2), f.getType()));
	}

	private static void report(MainActivity activity) {
		List<IntentForResult> newest = new ArrayList<IntentForResult>();
		// Each entry taken is put at the front, reversing the order Robolectric hands them out,
		// and taking them drains the queue so each start prints once.
		for (IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) newest.add(0, started);
		for (IntentForResult started : newest) {
			System.out.println("started " + describe(started.intent) + (started.requestCode >= 0 ? " for result " + started.requestCode : ""));
			// Entries without a request code are printed but never become the target of back.
			if (started.requestCode >= 0) lastForResult = started;
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
			lastDialog = dialog;
			StringBuilder s = new StringBuilder("dialog \"" + shadowOf(dialog).getTitle() + "\" \"" + shadowOf(dialog).getMessage() + "\"");
			for (int which = AlertDialog.BUTTON_POSITIVE; which >= AlertDialog.BUTTON_NEUTRAL; which--) {
				Button button = dialog.getButton(which);
				if (button != null && button.getText().length() > 0) s.append(" [").append(button.getText()).append("]");
			}
			System.out.println(s);
		}
	}

	/**
	 * Extras are sorted by key for stable output. Nested Intent extras are described recursively
	 * in brackets, and a missing action prints as null.
	 */
	private static String describe(Intent intent) {
		StringBuilder s = new StringBuilder(String.valueOf(intent.getAction()));
		if (intent.getComponent() != null) s.append(" component=").append(intent.getComponent().getClassName());
		if (intent.getType() != null) s.append(" type=").append(intent.getType());
		if (intent.getData() != null) s.append(" data=").append(intent.getData());
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : new TreeSet<String>(extras.keySet())) {
				Object value = extras.get(key);
				s.append(" ").append(key).append("=").append(value instanceof Intent ? "[" + describe((Intent) value) + "]" : value);
			}
		}
		return s.toString();
	}
}
