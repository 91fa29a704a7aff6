// Stand-in for the WPS Office client SDK (cn.wps.moffice.client AIDL, not on Maven Central): the
// binder a host app's service returns to WPS.
package cn.wps.moffice.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface OfficeServiceClient extends IInterface {
    OfficeAuthorization getAuthorization() throws RemoteException;

    OfficeEventListener getOfficeEventListener() throws RemoteException;

    abstract class Stub extends Binder implements OfficeServiceClient {
        @Override
        public IBinder asBinder() { return this; }
    }
}
