// Stand-in for LicenseChecker of the Google License Verification Library (LVL), relocated to
// com.obvivio.google.android.vending.licensing. The licence server can't be had: every check is
// answered as the server's refusal, dontAllow(Policy.NOT_LICENSED), later on the main thread
// (the callers show dialogs from the callback). It never allows.
package com.obvivio.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
	}

	public synchronized void checkAccess(final LicenseCheckerCallback callback) {
		handler.post(new Runnable() {
			public void run() {
				callback.dontAllow(Policy.NOT_LICENSED);
			}
		});
	}

	// Answers not yet given are dropped, as LVL does when the checker is destroyed.
	public synchronized void onDestroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
