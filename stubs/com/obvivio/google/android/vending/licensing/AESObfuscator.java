// Stand-in for AESObfuscator of the Google License Verification Library (LVL), relocated to
// com.obvivio.google.android.vending.licensing. Nothing is stored, so nothing is obfuscated.
package com.obvivio.google.android.vending.licensing;

public class AESObfuscator {
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
