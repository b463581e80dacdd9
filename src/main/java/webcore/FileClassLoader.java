package webcore;

import java.io.File;
import java.nio.file.Files;

/**
 * Loads a compiled class from its class file, and the classes it refers to from the same compiled
 * tree, whose root is found from the first class loaded.
 */
public class FileClassLoader extends MultiClassLoader
{
	private String mClassFilePath;
	private String mRootFolder = null;

	public FileClassLoader(String pClassFilePath)
	{
		mClassFilePath = pClassFilePath;
	}

	protected byte[] loadClassBytes(String className)
	{
		// "a/b/C.class" with the platform's separator
		String lname = formatClassName(className).replace('/', File.separatorChar);

		if (mRootFolder == null && mClassFilePath.endsWith(File.separator + lname))
			mRootFolder = mClassFilePath.substring(0, mClassFilePath.length() - lname.length());
		if (mRootFolder == null)
			return null;

		try
		{
			return Files.readAllBytes(new File(mRootFolder + lname).toPath());
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
