/*
 * Launches app screens by fully-qualified class name: it sets an explicit component in the app's
 * own package on the given Intent. The start call is skipped when the Context, Fragment or
 * Activity is null. showDocAttr converts the DocShower and sends it, with the open-folder flag, to
 * the attribute screen.
 */
package com.prirator.utli

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.prirator.model.DocShower

fun startActivity(context: Context?, classPath: String, fileIntent: Intent) {
    fileIntent.component = ComponentName(AppUtil.getPackageName(context), classPath)
    context?.startActivity(fileIntent)
}

fun showDocAttr(context: Context?, docShower: DocShower, openDir: Boolean) {


    val doc = docShower.convertDoc()
    val docAttrIntent = Intent()
    docAttrIntent.putExtra("INTENT_DOC_PARAMS", doc)
    docAttrIntent.putExtra("INTENT_OPEN_FILE_PATH", openDir)
    startActivity(context, "com.velbevan.workplus.module.docs_center.activity.DocAttrActivity", docAttrIntent)
}

fun startActivityForResult(context: Fragment?, classPath:String, fileIntent: Intent, requestCode:Int) {

    // The package comes from the fragment's host context, which is null while the fragment is
    // detached.
    fileIntent.component = ComponentName(AppUtil.getPackageName(context?.context), classPath)
    context?.startActivityForResult(fileIntent, requestCode)
}

fun startActivityForResult(context: Activity?, classPath:String, fileIntent: Intent, requestCode:Int) {

    fileIntent.component = ComponentName(AppUtil.getPackageName(context), classPath)
    context?.startActivityForResult(fileIntent, requestCode)
}
