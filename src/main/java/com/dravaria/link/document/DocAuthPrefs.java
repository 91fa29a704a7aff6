/*
 * Keeps the document permission flags and the encryption switch as booleans in a private
 * SharedPreferences file, read back by the package's other classes. Setters write through
 * commit(), so each value is on disk before the call returns. Getters fall back to a default when
 * a key was never written: false for encryption, true for every other flag. initPrefs must run
 * before any other method, since each one dereferences prefs.
 */
package com.dravaria.link.document;

import android.content.Context;
import android.content.SharedPreferences;

public final class DocAuthPrefs
{
	/**
	 * Null until initPrefs assigns it; every accessor uses it directly, so calling one first
	 * throws NullPointerException.
	 */
	private static SharedPreferences prefs = null;

	public static void initPrefs(Context context)
	{
		prefs = context.getSharedPreferences("ies_doc_auth_config", Context.MODE_PRIVATE);
	}

    /**
     * Written on every document open from the useSecure argument of openDocument, and read by
     * DocEventListener to choose between the encoded-path branch and the plain-file branch.
     */
    static void setEncryptionEnabled(boolean enable)
    {
        prefs.edit().putBoolean("IF_ENCRYPTION", enable).commit();
    }

    static boolean isEncryptionEnabled()
    {
        return prefs.getBoolean("IF_ENCRYPTION", false);
    }

	static void setSaveDisable(boolean disable)
	{
		prefs.edit().putBoolean("SAVE_DISABLE", disable).commit();
	}

	static boolean isSaveDisable()
	{
		// The default true is what isActionAllowed returns for save when nothing was stored, so
		// saving is allowed until a caller stores false; the other flags behave the same way.
		return prefs.getBoolean("SAVE_DISABLE", true);
	}

	static void setSaveAsDisable(boolean disable)
	{
		prefs.edit().putBoolean("SAVE_AS_DISABLE", disable).commit();
	}

	static boolean isSaveAsDisable()
	{
		return prefs.getBoolean("SAVE_AS_DISABLE", true);
	}

	static void setCopyDisable(boolean disable)
	{
		prefs.edit().putBoolean("COPY_DISABLE", disable).commit();
	}

	static boolean isCopyDisable()
	{
		return prefs.getBoolean("COPY_DISABLE", true);
	}

	static void setCutDisable(boolean disable)
	{
		prefs.edit().putBoolean("CUT_DISABLE", disable).commit();
	}

	static boolean isCutDisable()
	{
		return prefs.getBoolean("CUT_DISABLE", true);
	}

	static void setPasteDisable(boolean disable)
	{
		prefs.edit().putBoolean("PASTE_DISABLE", disable).commit();
	}

	static boolean isPasteDisable()
	{
		return prefs.getBoolean("PASTE_DISABLE", true);
	}

	static void setShareDisable(boolean disable)
	{
		prefs.edit().putBoolean("SHARE_DISABLE", disable).commit();
	}

	static boolean isShareDisable()
	{
		return prefs.getBoolean("SHARE_DISABLE", true);
	}

	static void setPrintDisable(boolean disable)
	{
		prefs.edit().putBoolean("PRINT_DISABLE", disable).commit();
	}

	static boolean isPrintDisable()
	{
		return prefs.getBoolean("PRINT_DISABLE", true);
	}

	static void setSpellCheckDisable(boolean disable)
	{
		prefs.edit().putBoolean("SPELLCHECK_DISABLE", disable).commit();
	}

	static boolean isSpellCheckDisable()
	{
		return prefs.getBoolean("SPELLCHECK_DISABLE", true);
	}

	static void setMultiDocChangeDisable(boolean disable)
	{
		prefs.edit().putBoolean("MULTIDOCCHANGE_DISABLE", disable).commit();
	}

	static boolean isMultiDocChangeDisable()
	{
		return prefs.getBoolean("MULTIDOCCHANGE_DISABLE", true);
	}

	static void setQuickCloseReviseModeDisable(boolean disable)
	{
		prefs.edit().putBoolean("QUICK_CLOSE_REVISEMODE_DISABLE", disable).commit();
	}

	static boolean isQuickCloseReviseModeDisable()
	{
		return prefs.getBoolean("QUICK_CLOSE_REVISEMODE_DISABLE", true);
	}

	static void setEditRevisionDisable(boolean disable)
	{
		prefs.edit().putBoolean("EDIT_REVISION_DISABLE", disable).commit();
	}
}
