// Stand-in for the umeng resource lookup helper (com.umeng.socialize.common.b): finds app resources by type and name.
package com.umeng.socialize.common;

import android.content.Context;

import java.util.Locale;

public class b {
	public enum a_2 {
		STRING
	}

	public static int a(Context context, a_2 type, String name) {
		return context.getResources().getIdentifier(name, type.name().toLowerCase(Locale.ROOT), context.getPackageName());
	}
}
