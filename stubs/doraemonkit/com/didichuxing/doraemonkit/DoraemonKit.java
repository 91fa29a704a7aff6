// Stand-in for DoraemonKit (com.didichuxing.doraemonkit), the in-app debugging panel: install keeps
// the application it was installed on; no panel is shown.
package com.didichuxing.doraemonkit;

import android.app.Application;

public class DoraemonKit {

    private static Application sApplication;

    public static void install(Application application) {
        sApplication = application;
    }

}
