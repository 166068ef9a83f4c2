// Stand-in for the Baidu map SDK: the SDK's start-up call. The stand-in needs no set-up, so it does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
