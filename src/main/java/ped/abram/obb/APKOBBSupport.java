/*
 * Opens the app's main expansion (OBB) file from external storage as a zip and keeps it in a
 * static field. Assets are then served by entry name with "assets/" prepended. Init has to succeed
 * before GetOffset, ReadBuffer or Read, because they use obbFile directly. Init finds the file
 * from the package version code, ignores patch files, and accepts only exactly one match.
 */
package ped.abram.obb;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class APKOBBSupport {
	private final static String EXP_PATH = "/Android/obb/";
	
	private static ZipResourceFile obbFile;
	
	public static boolean Init(Context mContext)
	{
		
		// Once a file is open, later calls return true without opening it again.
		if (obbFile != null)
			return true;
		
		try {
			PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			int aVersion = pinfo.versionCode;
			
			// With versionCode 7 and patch version -1, the only candidate is
			// <storage>/Android/obb/<package>/main.7.<package>.obb.
			String[] mainFile = getAPKExpansionFiles(mContext,aVersion,-1);
			if (mainFile == null)
				return false;
			
			// The shown lookup returns an array, never null, so this check decides the result.
			// Zero matches come from unmounted storage, a missing folder or a missing file.
			if (mainFile.length != 1)
				return false;
			
			obbFile = getResourceZipFile(mainFile);
			if (obbFile == null)
				return false;
			
			return true;
		} catch (Exception e)
		{
			
		}
		// A failed package lookup or zip open also ends here, and obbFile stays null.
		return false;
	}
	
	public static int GetOffset(String name)
	{
		name = "assets/"+name;
		// Returns the offset that the zip reader reports for the entry.
		int offset = obbFile.getAssetFileOffset(name);
		return offset;
	}
	
	/**
	 * Copies length bytes, taken offset bytes into the entry's stream, into result starting at
	 * index 0. On a missing entry or a read error, result may be left unchanged or partly filled.
	 */
	public static void ReadBuffer(String name, int offset, int length, byte[] result)
	{
		name = "assets/"+name;
		try (InputStream is = obbFile.getInputStream(name)) {
			if (is != null) {
				// skip and read may stop short, so both go on until all bytes are there.
				DataInputStream in = new DataInputStream(is);
				in.skipBytes(offset);
				in.readFully(result,0,length);
			}
		}
		catch (IOException e)
		{
			
		}
	}
	public static byte[] Read(String name)
	{
		name = "assets/"+name;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try (InputStream is = obbFile.getInputStream(name)) {
			if (is != null) {
				// Copied until the stream ends, not by available(). For example, 2500 bytes are
				// copied in chunks of 1024, 1024 and 452.
				byte data[] = new byte[1024];
				int totalRead;
				
				// The loop stops when read returns -1 at the end of the stream.
				while ((totalRead = is.read(data, 0, 1024)) > 0)
				{
					bos.write(data,0,totalRead);
					
				}
			}
			bos.close();
		}
		catch (IOException e)
		{
			// Partial data is dropped here so that a failed read returns an empty array.
			bos.reset();
		}
			
		// Empty when the entry is missing or can't be read whole.
		return bos.toByteArray();
		
	}
	private static String[] getAPKExpansionFiles(Context ctx, int mainVersion,
			int patchVersion) {
		String packageName = ctx.getPackageName();
		Vector<String> ret = new Vector<String>();
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Build the full path to the app's expansion files
			File root = Environment.getExternalStorageDirectory();
			File expPath = new File(root.toString() + EXP_PATH + packageName);

			// Check that expansion file path exists
			if (expPath.exists()) {
				// A version code of 0 or less finds no main file.
				if (mainVersion > 0) {
					String strMainPath = expPath + File.separator + "main."
							+ mainVersion + "." + packageName + ".obb";
					File main = new File(strMainPath);
					if (main.isFile()) {
						ret.add(strMainPath);
					}
				}

				// Skipped for any patchVersion that is not positive, such as Init's -1.
				if (patchVersion > 0) {
					String strPatchPath = expPath + File.separator + "patch."
							+ mainVersion + "." + packageName + ".obb";
					File main = new File(strPatchPath);
					if (main.isFile()) {
						ret.add(strPatchPath);
					}
				}

			}
		}

		String[] retArray = new String[ret.size()];
		ret.toArray(retArray);
		return retArray;
		
		
		
	}

	
	private static ZipResourceFile getResourceZipFile(String[] expansionFiles) throws IOException
	{
		ZipResourceFile expansionFile = null;
		// The first name becomes the main zip and any later names are added as patches. An empty
		// array returns null.
		for (String fileName : expansionFiles) {
			if (expansionFile == null) {
				expansionFile = new ZipResourceFile(fileName);
			} else {
				expansionFile.addPatchFile(fileName);
			}
		}
		return expansionFile;

	}
	/**
	 * Does the same lookup and open as Init, without the one-file check.
	 */
	private static ZipResourceFile getAPKExpansionZipFile(Context ctx,
			int mainVersion, int patchVersion) throws IOException {
		return getResourceZipFile(getAPKExpansionFiles(ctx, mainVersion, patchVersion));
	}
}
