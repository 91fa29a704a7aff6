package com.dravaria.link.document;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.dravaria.link.net2.Base64Codec;
import com.proxy.link.FileLogger;
import com.proxy.link.IESException;
import com.proxy.link.IESSDK;

import java.io.File;

/**
 *
 * This is a simple utility class for opening a document for secure handling
 *
 */
public class DocumentOperation
{
	/**
	 *
	 * Opens the specified file in WPS
	 *
	 *
	 * @param activity The Activity from which the document will be opened.
	 * @param docType The value written to the "name" field of the JSON data passed to WPS.
	 * @param openMode The open mode. Please see {@link DocumentConstant}.
	 * @param filePath Full path to the document.
	 * @param useSecure Whether to open the doc securely.
	 * @return True if the activity was started, false if the file does not exist or no activity was found.
	 * @throws IESException with error code 51 if SDK not initialized.
	 * @throws IESException with error code 10001 if wps not installed.
	 * @throws IESException with error code 10002 if wps not support this file.
	 * @throws IESException with error code 9501 if the file path is invalid.
	 */
	public static boolean openDocument(Activity activity,
									   String docType,
									   String openMode,
									   String filePath,
									   boolean useSecure)
			throws IESException
	{
		if (!IESSDK.isIesInit())
		{
			throw new IESException(51);
		}

		DocAuthPrefs.setEncryptionEnabled(useSecure);

		// get file operated by wps
		File file;
		if (useSecure)
		{
			if (TextUtils.isEmpty(filePath))
			{
				throw new IESException(9501);
			}

			int index = filePath.lastIndexOf(File.separatorChar);
			if (index == -1)
			{
				throw new IESException(9501);
			}
			String parentPath = filePath.substring(0, index);

			if (TextUtils.isEmpty(filePath))
			{
				throw new IESException(9501);
			}

			index = filePath.lastIndexOf(File.separatorChar);
			if (index == -1)
			{
				throw new IESException(9501);
			}

			String fileName = filePath.substring(index + 1);

			File externalStorage = Environment.getExternalStorageDirectory();
			String sPath = externalStorage.getAbsolutePath();
			if (!sPath.endsWith(File.separator))
			{
				sPath += File.separator;
			}

			sPath += ("iES" +
					File.separator +
					"file" +
					File.separator +
					"com.dravaria" +
					File.separator
			);

			String encodedParentPath = new String(Base64Codec.encode(parentPath.getBytes())) + File.separator;
			String fileFullPath = sPath + encodedParentPath + fileName;
			file = new File(fileFullPath);

		}
		else
		{
			file = new File(filePath);
		}

		if (!file.exists())
		{
			return false;
		}

		// check file type
		boolean bSupported = false;
		String filename = file.getName();
		String type = filename.substring(filename.lastIndexOf(".") + 1, filename.length()).toLowerCase();

		if (type.equals("doc")
				|| type.equals("docx")
				|| type.equals("wps")
				|| type.equals("dot")
				|| type.equals("wpt")
				|| type.equals("xls")
				|| type.equals("xlsx")
				|| type.equals("et")
				|| type.equals("ppt")
				|| type.equals("pptx")
				|| type.equals("dps")
				|| type.equals("txt")
				|| type.equals("pdf")
				)
		{
			bSupported = true;
		}

		if (!bSupported)
		{
			FileLogger.debug("WPS can't open this file");
			throw new IESException(10002);
		}

		// open file by intent
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("OpenMode", openMode); // open file with mode [ReadOnly|ReadMode|SaveOnly|Normal]

		String packageId = IESSDK.getContext().getPackageName();
		String jsonData = buildPackageJson(docType, packageId);
		bundle.putString("JsonData", jsonData); // json data format is [{"name":"docName","type":"Package-ID","id":"packageId","Security-Level":"Full-access","Authorization":""},]

		FileLogger.debug(jsonData);

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);

		// check wps is installed or not
		if (isPackageInstalled("cn.wps.moffice_ent"))
		{
			intent.setClassName("cn.wps.moffice_ent",
					"cn.wps.moffice.documentmanager.PreStartActivity2"); //选择包名，直接打开wps软件
		}
		else if (isPackageInstalled("cn.wps.moffice"))
		{
			intent.setClassName("cn.wps.moffice",
					"cn.wps.moffice.documentmanager.PreStartActivity2"); //选择包名，直接打开wps软件
		}
		else if (isPackageInstalled("cn.wps.moffice_eng"))
		{
			intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2"); //选择包名，直接打开wps软件
		}
		else if (isPackageInstalled("com.kingsoft.moffice_ent"))
		{
			intent.setClassName("com.kingsoft.moffice_ent", "cn.wps.moffice.documentmanager.PreStartActivity2"); //选择包名，直接打开wps软件
		}
		else if (isPackageInstalled("com.kingsoft.moffice_pro"))
		{
			intent.setClassName("com.kingsoft.moffice_pro", "cn.wps.moffice.documentmanager.PreStartActivity2"); //选择包名，直接打开wps软件
		}
		else
		{
			FileLogger.debug("Wps is not install");
			throw new IESException(10001);
		}

		intent.setData(Uri.fromFile(file));
		intent.putExtras(bundle);

		try
		{
			activity.startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			FileLogger.logException(e);
			return false;
		}

		FileLogger.debug("Start activity successfully");
		return true;
	}

	/**
	 * Checks whether an app exists for the given package name.
	 *
	 * @param packageName The package name of the app to be tested.
	 * @return
	 * True if the app exists, false otherwise.
	 */
	private static boolean isPackageInstalled(String packageName)
	{
		if (packageName == null || "".equals(packageName))
		{
			return false;
		}

		ApplicationInfo info = null;
		try
		{
			info = IESSDK.getContext().getPackageManager().getApplicationInfo(
					packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES
			);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}

		return info != null;
	}

	private static String buildPackageJson(String docName, String packageId)
	{
		// escape the name so it cannot break out of its JSON string
		String safeName = docName == null ? null : docName.replace("\\", "\\\\").replace("\"", "\\\"");
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		builder.append("{ ");
		builder.append("\"name\" : \"").append(safeName).append("\", ")
				.append("\"type\" : \"Package-ID\",")
				.append("\"id\" : \"").append(packageId).append("\", ")
				.append("\"Security-Level\" : \"Full-access\", ")
				.append("\"Authorization\"  : \"\" ");
		builder.append("},");
		builder.append("]");
		return builder.toString();
	}
}
