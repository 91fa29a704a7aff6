/*
 * Process-wide entry point for the SDK. It loads the native libraries, hands the Android context
 * to mediastreamer and the native core, and signs in. It then keeps the native core running by
 * calling nativeIterate on the main looper every 25 ms. The static setContext must run before the
 * first getInstance, because getInstance dereferences the stored context. signIn stores the data
 * path, pushes extra parameters, starts the web sign-in and starts the iterate loop on its first
 * call. Group chat info is read back from a text file under the data path.
 */
package us.talnevel.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.linphone.mediastream.MediastreamerAndroidContext;

public class CoreService {
	
	 	/**
	 	 * Created on the first getInstance call and reused for the life of the process.
	 	 */
	 	private static CoreService mInstance;
	    /**
	     * Null until the first signIn; once set, it shows the iterate loop has been started.
	     */
	    private Handler mHandler = null;
	    private PhoneService mPhoneService = null;
	    /**
	     * Set from signIn's param argument and used as the directory that holds cjcc.txt.
	     */
	    private String mDataPath = "";

	    /**
	     * Stored by the static setContext and passed to nativeInit; getInstance calls toString on
	     * it, so it must be set first.
	     */
	    private static Object mContext;

	    private CoreService() {
	    }

	    /**
	     * Precondition: setContext(Object) must have stored a non-null context, or the diagnostic
	     * print throws NullPointerException on first creation.
	     */
	    public static CoreService getInstance() {
	        if (mInstance == null) {
	            mInstance = new CoreService();
	            System.err.println("CoreService getInstance " + mContext.toString());
	        }
	        return mInstance;
	    }

	    static {
	        // One try block covers every load, so a failure stops the remaining libraries from
	        // loading. The error is only printed, and later calls to native methods that never got
	        // linked throw UnsatisfiedLinkError.
	        synchronized (CoreService.class) {
	            try {
	                System.loadLibrary("crypto");
	                System.loadLibrary("curl");
	                System.loadLibrary("bctoolbox");
	                System.loadLibrary("ortp");
	                System.loadLibrary("mediastreamer_base");
	                System.loadLibrary("mediastreamer_voip");
	                System.loadLibrary("linphone");
	                System.loadLibrary("gzjtsdk");
	                System.err.println("SDK: load library done");
	            } catch (UnsatisfiedLinkError e) {
	                System.err.println("WARNING: Could not load library " + e.getMessage());
	            }
	        }
	    }
	    private native static void nativeAddParamPair(String k,String v);
	    
	    private native static void nativeEnableKeepalive(boolean enable);

	    private native static void nativeGetCjccGroupChatInfo();

	    private native static Common.CoreStatus nativeGetCoreStatus();

	    private native static void nativeInit(Object context);

	    private native static void nativeIterate();

	    private native static void nativeReconnect();

	    private native static void nativeRegisterRefresh();

	    private native static void nativeSetCjccGroupChatInfo(String devid, String creator, String mainName, String groupName);

	    private native static void nativeSetDebugMode(boolean enable, String str);

	    private native static void nativeSetPowerManager(Object powerManager);

	    private native static void nativeSignIn(String clientId, String location, String token, CoreStatusListener statusListener, Map<String, String> extraPara);

	    private native static void nativeSignInWeb(String clientId, String domain, String secret, String serverurl, String param, String imei, String clientVersion, String phoneType, String clientOS, CoreStatusListener statusListener, Map<String, String> extraPara);

	    private native static void nativeSignOut();

	    /**
	     * signIn passes a Context, so Java picks this overload over the static Object one, and
	     * nativeInit is not called from signIn. It hands the PowerManager to native code; a null
	     * context throws here.
	     */
	    private void setContext(Context aContext) {
	    	MediastreamerAndroidContext.setContext(aContext);
	        nativeSetPowerManager(aContext.getSystemService(Context.POWER_SERVICE));
	    }
	    
	    public static void setContext(Object aContext) {
	    	// A null context is rejected with a message, and any earlier context stays in place.
	    	if(aContext == null){
	    		System.err.println("CoreService setContext with unexpected null param");
	    		return;
	    	}

            // Locks on the class object, the same lock the static library loader uses.
            synchronized (CoreService.class) {
				System.err.println("CoreService setContext " + aContext.toString());
                mContext = aContext;
                MediastreamerAndroidContext.setContext(mContext);
                nativeInit(mContext);
            }
	    }
	    
	    // Drives the native core loop on the main thread every 25 ms
	    private void startIterate() {
	        // Each run schedules itself again, so once started the loop never stops. The 25 ms is
	        // counted from the end of each run, giving at most about 40 iterations per second.
	        Runnable runnable = new Runnable() {
	            @Override
	            public void run() {
	                CoreService.nativeIterate();
	                CoreService.this.mHandler.postDelayed(this, 25);
	            }
	        };
	        this.mHandler.postDelayed(runnable, 25);
	    }

	    /**
	     * Each entry goes to native code one pair at a time; a null key or value throws at
	     * toString.
	     */
	    private void traversalMap(Map<String, String> param) {
	        if (param == null || param.isEmpty()) {
	            return;
	        }
	        Iterator<Entry<String, String>> iterator = param.entrySet().iterator();
	        while (iterator.hasNext()) {
	            Entry<String, String> entry = iterator.next();
	            nativeAddParamPair(entry.getKey().toString(), entry.getValue().toString());
	        }
	    }

