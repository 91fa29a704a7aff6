// Stand-in for the WPS Office client SDK (cn.wps.moffice.client AIDL, not on Maven Central): the
// host app's answers to WPS's file events.
package cn.wps.moffice.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface OfficeEventListener extends IInterface {
    int onOpenFile(String fileName, OfficeOutputStream officeStream) throws RemoteException;

    int onSaveFile(OfficeInputStream officeStream, String fileName) throws RemoteException;

    int onCloseFile() throws RemoteException;

    boolean isActionAllowed(String fileName, ActionType actionType) throws RemoteException;

    boolean isValidPackage(String packageId, String packageName) throws RemoteException;

    abstract class Stub extends Binder implements OfficeEventListener {
        @Override
        public IBinder asBinder() { return this; }
    }
}
