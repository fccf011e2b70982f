// Stand-in for ServerManagedPolicy of the Google License Verification Library (LVL), relocated to
// com.obvivio.google.android.vending.licensing. The licence server can't be had, so there is no
// server answer to keep.
package com.obvivio.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
