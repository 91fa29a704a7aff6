// Stand-in for the WPS Office client SDK (cn.wps.moffice.client AIDL, not on Maven Central): the
// host app's authorization code for WPS.
package cn.wps.moffice.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface OfficeAuthorization extends IInterface {
    int getAuthorization(String[] authorization) throws RemoteException;

    abstract class Stub extends Binder implements OfficeAuthorization {
        @Override
        public IBinder asBinder() { return this; }
    }
}
