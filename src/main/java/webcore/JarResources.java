package webcore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Reads every entry of a jar file into memory. A jar that cannot be read leaves no entries.
 */
public class JarResources
{
	private Hashtable mEntries = new Hashtable();

	public JarResources(String pJarFile)
	{
		try
		{
			JarFile ljar = new JarFile(pJarFile);
			Enumeration lentries = ljar.entries();
			while (lentries.hasMoreElements())
			{
				JarEntry lentry = (JarEntry)lentries.nextElement();
				if (lentry.isDirectory())
					continue;
				InputStream linput = ljar.getInputStream(lentry);
				ByteArrayOutputStream lbytes = new ByteArrayOutputStream();
				linput.transferTo(lbytes);
				linput.close();
				mEntries.put(lentry.getName(), lbytes.toByteArray());
			}
			ljar.close();
		}
		catch (Exception e)
		{
			if (codegen.smThreadLogging)
				codegen.mConsole.println("JarResources exception: could not read " + pJarFile + " (" + e + ")");
		}
	}

	/**
	 * The bytes of the named entry, for example "a/b/C.class", or null when the jar lacks it.
	 */
	public byte[] getResource(String pEntryName)
	{
		return (byte[])mEntries.get(pEntryName);
	}
}
