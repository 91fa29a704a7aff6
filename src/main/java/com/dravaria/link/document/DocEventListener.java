/*
 * Answers WPS callbacks for one opened document: onOpenFile streams the file's bytes into WPS,
 * onSaveFile streams WPS's bytes back to disk, and isActionAllowed maps each action to a flag in
 * DocAuthPrefs. Both transfer methods branch on DocAuthPrefs.isEncryptionEnabled. When it is set,
 * the Base64-decoded parent folder name rebuilds the real path and the bytes go through IESFile
 * streams; otherwise the given path is used with plain file streams. Both return 0 on success and
 * -1 on a failure.
 */
package com.dravaria.link.document;

import android.os.RemoteException;
import android.text.TextUtils;

import cn.wps.moffice.client.ActionType;
import cn.wps.moffice.client.OfficeEventListener;
import cn.wps.moffice.client.OfficeInputStream;
import cn.wps.moffice.client.OfficeOutputStream;

import com.dravaria.link.net2.Base64Codec;
import com.proxy.link.FileLogger;
import com.proxy.link.IESException;
import com.dravaria.link.io.IESFile;
import com.dravaria.link.io.IESFileInputStream;
import com.dravaria.link.io.IESFileOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This class handles events from wps, such as file open, close and save,
 * and tells wps which actions are allowed.
 *
 */
final class DocEventListener extends OfficeEventListener.Stub
{
	/**
	 * The service argument is not kept.
	 */
	public DocEventListener(MOfficeClientService clientService)
	{
		super();
	}

	@Override
	public final int onOpenFile(String fileName,
								OfficeOutputStream officeStream) throws RemoteException
	{
		int ret = 0;

		// This branch expects fileName in the form openDocument builds, whose last folder is the
		// Base64-encoded original parent path.
		if (DocAuthPrefs.isEncryptionEnabled())
		{
			String realFileName = "";
			try
			{
				String strParentFolder = extractParentFolder(fileName);
				byte[] bytes = strParentFolder.getBytes();
				String strParentFolderDecode = new String(Base64Codec.decode(bytes));
				String strFileName = extractFileName(fileName);
				realFileName = strParentFolderDecode + File.separator + strFileName;
			}
			catch (IESException e1)
			{
				// Only logged: realFileName keeps its empty value and the read below still runs
				// with it.
				FileLogger.logException(e1);
			}

			IESFile iesFile = null;
			IESFileInputStream instream = null;

			try
			{
				iesFile = new IESFile(realFileName);
				instream = new IESFileInputStream(iesFile);
				byte[] buf = new byte[65536];
				int len = 0;

				// Copies in 64 KiB chunks until read returns a negative count.
				while ((len = instream.read(buf)) >= 0)
				{
					officeStream.write(buf, 0, len);
				}
			}
			catch (IESException e)
			{
				FileLogger.logException(e);
				ret = -1;
			}
			catch (FileNotFoundException e)
			{
				FileLogger.logException(e);
				ret = -1;
			}
			catch (IOException e)
			{
				FileLogger.logException(e);
				ret = -1;
			}
			finally
			{
				// Streams are closed only when both exist; if the input stream was never opened
				// the call reports -1 even without an exception.
				if (instream != null && officeStream != null)
				{
					try
					{
						instream.close();
						officeStream.close();
						if (ret == 0)
						{
							FileLogger.debug("file open successfully");
						}
					}
					catch (IOException e)
					{
						FileLogger.logException(e);
						ret = -1;
					}
				}
				else
				{
					ret = -1;
				}
			}
		}
		else
		{
			byte[] buf = new byte[65536];
			int len = 0;
			FileInputStream instream = null;
			try
			{
				instream = new FileInputStream(new File(fileName));
				while ((len = instream.read(buf)) >= 0)
				{
					officeStream.write(buf, 0, len);
				}

				instream.close();
				officeStream.close();
				FileLogger.debug("open file successfully");
			}
			catch (IOException e)
			{
				FileLogger.logException(e);
				ret = -1;
			}
		}
		return ret;
	}

	/**
	 * Returns the text after the last separator; an empty path or one without a separator raises
	 * IESException 9501.
	 */
	private static String extractFileName(String fileFullPath) throws IESException
	{
		String fileName = null;
		if (TextUtils.isEmpty(fileFullPath))
		{
			throw new IESException(9501);
		}

		int index = fileFullPath.lastIndexOf(File.separatorChar);
		if (index == -1)
		{
			throw new IESException(9501);
		}
		fileName = fileFullPath.substring(index + 1);
		return fileName;
	}

	/**
	 * Returns the folder name just above the file by scanning back to the second separator from
	 * the end. For "/a/b/c.doc" the last separator is at 4 and the second at 2, giving
	 * substring(3, 4) = "b". The loop stops before index 0, so for "/b/c.doc" index1 stays 0 and
	 * the result is substring(1, 2) = "b".
	 */
	private static String extractParentFolder(String fileFullPath)
	{
		int index = fileFullPath.lastIndexOf(File.separatorChar);
		char[] chars = fileFullPath.toCharArray();
		int count = 0;
		int index1 = 0;
		for (int i = fileFullPath.length() - 1; i > 0; --i)
		{
			if (chars[i] == File.separatorChar)
			{
				++count;
			}

			if (count == 2)
			{
				index1 = i;
				break;
			}
		}

		return fileFullPath.substring(index1 + 1, index);
	}

