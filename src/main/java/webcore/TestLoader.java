/*
 * Loads a class from a fixed jar through JarClassLoader, looks up its public no-argument start
 * method and calls it on a new instance; each failing step prints a message and stack trace and
 * ends the run.
 */
package webcore;

import java.lang.reflect.Method;

public class TestLoader
{
	public TestLoader()
	{
		Object o = null;
		MultiClassLoader cl = new JarClassLoader("J:\\JavaCode\\JavaCore\\hello.jar");
		Class c = null;
		try
		{
			c = cl.loadClass("test.store.Hello");
		}
		catch( Exception e )
		{
			print("Load failed");
			e.printStackTrace();
			return;
		}
		print("Loaded class " + c.getName());

		Method m = null;
		try
		{
			// A null parameter-type array is taken as no parameters, as is the null argument array
			// passed to invoke.
			m = c.getMethod("start", null);
		}
		catch( Exception e)
		{
			print("Failed to get method with exception: " + e);
			e.printStackTrace();
			return;
		}
		
		try
		{
			m.invoke(c.newInstance(), null);
		}
		catch( Exception e )
		{
			print("Failed to instantiate");
			e.printStackTrace();
		}
	}

	private static void print(String msg)
	{
		// Messages show only while codegen.smThreadLogging is set.
		if (codegen.smThreadLogging)
			codegen.mConsole.println(msg);
	}
}
