/*
 * Stand-in for the Play licensing library's ServerManagedPolicy (a licence server, not served
 * here). LicenseChecker refuses every check, so the policy keeps nothing.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
