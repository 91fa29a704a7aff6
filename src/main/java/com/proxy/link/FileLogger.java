/*
 * Writes timestamped, level-filtered log lines to per-day text files in an "iNode/log" folder on
 * external storage, and can also echo them to Logcat. The public methods debug, info and
 * logException all go through writeLog. writeLog checks the shared level, rotates the day's file
 * by size, and appends one line. deleteOldLogs uses parseLogDate to read each file's date from its
 * name and removes files that are too old or dated in the future.
 */
package com.proxy.link;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileLogger {

	static String logDirectory;

	/**
	 * Highest level written. A call with a larger lvl is dropped, so with the default 3, Fatal
	 * through Info are kept and Debug (4) and Detail (5) are not.
	 */
	private static int level = 3;

	static {

		String sdDirPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		if (!sdDirPath.endsWith(File.separator)) {
			sdDirPath += File.separator;
		}

		logDirectory = sdDirPath + "iNode" + File.separator
				+ "log";
		// The result is ignored; writeLog tries mkdir again if the folder is still missing.
		new File(logDirectory).mkdirs();

	}

	/**
	 * Logcat echoing is on only when Build.PRODUCT equals one of these two names.
	 */
	private static boolean debugEnabled = "google_sdk".equals(Build.PRODUCT) || "sdk".equals(Build.PRODUCT);

	static void setLevel(int lvl) {
		FileLogger.level = lvl;
	}

	/**
	 * Parses the date part of a log file name such as "sdk-20101221.txt".
	 *
	 * @param fileName
	 *            the log file name
	 * @return the parsed date, or null if the name does not match
	 */
	private static Date parseLogDate(String fileName) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

		if (null == fileName) {
			return null;
		} else {
			if (fileName.length() < 12) {
				return null;
			}
			if (false == (fileName.endsWith(".txt"))) {
				return null;
			}
		}

		if (fileName.indexOf("-") == -1) {
			return null;
		}

		// The dash must be followed by at least eleven more characters. For "sdk-20101221.txt" the
		// dash is at 3, 3 + 11 = 14 fits in 16, and the substring below is "20101221". A rotated
		// "sdk-20101221-old.txt" gives the same date, so it ages out along with its partner.
		if (fileName.indexOf("-") + 11 > fileName.length()) {
			return null;
		}

		String strDate = fileName.substring(fileName.indexOf("-") + 1,
				fileName.indexOf("-") + 9);
		if (8 != strDate.length()) {
			return null;
		}

		try {
			return sdf.parse(strDate);
		} catch (ParseException e) {
			return null;
		}
	}

	static void deleteOldLogs(int days) {
		File logDirFile = new File(logDirectory);

		Date today = new Date(System.currentTimeMillis());
		long interval = 0;
		Date logDate = null;
		File[] files = logDirFile.listFiles();
		if (null == files) {
			return;
		}
		for (int i = 0; i < files.length; i++) {

			logDate = parseLogDate(files[i].getName());
			if (null == logDate) {
				continue;
			}
			// Counts whole days with integer division: a file dated the 21st, checked at 10:00 on
			// the 24th, is about 3.4 days old, which truncates to 3.
			interval = (today.getTime() - logDate.getTime()) / (1000 * 60 * 60 * 24);

			// Deletes files dated ahead of now or three or more whole days old.
			if ((0 > interval) || (3 <= interval)) {
				files[i].delete();
			}
		}
	}

	/**
	 * logPrex picks the file, as in prefix-yyyyMMdd.txt ("sdk" or "error" from the callers here).
	 * lvl both filters the line and picks its tag.
	 */
	private static void writeLog(String logPrex, int lvl, String log) {

		if (level < lvl) {
			return;
		}

		String directory = logDirectory;

		File file = new File(directory);
		if (!file.exists()) {
			if (!file.mkdir()) {
				System.out.println("Create directory " + directory
						+ " failed!");
			}
		}

		SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The bracketed number is the current thread's id.
		String strPID = Long.toString(Thread.currentThread().getId());
		String strTime = sdfTime.format(new Date(System.currentTimeMillis()));
		String strLevel = strTime + " [" + strPID + "] ";
		switch (lvl) {
		case 0:
			strLevel += "[Fatal]";
			break;
		case 1:
			strLevel += "[Error]";
			break;
		case 2:
			strLevel += "[Warn]";
			break;
		case 3:
			strLevel += "[Info]";
			break;
		case 4:
			strLevel += "[Debug]";
			break;
		case 5:
			strLevel += "[Detail]";
			break;
		// Levels outside 0 to 5 get no tag but are still written.
		default:
			break;
		}
		strLevel += ":  " + log + "\n";
		String strName = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		strName = sdf.format(new Date(System.currentTimeMillis()));
		String fileName = logDirectory + File.separator + logPrex + "-"
				+ strName + ".txt";
		File tempFile = new File(fileName);
		// Above 2 MiB the day's file is simply deleted. Above 1 MiB it is first copied to the
		// "-old.txt" name, replacing any earlier copy, and then deleted. In both cases a fresh
		// file is created below.
		if (tempFile.exists()) {
			long length = tempFile.length();
			if (length > 1048576*2) {
				tempFile.delete();
			} else if (length > 1048576) {
				// Keep a copy of the current log as "-old.txt" and start a new one.
				File oldtempFile = new File(logDirectory + File.separator
						+ logPrex + "-" + strName + "-old" + ".txt");
				if (oldtempFile.exists()) {
					oldtempFile.delete();
				}
				if (oldtempFile.exists()) {
					oldtempFile.delete();
				}
				try {
					if (oldtempFile.createNewFile()) {
						RandomAccessFile tempIn = null;
						try {
							byte[] bytes = new byte[(int) tempFile.length()];
							int num = 0;
							tempIn = new RandomAccessFile(tempFile, "r");
							RandomAccessFile tempOut = null;
							try {
								num = tempIn.read(bytes);
								tempOut = new RandomAccessFile(oldtempFile, "rw");
								tempOut.write(bytes, 0, num);
							} catch (FileNotFoundException e) {
							} catch (IOException e) {
							} finally {
								if (null != tempIn) {
									try {
										tempIn.close();
									} catch (IOException e) {
									}
								}
								if (null != tempOut) {
									try {
										tempOut.close();
									} catch (IOException e) {
									}
								}
							}
						} catch (FileNotFoundException e) {
						} catch (IOException e) {
						} finally {
							if (null != tempIn) {
								try {
									tempIn.close();
								} catch (IOException e) {
								}
							}
						}
					}
				} catch (IOException e) {
				}
				// This runs whether or not the copy succeeded.
				tempFile.delete();

			}

		}
		if (!tempFile.exists()) {
			try {
				if (!tempFile.createNewFile()) {
					System.out.println("create file " + fileName
							+ " failed!");
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		RandomAccessFile out = null;
		try {
			out = new RandomAccessFile(tempFile, "rw");
			// Seeks to the end so the line is appended; the text is encoded in the platform
			// default charset.
			out.seek(tempFile.length());
			out.write(strLevel.getBytes());
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != out) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Writes the message at Info level, then the stack trace plus each cause's trace at Debug
	 * level, both to the "error" file. At the default level 3 only the message reaches the file. A
	 * null message is written as "null" to the file but as an empty string to Logcat.
	 */
	public static void logException(Exception exception) {
		writeLog("error", 3, exception.getMessage());
		if (debugEnabled)
			Log.v("error", exception.getMessage() == null ? "" : exception
					.getMessage());
		
				StringBuffer log = new StringBuffer();
		
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				exception.printStackTrace(pw);
				Throwable nextCause = exception.getCause();
				while (null != nextCause) {
					nextCause.printStackTrace(pw);
					nextCause = nextCause.getCause();
				}
				pw.close();
				log.append(sw.toString());
		
				writeLog("error", 4, log.toString());
				if (debugEnabled && level >= 4)
					Log.v("error", log.toString() != null ? log.toString() : "");
		 
	}

	public static void debug(String msg) {
		writeLog("sdk", 4, msg);
		// Debug reaches Logcat only when the level also allows it, unlike info, which echoes
		// whenever debugEnabled is set.
		if (debugEnabled && level >= 4)
			Log.v("sdk", msg == null ? "" : msg);
	}

	public static void info(String msg) {
		writeLog("sdk", 3, msg);
		if (debugEnabled) {
			Log.v("sdk", msg == null ? "" : msg);
		}

	}

}
