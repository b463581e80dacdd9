package webcore;

import java.util.Hashtable;

/**
 * A class loader that asks the system class loader first and then its subclass for the bytes of a
 * class. Every class it defines is kept, so each is defined once.
 */
public abstract class MultiClassLoader extends ClassLoader
{
	private Hashtable mClasses = new Hashtable();

	public Class loadClass(String pClassName) throws ClassNotFoundException
	{
		Class lclass = (Class)mClasses.get(pClassName);
		if (lclass != null)
			return lclass;

		try
		{
			return findSystemClass(pClassName);
		}
		catch (ClassNotFoundException e)
		{
			// not a system class: ask the subclass
		}

		byte[] lbytes = loadClassBytes(pClassName);
		if (lbytes == null)
			throw new ClassNotFoundException(pClassName);

		lclass = defineClass(pClassName, lbytes, 0, lbytes.length);
		mClasses.put(pClassName, lclass);

		if (codegen.smClassLoaderLogging)
			codegen.mConsole.println("MultiClassLoader loaded " + pClassName);

		return lclass;
	}

	/**
	 * Turns a class name into the name of its class file, "a.b.C" into "a/b/C.class".
	 */
	protected String formatClassName(String pClassName)
	{
		return pClassName.replace('.', '/') + ".class";
	}

	/**
	 * The bytes of the class, or null when the subclass has none.
	 */
	protected abstract byte[] loadClassBytes(String className);
}
