/*
 * Stand-in: the app's fork of Apache Cordova 10.1.1's CordovaInterface (Apache License 2.0):
 * Cordova's interface with every member kept, plus getFragment(), the fragment that hosts the
 * light app's web view (the app's plugins show dialogs on its FragmentManager). A host that has no
 * fragment (Cordova's own CordovaInterfaceImpl) answers null.
 */
package org.apache.cordova;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {

    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

    void setActivityResultCallback(CordovaPlugin plugin);

    AppCompatActivity getActivity();

    Context getContext();

    Object onMessage(String id, Object data);

    ExecutorService getThreadPool();

    void requestPermission(CordovaPlugin plugin, int requestCode, String permission);

    void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions);

    boolean hasPermission(String permission);

    /** Fork: the fragment hosting the web view, or null when the host is not a fragment. */
    default Fragment getFragment() {
        return null;
    }
}
