// Stand-in for the WPS Office client SDK (cn.wps.moffice.client AIDL, not on Maven Central): a
// stream WPS hands over when it saves a file.
package cn.wps.moffice.client;

import android.os.RemoteException;

public interface OfficeInputStream {
    /** Reads into buffer; the count read goes to readLen[0]. Returns a negative value at the end. */
    int read(byte[] buffer, int[] readLen) throws RemoteException;

    void close() throws RemoteException;
}
