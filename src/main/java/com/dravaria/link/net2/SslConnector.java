/*
 * Opens HTTPS connections that bypass any configured proxy and use a TLS context built on
 * BksTrustManager and a browser-compatible hostname verifier, both held in static fields shared by
 * all calls. Setup failures are logged and turn into a null return.
 */
package com.dravaria.link.net2;

import android.text.TextUtils;

import com.proxy.link.FileLogger;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public final class SslConnector {
	private static TrustManager trustManagers[];
	private static X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
	
	static {
		// If BksTrustManager cannot be built, trustManagers stays null and SSLContext.init then
		// falls back to the platform default trust managers.
		trustManagers = null;
        try{
        	trustManagers = (new TrustManager[] {
                new BksTrustManager()
            });
        }catch(Exception e){
        	FileLogger.logException(e);
        }
	}
	
	public static HttpsURLConnection openSecureConnection(URL url, String clientCertFileName, String clientCertPassword){
		try{
			// The cast requires an https URL; a connection for any other scheme makes it throw
			// ClassCastException, which is not caught here.
			HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection(Proxy.NO_PROXY);
			SSLContext sslcontext = null;
			javax.net.ssl.KeyManager keyManagers[] = null;
			// no client certificate is configured, so the key store branch is never taken
			String certFileName = null;
			String certPassword = null;
			try{
				// With an empty file name, keyManagers stays null, so the TLS context offers no
				// client certificate.
				if (!TextUtils.isEmpty(certFileName)){
					KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
					FileInputStream clientCertFileInputStream = new FileInputStream(certFileName);
					KeyStore keyStore = KeyStore.getInstance("BKS");
					keyStore.load(clientCertFileInputStream, certPassword.toCharArray());
					kmf.init(keyStore, certPassword.toCharArray());
					keyManagers = kmf.getKeyManagers();
				}
			}catch(Exception e){
				FileLogger.info("extract certificate error \n"+e.toString());
			}
			sslcontext = SSLContext.getInstance("TLS");
			// A new context is built per call; only the socket factory and verifier are attached,
			// and the connection is returned unopened so the caller can still set request
			// properties.
			sslcontext.init(keyManagers, trustManagers, new SecureRandom());
			httpsURLConnection.setHostnameVerifier(hostnameVerifier);
			javax.net.ssl.SSLSocketFactory sslSocketFactory = sslcontext.getSocketFactory();
			httpsURLConnection.setSSLSocketFactory(sslSocketFactory);
			return httpsURLConnection;
		} catch (KeyManagementException e) {
			FileLogger.logException(e);
		} catch (NoSuchAlgorithmException e) {
			FileLogger.logException(e);
		} catch (IOException e) {
			FileLogger.logException(e);
		}
		return null;
	}
}
