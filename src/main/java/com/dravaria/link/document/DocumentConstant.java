package com.dravaria.link.document;

/**
 * This class define all modes for open mode.(e.g."ReadOnly", "ReadMode", "SaveOnly", "Normal")
 *
 * The chosen mode is passed to WPS as the "OpenMode" extra.
 */
public class DocumentConstant
{
	/**
	 * ReadOnly mode
	 */
	public static final String READ_ONLY = "ReadOnly";

	/**
	 * ReadMode
	 */
	public static final String READ_MODE = "ReadMode";

	/**
	 * SaveOnly mode
	 */
	public static final String SAVE_ONLY = "SaveOnly";

	/**
	 * Normal mode
	 */
	public static final String NORMAL = "Normal";
}
