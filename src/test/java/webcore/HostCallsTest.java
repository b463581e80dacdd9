/*
 * Checks the host's calls outside the main job. These cover reading a WSDL from a file or over
 * HTTP with Basic auth, emptying the script and build folders, the path helpers and the scan of
 * the build folder, loading a class from a jar built here, and running axisinvoker on its own
 * thread under wsecurity. GenerateTest's static helpers supply the fixtures, the WSDL server and
 * the closed port.
 */
package webcore;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * The host's other calls: WSDL source, clearing folders, the path helpers, and the jar loader and
 * WSDL2Java thread beside them.
 */
public class HostCallsTest
{
	@Rule
	public TemporaryFolder mTemp = new TemporaryFolder();

	@Test
	public void wsdlSourceFromFileAndHttp() throws Exception
	{
		HttpServer lserver = GenerateTest.serveWsdlWithAuth();
		try
		{
			codegen lcodegen = new codegen();
			// lines are joined without their line breaks
			String lsource = GenerateTest.read(new File(GenerateTest.fixture("quote.wsdl"))).replace("\n", "");
			assertEquals(lsource, new String(lcodegen.getWSDLSource(GenerateTest.fixture("quote.wsdl"), "", "")));
			// The same bytes come over HTTP when the credentials match serveWsdlWithAuth.
			assertEquals(lsource, new String(lcodegen.getWSDLSource("http://127.0.0.1:" + lserver.getAddress().getPort() + "/q", "user", "secret")));
			// A successful read leaves no last error.
			assertNull(lcodegen.getLastError());

			// An empty URL gives an empty array, not null, and sets the error message.
			assertEquals(0, lcodegen.getWSDLSource("", "", "").length);
			assertEquals("url is empty= ", lcodegen.getLastError());

			assertEquals(0, lcodegen.getWSDLSource("http://127.0.0.1:" + GenerateTest.closedPort() + "/q", "", "").length);
			// When nothing listens on the port, the error carries the ConnectException.
			assertTrue(lcodegen.getLastError().startsWith("Can't read  from the Internet: java.net.ConnectException"));
		}
		finally
		{
			lserver.stop(0);
		}
	}

	@Test
	public void clearingFoldersEmptiesThem() throws Exception
	{
		codegen lcodegen = GenerateTest.newCodegen(mTemp.getRoot());
		File lscript = new File(mTemp.getRoot(), "script");
		File lbuild = new File(mTemp.getRoot(), "build");
		new File(lscript, "Svc").mkdir();
		new File(lbuild, "com/x").mkdirs();
		Files.write(new File(lbuild, "com/x/A.java").toPath(), new byte[0]);

		// Clearing removes the Svc subfolder but keeps the script folder itself.
		assertTrue(lcodegen.clearOmnisFolder());
		assertTrue(lscript.isDirectory());
		assertEquals(0, lscript.list().length);
		// Nested folders and files under build are removed as well.
		assertTrue(lcodegen.clearBuildFolder());
		assertTrue(lbuild.isDirectory());
		assertEquals(0, lbuild.list().length);

		// with no script folder set, only the build folder can be cleared
		codegen lunset = new codegen();
		lunset.setBuildFolder(lbuild.getPath());
		new File(lbuild, "keep").mkdir();
		assertFalse(lunset.clearOmnisFolder());
		// The failed clear of the script folder leaves the build folder untouched.
		assertTrue(new File(lbuild, "keep").exists());
		assertTrue(lunset.clearBuildFolder());
		assertFalse(new File(lbuild, "keep").exists());
	}

