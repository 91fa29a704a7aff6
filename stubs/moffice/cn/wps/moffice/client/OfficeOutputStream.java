// Stand-in for the WPS Office client SDK (cn.wps.moffice.client AIDL, not on Maven Central): a
// stream that the host app fills with the bytes of a file WPS opens.
package cn.wps.moffice.client;

import android.os.RemoteException;

public interface OfficeOutputStream {
    int write(byte[] buffer, int offset, int count) throws RemoteException;

    void close() throws RemoteException;
}
