// Stand-in for LicenseCheckerCallback of the Google License Verification Library (LVL), relocated
// to com.obvivio.google.android.vending.licensing.
package com.obvivio.google.android.vending.licensing;

public interface LicenseCheckerCallback {
	void allow(int reason);

	void dontAllow(int reason);

	void applicationError(int errorCode);
}
