// Stand-in for the TodayStepCounter library's AIDL interface (com.today.step.lib.ISportStepInterface):
// the step service's binder, read in the app's process.
package com.today.step.lib;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISportStepInterface extends IInterface {

    int getCurrentTimeSportStep() throws RemoteException;

    /** today's step records as JSON: [{"today": "yyyy-MM-dd", "date": millis, "step": n}] */
    String getTodaySportStepArray() throws RemoteException;

    String getTodaySportStepArrayByDate(String date) throws RemoteException;

    String getTodaySportStepArrayByStartDateAndDays(String date, int days) throws RemoteException;

    void check() throws RemoteException;

    abstract class Stub extends android.os.Binder implements ISportStepInterface {

        public static ISportStepInterface asInterface(IBinder binder) {
            return binder instanceof ISportStepInterface ? (ISportStepInterface) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
