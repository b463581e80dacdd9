package webcore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * Create a jar java file.
 */
public class JarFileCreator
{
	public static int BUFFER_SIZE = 10 * 1024;

	/**
	 * Create a jar java file.
	 * @param jarFile the destination jar file.
	 * @param srcFile the source folder; each of its subfolders is added to the jar
	 * with its path relative to this folder.
	 * eg createJarArchive(new File("Test.jar"), "MyCoolServices")
	 * @return false if the jar could not be written whole.
	 */
	protected boolean createJarArchive(File jarFile, String srcFile)
	{
      FileOutputStream stream = null;
      try
      {
			/**
			  * Open archive file
			  */
			stream = new FileOutputStream(jarFile);
			/**
			  * Write the class files to the jar file
			  */
			JarOutputStream out = new JarOutputStream(stream, new Manifest());
			File dir = new File(srcFile);
			File[] names = dir.listFiles();
			// Only subfolders of the source folder are added; plain files lying directly in it are
			// skipped. A source path that is not a folder makes listFiles return null, and the
			// error lands in the catch.
			for (int i = 0, n = names.length; i < n; i++)
			{
				if (names[i].exists())
				{
					if (names[i].isDirectory())
					{
						// Entry names always use "/", whatever the platform: subfolder "svc"
						// holding "A.class" becomes entry "svc/A.class".
						String pathName = names[i].getName()+"/";
						addFiles(stream, out, names[i].toString(), pathName);
					}
				}
			}
			/**
		    * Clean up and return
			 */
			out.close();
			stream.close();
			
			if (codegen.smThreadLogging)
				codegen.mConsole.println("Adding completed OK");
		}
		catch (Exception ex)
		{
			// Failures are printed and reported by the false result; the file is released.
			ex.printStackTrace();
			if (codegen.smThreadLogging)
				codegen.mConsole.println("Error: " + ex.getMessage());
			try
			{
				if (stream != null)
					stream.close();
			}
			catch (Exception e)
			{
			}
			return false;
		}
		return true;
	}

	
	private void addFiles(FileOutputStream stream, JarOutputStream out, String srcPath, String destFolder) throws Exception
	{
		int count;
		JarEntry jarEntry = null;
		File dir = new File(srcPath);
		
		if (!dir.exists()) throw new Exception("Unable to find Folder " + srcPath);
		File[] names = dir.listFiles();
		byte[] buffer = new byte[BUFFER_SIZE];
		for (int i = 0; i < names.length; i++)
		{
			if (names[i] != null)
			{
				if (names[i].exists())
				{
					if (codegen.smThreadLogging)
						codegen.mConsole.println("Adding " + names[i].getName());
					if (!names[i].isDirectory())
					{
						jarEntry = new JarEntry(destFolder + names[i].getName());
						jarEntry.setTime(names[i].lastModified());
						out.putNextEntry(jarEntry);
						FileInputStream inputstream = new FileInputStream(names[i]);
						// Copies in chunks of up to BUFFER_SIZE bytes until read reports end of
						// file.
						while ((count = inputstream.read(buffer, 0, buffer.length)) > 0)
						{
 							out.write(buffer, 0, count);
						}
						inputstream.close();
					}
					else
					{
						// The prefix grows by one folder per level, so nested folders keep their
						// relative path inside the jar.
						addFiles(stream, out, names[i].getPath(), destFolder + names[i].getName() + "/");
					}
				}
			}
		}
	}
}
