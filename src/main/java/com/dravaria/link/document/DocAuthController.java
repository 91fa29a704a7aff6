package com.dravaria.link.document;

/**
 * DocAuthController
 *
 * This class provide some api to disable copy/paste/share/print and etc.
 * User should only call those api which will disable the copy/paste/share/print and other functions.
 *
 */
public class DocAuthController
{
	/**
	 * SaveDisable
	 *
	 * When set as true, the save button is enabled [default].
	 * When set as false, the save button is disabled.
	 *
	 * @param disable
	 */
	public static void setSaveDisable(boolean disable)
	{
		DocAuthPrefs.setSaveDisable(disable);
	}

	/**
	 * SaveAsDisable
	 *
	 * When set as true, the save as button is enabled [default].
	 * When set as false, the save as button is disabled.
	 *
	 * @param disable
	 */
	public static void setSaveAsDisable(boolean disable)
	{
		DocAuthPrefs.setSaveAsDisable(disable);
	}

	/**
	 * CopyDisable
	 *
	 * When set as true, the copy button is enabled [default].
	 * When set as false, the copy button is disabled.
	 *
	 * @param disable
	 */
	public static void setCopyDisable(boolean disable)
	{

		DocAuthPrefs.setCopyDisable(disable);
	}

	/**
	 * CutDisable
	 *
	 * When set as true, the cut button is enabled [default].
	 * When set as false, the cut button is disabled.
	 *
	 * @param disable
	 */
	public static void setCutDisable(boolean disable)
	{
		DocAuthPrefs.setCutDisable(disable);
	}

	/**
	 * PasteDisable
	 *
	 * When set as true, the paste button is enabled [default].
	 * When set as false, the paste button is disabled.
	 *
	 * @param disable
	 */
	public static void setPasteDisable(boolean disable)
	{
		DocAuthPrefs.setPasteDisable(disable);
	}

	/**
	 * When set as true, the share button is enabled [default].
	 * When set as false, the share button is disabled.
	 *
	 * @param disable
	 */
	public static void setShareDisable(boolean disable)
	{
		DocAuthPrefs.setShareDisable(disable);
	}

	/**
	 * When set as true, the print button is enabled [default].
	 * When set as false, the print button is disabled.
	 * @param disable
	 */
	public static void setPrintDisable(boolean disable)
	{
		DocAuthPrefs.setPrintDisable(disable);
	}

	/**
	 * When set as true, the spellcheck button is enabled [default].
	 * When set as false, the spellcheck button is disabled.
	 * @param disable
	 */
	public static void setSpellCheckDisable(boolean disable)
	{
		DocAuthPrefs.setSpellCheckDisable(disable);
	}

	/**
	 * When set as true, multi docs can be changed mode, such as edit mode and
	 * review mode .When set as false,docs can't be changed mode.
	 *
	 * @param disable
	 */
	public static void setMultiDocChangeDisable(boolean disable)
	{
		DocAuthPrefs.setMultiDocChangeDisable(disable);
	}

	/**
	 * When set as true, press back button, the document can quick close
	 * revise mode.When set as false,the document can't quick close revise
	 * mode.
	 * @param disable
	 */
	public static void setQuickCloseReviseModeDisable(boolean disable)
	{
		DocAuthPrefs.setQuickCloseReviseModeDisable(disable);
	}

	/**
	 * Stores the edit revision setting. The stored value is not consulted
	 * when wps asks whether editing revisions is allowed; that action is always refused.
	 * @param disable
	 */
	public static void setEditRevisionDisable(boolean disable)
	{
		DocAuthPrefs.setEditRevisionDisable(disable);
	}

}
