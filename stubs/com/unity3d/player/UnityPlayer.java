/*
 * Stand-in for the Unity player's UnityPlayer (the host program that loads this plug-in).
 * UnitySendMessage prints one line per message and keeps what the game received.
 * Loading it loads the game's native side (stubs/native/game_native.c).
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	public static Activity currentActivity;
	/** Each message the game received, as "object method text". */
	public static final List<String> messages = new ArrayList<String>();

	static {
		System.loadLibrary("gamenative");
	}

	public static void UnitySendMessage(String object, String method, String text) {
		String message = object + " " + method + " " + text;
		System.out.println("UnitySendMessage " + message);
		messages.add(message);
	}
}
