// Stand-in for the Bugly crash-report SDK's init entry (com.tencent.buglyx.a.a(Context)).
// Reports nothing: no run reaches a host outside this machine.
package com.tencent.buglyx;

import android.content.Context;

public final class a {
    private a() {
    }

    public static void a(Context context) {
    }
}
