/*
 * Stand-in for the Tapjoy ad service (its SDK is not served): only the members the plug-in calls.
 */
package com.tapjoy;

public interface TapjoyViewNotifier {
	void viewWillOpen(int viewType);
	void viewWillClose(int viewType);
	void viewDidOpen(int viewType);
	void viewDidClose(int viewType);
}
