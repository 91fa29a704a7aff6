// Stand-in for LeakCanary 1.x (com.squareup.leakcanary; its POM needs com.android.support, which Maven
// Central doesn't serve): install keeps the application it watches; no heap is analysed.
package com.squareup.leakcanary;

import android.app.Application;

public final class LeakCanary {

    private static Application sWatched;

    public static void install(Application application) {
        sWatched = application;
    }

}