	    /**
	     * Calls native code first, then reads cjcc.txt under mDataPath one line per buffer: devid,
	     * creator, mainName, groupName, party list. Values are appended, not assigned. An empty or
	     * missing first line, or any IOException, appends empty strings instead. If the file runs
	     * out after the first line, readLine returns null and StringBuffer.append adds the text
	     * "null". Example: mDataPath "/data/app" reads "/data/app/cjcc.txt".
	     */
	    public void getCjccGroupChatInfo(StringBuffer devid, StringBuffer creator, StringBuffer mainName, StringBuffer groupName, StringBuffer clientPartyList) {
	        nativeGetCjccGroupChatInfo();
	        String path = this.mDataPath + "/cjcc.txt";
	        try {
	            BufferedReader br = new BufferedReader(new FileReader(path));
	            String local_devid = br.readLine();
	            Log.d("CJCC_JAVA", "getCjccGroupChatInfo  " + local_devid);
	            if (local_devid == null ||  local_devid.isEmpty()) {
	                devid.append("");
	                creator.append("");
	                mainName.append("");
	                groupName.append("");
	                clientPartyList.append("");
	                return;
	            }
	            devid.append(local_devid);
	            creator.append(br.readLine());
	            mainName.append(br.readLine());
	            groupName.append(br.readLine());
	            clientPartyList.append(br.readLine());
	        } catch (IOException e) {
	            Log.d("CoreService", "getCjccGroupChatInfo v " + e.toString());
	            devid.append("");
	            creator.append("");
	            mainName.append("");
	            groupName.append("");
	            clientPartyList.append("");
	        }
	    }

	    public Common.CoreStatus getCoreStatus() {
	        return nativeGetCoreStatus();
	    }

	    public PhoneService getPhoneService() {
	        // Created lazily; later calls return the same PhoneService.
	        if (this.mPhoneService == null) {
	            this.mPhoneService = new PhoneService();
	        }
	        return this.mPhoneService;
	    }

	    public void reconnect() {
	        nativeReconnect();
	    }

	    public void registerRefresh() {
	        nativeRegisterRefresh();
	    }

	    public void setCjccGroupChatInfo(String devid, String creator, String mainName, String groupName) {
	        Log.d("CJCC_JAVA", "setCjccGroupChatInfo  " + devid + "/" + creator + "/" + mainName + "/" + groupName);
	        nativeSetCjccGroupChatInfo(devid, creator, mainName, groupName);
	    }

	    /**
	     * Each empty string becomes null before the native call, and a null argument throws at
	     * isEmpty. Extra parameters go through traversalMap, so native sign-in gets null as its
	     * map. Only the first signIn creates the handler and starts the iterate loop, so repeated
	     * sign-ins never start a second loop.
	     */
	    public void signIn(String clientId, String domain, String secret, String serverurl, String param, String imei,
	                       String clientVersion, String phoneType, String clientOS, CoreStatusListener statusListener, Map<String, String> extraPara, Context aContext) {
	        String temp_clientId;
	        String temp_domain;
	        String tmp_secret;
	        String temp_serverurl;
	        String temp_param;
	        String temp_imei;
	        String temp_clientVersion;
	        String temp_phoneType;
	        String temp_clientOS;

	        if (clientId.isEmpty()) {
	            temp_clientId = null;
	        } else {
	            temp_clientId = clientId;
	        }
	        if (domain.isEmpty()) {
	            temp_domain = null;
	        } else {
	            temp_domain = domain;
	        }
	        if (secret.isEmpty()) {
	            tmp_secret = null;
	        } else {
	            tmp_secret = secret;
	        }
	        if (serverurl.isEmpty()) {
	            temp_serverurl = null;
	        } else {
	            temp_serverurl = serverurl;
	        }
	        if (param.isEmpty()) {
	            temp_param = null;
	        } else {
	            temp_param = param;
	        }
	        if (imei.isEmpty()) {
	            temp_imei = null;
	        } else {
	            temp_imei = imei;
	        }
	        if (clientVersion.isEmpty()) {
	            temp_clientVersion = null;
	        } else {
	            temp_clientVersion = clientVersion;
	        }
	        if (phoneType.isEmpty()) {
	            temp_phoneType = null;
	        } else {
	            temp_phoneType = phoneType;
	        }
	        if (clientOS.isEmpty()) {
	            temp_clientOS = null;
	        } else {
	            temp_clientOS = clientOS;
	        }
	        // mDataPath keeps the raw param, not the null-mapped one, so an empty param makes
	        // getCjccGroupChatInfo read "/cjcc.txt".
	        this.mDataPath = param;
	        setContext(aContext);
	        traversalMap(extraPara);
	        nativeSignInWeb(temp_clientId, temp_domain, tmp_secret, temp_serverurl, temp_param, temp_imei, temp_clientVersion, temp_phoneType, temp_clientOS, statusListener, null);
	        if (this.mHandler == null) {
	            this.mHandler = new Handler(Looper.getMainLooper());
	            startIterate();
	        }
	    }

	    public void signOut() {
	        nativeSignOut();
	    }
}
