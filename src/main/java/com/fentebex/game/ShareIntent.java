/*
 * Opens the system share chooser for a message, a link and an optional PNG image, from the current
 * Unity activity.
 */
package com.fentebex.game;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

public class ShareIntent {

	public static final int REQUEST_CODE = 10001;
	public static Activity unityActivity = null;

	/**
	 * Caches UnityPlayer.currentActivity on first use; later calls keep that first value.
	 */
	public static void FindUnityActivity() {
		if (unityActivity == null) {
			unityActivity = UnityPlayer.currentActivity;
		}
	}
	
	public static void showShareOptions(String imagePath,String message, String url, String emailSubject, String intentTitle) {
		
		FindUnityActivity();
		Intent it = new Intent(Intent.ACTION_SEND);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET); 
		// A non-null path is sent as a file URI of type image/png; otherwise the share is plain
		// text. Text and title both get the message and url joined by a space.
		if(imagePath != null) {
			it.setType("image/png");
			it.putExtra(Intent.EXTRA_STREAM,Uri.parse("file://"+imagePath));
		}else {
			it.setType("text/plain");
		}
		it.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
		
		it.putExtra(Intent.EXTRA_TEXT, message + " " + url );
		it.putExtra(Intent.EXTRA_TITLE, message + " " + url );
		
		FindUnityActivity();
		
		unityActivity.setResult(REQUEST_CODE, it);
		
		unityActivity.startActivityForResult(Intent.createChooser(it, intentTitle), REQUEST_CODE);
	
	}
	  public static void onActivityResult(int request, int response, Intent data) {
	    }

}
