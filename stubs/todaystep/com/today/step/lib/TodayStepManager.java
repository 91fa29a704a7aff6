// Stand-in for the TodayStepCounter library (com.today.step.lib), a device: the phone's step sensor and
// the service that counts its steps. init keeps the application; steps come from TodayStepService.walk.
package com.today.step.lib;

import android.app.Application;

public class TodayStepManager {

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }
}