	@Override
	public final boolean isActionAllowed(String fileName, ActionType actionType) throws RemoteException
	{
		// Each stored flag is returned unchanged as the answer, so a stored true, the default,
		// allows the action and false refuses it; types not matched here are allowed unless they
		// are AT_EDIT_REVISION.
		if (actionType.equals(ActionType.AT_SAVE))
		{
			return DocAuthPrefs.isSaveDisable();
		}
		else if (actionType.equals(ActionType.AT_SAVEAS))
		{
			return DocAuthPrefs.isSaveAsDisable();
		}
		else if (actionType.equals(ActionType.AT_COPY))
		{
			return DocAuthPrefs.isCopyDisable();
		}
		else if (actionType.equals(ActionType.AT_CUT))
		{
			return DocAuthPrefs.isCutDisable();
		}
		else if (actionType.equals(ActionType.AT_PASTE))
		{
			return DocAuthPrefs.isPasteDisable();
		}
		else if (actionType.equals(ActionType.AT_SHARE))
		{
			return DocAuthPrefs.isShareDisable();
		}
		else if (actionType.equals(ActionType.AT_PRINT))
		{
			return DocAuthPrefs.isPrintDisable();
		}
		else if (actionType.equals(ActionType.AT_SPELLCHECK))
		{
			return DocAuthPrefs.isSpellCheckDisable();
		}
		else if (actionType.equals(ActionType.AT_MULTIDOCCHANGE))
		{
			return DocAuthPrefs.isMultiDocChangeDisable();
		}
		else if (actionType.equals(ActionType.AT_QUICK_CLOSE_REVISEMODE))
		{
			return DocAuthPrefs.isQuickCloseReviseModeDisable();
		}

		// editing revisions is always refused
		return !actionType.equals(ActionType.AT_EDIT_REVISION);
	}

	@Override
	public final int onCloseFile() throws RemoteException
	{
		return 0;
	}

	@Override
	public final int onSaveFile(OfficeInputStream officeStream, String fileName) throws RemoteException
	{
		int ret = 0;
		if (DocAuthPrefs.isEncryptionEnabled())
		{
			String realFileName = "";
			// A missing stream is refused before any path is decoded or file opened.
			if (officeStream == null)
			{
				return -1;
			}

			try
			{
				String strParentFolder = extractParentFolder(fileName);
				String strParentFolderDecode = new String(Base64Codec.decode(strParentFolder.getBytes()));
				String strFileName = extractFileName(fileName);
				realFileName = strParentFolderDecode + File.separator + strFileName;
			}
			catch (IESException e1)
			{
				FileLogger.logException(e1);
			}

			IESFileOutputStream outstream = null;
			try
			{
				outstream = new IESFileOutputStream(new IESFile(realFileName));
				byte[] buf = new byte[65536];
				int ret1[] = new int[1];
				// ret1 receives the byte count of each read; copying stops when read returns a
				// negative value or reports zero bytes.
				while (officeStream.read(buf, ret1) >= 0 && ret1[0] > 0)
				{
					outstream.write(buf, 0, ret1[0]);
				}
				outstream.flush();
			}
			catch (IESException e)
			{
				FileLogger.logException(e);
				ret = -1;
			}
			catch (FileNotFoundException e)
			{
				FileLogger.logException(e);
				ret = -1;
			}
			catch (IOException e)
			{
				FileLogger.logException(e);
				ret = -1;
			}
			finally
			{
				// If the output file could not be opened, closing is skipped and ret already holds
				// -1 from the catch.
				if (outstream != null && officeStream != null)
				{
					try
					{
						outstream.close();
						officeStream.close();
					}
					catch (IOException e)
					{
						FileLogger.logException(e);
						ret = -1;
					}
				}
			}
			if (ret == 0)
			{
				FileLogger.debug("file save successfully");
			}
		}
		else
		{
			if (officeStream == null)
			{
				return -1;
			}
			FileOutputStream stream = null;
			try
			{
				stream = new FileOutputStream(fileName);
				byte[] buf = new byte[65536];
				int ret1[] = new int[1];
				while (officeStream.read(buf, ret1) >= 0 && ret1[0] > 0)
				{
					stream.write(buf, 0, ret1[0]);
				}
				stream.close();
				officeStream.close();
				FileLogger.debug("save file successfully");
			}
			catch (IOException e)
			{
				e.printStackTrace();
				ret = -1;
			}
		}

		return ret;
	}

	@Override
	public final boolean isValidPackage(String packageId, String packageName) throws RemoteException
	{
		// Returns false for every package.
		return false;
	}
}