	@Test
	public void pathHelpersAndTestVector() throws Exception
	{
		codegen lcodegen = new codegen();
		assertEquals("svc.wsdl", lcodegen.getFileNameFromPath("/a/b/svc.wsdl"));
		// The folder part keeps its trailing separator.
		assertEquals("/a/b/", lcodegen.getServiceNamePath("/a/b/svc.wsdl"));
		assertEquals("svc", lcodegen.getServiceNameFromPath("/a/b/svc.wsdl"));
		assertEquals(Arrays.asList("Test"), lcodegen.testVector("n".toCharArray(), new byte[1]));

		// getBuildFolder lists the folders holding .java files, as generation keeps them
		File lbuild = mTemp.newFolder("build");
		new File(lbuild, "com/x/empty").mkdirs();
		Files.write(new File(lbuild, "com/x/A.java").toPath(), new byte[0]);
		new File(lbuild, "org/y").mkdirs();
		Files.write(new File(lbuild, "org/y/B.java").toPath(), new byte[0]);
		lcodegen.setBuildFolder(lbuild.getPath());
		// The scan result is stored by hand, the same way generation stores it.
		lcodegen.mBuildPaths = lcodegen.getBuildFolder(lbuild.getPath());
		// com/x/empty holds no .java file, so only com/x and org/y are counted.
		assertEquals(2, lcodegen.mBuildPaths.size());
		// The lookup ignores case, so "b.JAVA" finds B.java in org/y.
		assertEquals(new File(lbuild, "org/y").getPath(), lcodegen.getBuildPathForFile("b.JAVA"));
		assertNull(lcodegen.getBuildPathForFile("C.java"));
		// Each stored path becomes a dotted package name relative to the build folder.
		Vector lpackages = lcodegen.getPackages();
		assertTrue(lpackages.contains("com.x") && lpackages.contains("org.y") && lpackages.size() == 2);
	}

	@Test
	public void jarClassLoaderRunsAClassFromAJar() throws Exception
	{
		File lsrc = mTemp.newFolder("src");
		File lclasses = mTemp.newFolder("classes");
		Files.write(new File(lsrc, "Hello.java").toPath(), ("package test.store; public class Hello {"
			+ " public void start() { System.setProperty(\"hello.started\", getClass().getClassLoader().getClass().getName()); } }").getBytes());
		// The class is compiled into classes/test/store, so the jar holds test/store/Hello.class.
		assertTrue(new build().buildJava(lsrc.getPath(), lclasses.getPath(), "Hello.java"));
		File ljar = new File(mTemp.getRoot(), "hello.jar");
		new JarFileCreator().createJarArchive(ljar, lclasses.getPath());

		// as TestLoader does
		MultiClassLoader lloader = new JarClassLoader(ljar.getPath());
		Class lclass = lloader.loadClass("test.store.Hello");
		// A null argument means no parameter types and no arguments.
		Method lstart = lclass.getMethod("start", null);
		lstart.invoke(lclass.newInstance(), null);
		// Hello records the class of its own loader, which shows that JarClassLoader defined it.
		assertEquals("webcore.JarClassLoader", System.getProperty("hello.started"));
		// The second load returns the kept class instead of defining it again.
		assertSame(lclass, lloader.loadClass("test.store.Hello"));

		try
		{
			lloader.loadClass("test.store.Missing");
			fail();
		}
		catch (ClassNotFoundException e)
		{
		}
	}

	@Test
	public void axisinvokerWritesStubsOnItsThread() throws Exception
	{
		File lout = mTemp.getRoot();
		// WSDL2Java ends in System.exit: wsecurity stops it, as axisrunner installs it
		System.setSecurityManager(new wsecurity());
		try
		{
			axisinvoker linvoker = new axisinvoker(lout.getPath(), GenerateTest.fixture("quote.wsdl"));
			// start and join run WSDL2Java on its own thread and wait for it to finish, so the
			// checks below see its output.
			linvoker.start();
			linvoker.join();
		}
		finally
		{
			// In finally so that later tests in this JVM run without the security manager.
			System.setSecurityManager(null);
		}
		assertTrue(new File(lout, "com/example/quote/QuotePortType.java").exists());
		assertTrue(new File(lout, "com/example/quote/QuoteBindingStub.java").exists());
	}
}
