/*
 * Validates server certificate chains by handing them to the platform's default X509 trust
 * manager, which is found once at construction.
 */
package com.dravaria.link.net2;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class BksTrustManager implements X509TrustManager {
	
	private X509TrustManager defaultTrustManager;
	
	public BksTrustManager() throws Exception{
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
        // A null KeyStore makes the factory load the system's default trust store; the loop keeps
        // the first X509TrustManager it returns.
        tmf.init((KeyStore) null);
        TrustManager[] tms = tmf.getTrustManagers();
        for(int i=0; i<tms.length; i++){
        	TrustManager tm = tms[i];
        	if(!(tm instanceof X509TrustManager))
        		continue;
        	defaultTrustManager = (X509TrustManager) tm;
        	break;
        }
	}
	
	public void checkClientTrusted(X509Certificate cert[], String authType)
	    throws CertificateException{
		
	}
	
	public void checkServerTrusted(X509Certificate cert[], String authType)
            throws CertificateException{
		// If no such manager was found, every server chain is refused rather than passed.
		if(defaultTrustManager == null)
			throw new CertificateException("No X509TrustManager available");
		defaultTrustManager.checkServerTrusted(cert, authType);
	}
	
	public X509Certificate[] getAcceptedIssuers()
	{
        return null;
	}
	
}
