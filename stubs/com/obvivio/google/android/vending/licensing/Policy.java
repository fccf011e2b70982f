// Stand-in for Policy of the Google License Verification Library (LVL), relocated to
// com.obvivio.google.android.vending.licensing. Only the reason the stand-in checker gives.
package com.obvivio.google.android.vending.licensing;

public interface Policy {
	// The server's answer "not licensed", as LVL passes it to dontAllow.
	int NOT_LICENSED = 0x0231;
}
