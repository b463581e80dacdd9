/*
 * Runs generation the way a host does and checks what comes out. Each test makes a codegen whose
 * build, script and deploy folders sit under a JUnit temporary folder, calls
 * generateAndCompileAxisCode and then buildServices, and then looks at the deployed jar, the
 * script text files and the documentation arrays. Several tests also load the generated client
 * from the jar with JarClassLoader and call it against a local HttpServer that sends back fixed
 * SOAP envelopes. The helpers are static so that HostCallsTest can reuse the fixtures, the WSDL
 * server and the closed port.
 */
package webcore;

import static org.junit.Assert.*;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The main job as the host runs it: generateAndCompileAxisCode, then buildServices, then the
 * deployed client at work.
 */
public class GenerateTest
{
	/**
	 * Each test gets a fresh folder, which JUnit deletes afterwards, so every work tree starts
	 * empty.
	 */
	@Rule
	public TemporaryFolder mTemp = new TemporaryFolder();

	/**
	 * The path is relative to the working directory, so the fixtures are found only when the tests
	 * run from the project root.
	 */
	static String fixture(String pName)
	{
		return new File("src/test/resources/" + pName).getAbsolutePath();
	}

	static String read(File pFile) throws Exception
	{
		// Reads the whole file as UTF-8, so generated script files can be compared as exact text.
		return new String(Files.readAllBytes(pFile.toPath()), StandardCharsets.UTF_8);
	}

	/** A codegen with build, script and deploy folders under pWork, as the example sets them. */
	static codegen newCodegen(File pWork)
	{
		codegen lcodegen = new codegen();
		lcodegen.setBuildFolder(new File(pWork, "build").getPath());
		lcodegen.setOmnisGenFolder(new File(pWork, "script").getPath());
		lcodegen.setDeployFolder(new File(pWork, "deploy").getPath());
		// The folders are created after they are set; mkdirs also creates missing parents and
		// leaves an existing folder as it is.
		for (String lfolder : new String[] { "build", "script", "deploy" })
			new File(pWork, lfolder).mkdirs();
		return lcodegen;
	}

	/** Runs both host calls on pWSDL; each must succeed. */
	static codegen generate(File pWork, String pWSDL, String pJar, String pUser, String pPassword, boolean pSoapAction)
	{
		codegen lcodegen = newCodegen(pWork);
		// The failure message is the codegen's last error, so a failed generation shows its
		// reason; String.valueOf turns a null error into "null".
		assertTrue(String.valueOf(lcodegen.getLastError()), lcodegen.generateAndCompileAxisCode(pWSDL, pUser, pPassword, pSoapAction));
		// buildServices gets the WSDL file name that the same codegen recorded during generation,
		// so it has to run after generateAndCompileAxisCode on this instance. For an http WSDL
		// that name is the downloaded service.wsdl.
		assertTrue(java.util.Arrays.toString(lcodegen.getErrorList()), lcodegen.buildServices(lcodegen.getWSDLFileName(), pJar, pSoapAction));
		return lcodegen;
	}

	static void assertJarHolds(File pJar, String... pEntries) throws Exception
	{
		// try-with-resources closes the jar even when an assertion fails, so the temporary folder
		// can still be deleted.
		try (JarFile ljar = new JarFile(pJar))
		{
			// Each name is a full entry path with "/" separators, which is how jar entries are
			// named on every platform.
			for (String lentry : pEntries)
				assertNotNull(lentry, ljar.getEntry(lentry));
		}
	}

	/** A generated client, with no user, password or proxy, for pEndPoint. */
	static Object newClient(Class pClient, String pEndPoint) throws Exception
	{
		// Reflection is needed because the client class exists only in the generated jar; the last
		// three constructor arguments are empty strings and 0.
		return pClient.getConstructor(String.class, String.class, String.class, int.class).newInstance(pEndPoint, "", "", 0);
	}

	static HttpServer serve(com.sun.net.httpserver.HttpHandler pHandler) throws Exception
	{
		// Port 0 lets the operating system pick a free port, which tests read back with
		// getAddress().getPort(); a backlog of 0 means the system default.
		HttpServer lserver = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The one context at "/" catches every request path, so "/quote.wsdl", "/q" and "/persons"
		// all reach the handler.
		lserver.createContext("/", pHandler);
		// With no executor set, the handler runs on the server's own thread while the test thread
		// blocks in the client call.
		lserver.start();
		return lserver;
	}

	/** Serves quote.wsdl to requests carrying Basic auth for user:secret; others get 401. */
	static HttpServer serveWsdlWithAuth() throws Exception
	{
		String lwsdl = read(new File(fixture("quote.wsdl")));
		// The exact header the client must send is "Basic " plus the Base64 of "user:secret". Any
		// other password, or a missing header, gets a 401.
		String lexpected = "Basic " + java.util.Base64.getEncoder().encodeToString("user:secret".getBytes());
		return serve(e -> {
			// getFirst returns null when the header is missing; calling equals on lexpected keeps
			// that case from throwing.
			if (lexpected.equals(e.getRequestHeaders().getFirst("Authorization")))
				reply(e, 200, "text/xml", lwsdl);
			else
				reply(e, 401, "text/plain", "no");
		});
	}

	/** A port on 127.0.0.1 that refuses connections. */
	static int closedPort() throws Exception
	{
		// The socket binds a free port and is closed before the port is returned, so nothing
		// listens there and connections are refused.
		try (ServerSocket lsocket = new ServerSocket(0))
		{
			return lsocket.getLocalPort();
		}
	}

	static void reply(HttpExchange pExchange, int pCode, String pType, String pBody) throws java.io.IOException
	{
		// The length is taken in UTF-8 bytes, not characters, because sendResponseHeaders needs
		// the exact body length.
		byte[] lbytes = pBody.getBytes(StandardCharsets.UTF_8);
		pExchange.getResponseHeaders().set("Content-Type", pType);
		pExchange.sendResponseHeaders(pCode, lbytes.length);
		OutputStream lout = pExchange.getResponseBody();
		lout.write(lbytes);
		// Closing the response body finishes the exchange.
		lout.close();
	}

	@Test
	public void rpcEncodedWsdlGivesDeployedClientAndScripts() throws Exception
	{
		File lwork = mTemp.getRoot();
		// No user or password, and the soap action flag is off.
		codegen lcodegen = generate(lwork, fixture("quote.wsdl"), "Quote", "", "", false);

		assertJarHolds(new File(lwork, "deploy/Quote.jar"), "com/example/quote/QuoteOmClient.class");
		// getDocumentation returns three parallel rows, with one column for each documented
		// element: here the getPrice operation and the Quote service, each with its text.
		assertEquals("[[getPrice, Quote], [2, 1], [Price of a symbol, Stock quotes]]", java.util.Arrays.deepToString(lcodegen.getDocumentation()));
		File lscript = new File(lwork, "script/Quote");
		// service.txt registers each method together with its Vars and Body file names; construct,
		// getlasterror and getsoapresponse appear beside the WSDL's own operations.
		String lservice = read(new File(lscript, "service.txt"));
		// reset's output message has no parts: a void method
		for (String lmethod : new String[] { "construct", "getPrice", "addUp", "reset", "getlasterror", "getsoapresponse" })
			assertTrue(lmethod, lservice.contains("$addservicemethod(\"$" + lmethod + "\",\"" + lmethod + "Vars.txt\",\"" + lmethod + "Body.txt\")"));
		// Parameters end in kTrue and the local lresult ends in kFalse. int becomes
		// kInteger,kLongint, which is typetable's "kInteger|kLongint" split at the bar.
		assertEquals("Do imethod.$lvardefs.$add(\"a\",kInteger,kLongint,0,kTrue)\n"
			+ "Do imethod.$lvardefs.$add(\"b\",kInteger,kLongint,0,kTrue)\n"
			+ "Do imethod.$lvardefs.$add(\"lresult\",kInteger,kLongint,0,kFalse)\n", read(new File(lscript, "addUpVars.txt")));
		assertTrue(read(new File(lscript, "getPriceVars.txt")).contains("(\"symbol\",kCharacter,0,10000000,kTrue)"));
		// The body passes the parameter's local copy (lsymbol) to the client method and keeps the
		// result in lresult.
		assertTrue(read(new File(lscript, "getPriceBody.txt")).contains("Do mObj.$getPrice(lsymbol) Returns lresult"));
		// the build folder is emptied once deployed
		assertEquals(0, new File(lwork, "build").list().length);
	}

	@Test
	public void soapActionFlagPatchesStubAndClient() throws Exception
	{
		File lwork = mTemp.getRoot();
		generate(lwork, fixture("quote.wsdl"), "Quote", "", "", true);

		// The jar gets a loader of its own, so the classes checked are the deployed ones.
		ClassLoader lloader = new JarClassLoader(new File(lwork, "deploy/Quote.jar").getPath());
		Class lclient = lloader.loadClass("com.example.quote.QuoteOmClient");
		// getConstructor throws when no such constructor exists, so this line alone checks that
		// the flag added a fifth, String parameter.
		lclient.getConstructor(String.class, String.class, String.class, String.class, int.class);
		// In the same way, this checks that the stub was given setSoapActionURI(String).
		lloader.loadClass("com.example.quote.QuoteBindingStub").getMethod("setSoapActionURI", String.class);
		assertTrue(read(new File(lwork, "script/Quote/constructVars.txt")).contains("\"pSoapActionURI\""));
	}

	@Test
	public void documentLiteralArrayAndDateGetConversions() throws Exception
	{
		File lwork = mTemp.getRoot();
		generate(lwork, fixture("people.wsdl"), "People", "", "", false);

		File lscript = new File(lwork, "script/People");
		String lservice = read(new File(lscript, "service.txt"));
		// A String[] result makes the service register conversions in both directions between
		// String arrays and character lists.
		assertTrue(lservice.contains("$addservicemethod(\"conv_StringArrayToListOfCharacter\""));
		assertTrue(lservice.contains("$addservicemethod(\"conv_ListOfCharacterToStringArray\""));
		assertTrue(lservice.contains("Do $cinst.$createdatetimemethods(iClassRef)"));
		String lvars = read(new File(lscript, "findNamesVars.txt"));
		// java.util.Date maps to kDate,kDatetime, as in typetable's object table.
		assertTrue(lvars.contains("(\"since\",kDate,kDatetime,0,kTrue)"));
		assertTrue(lvars.contains("(\"lresult\",kList,0,0,kFalse)"));
		String lbody = read(new File(lscript, "findNamesBody.txt"));
		// Before the call the date is turned into a Java date object (lsince), and after it the
		// array result is turned into a list.
		assertTrue(lbody.contains("Do method getdatetimeobject (since) Returns lsince"));
		assertTrue(lbody.contains("Do method conv_StringArrayToListOfCharacter(lresult) Returns llresultlist"));
		assertTrue(read(new File(lscript, "conv_ListOfCharacterToStringArrayBody.txt")).contains(
			"Calculate lnumber as $extobjects. Library.$objects.//\\System\\java\\lang\\Float//.$newref()"));
	}

	@Test
	public void portsSharingABindingGetAClientEach() throws Exception
	{
		File lwork = mTemp.getRoot();
		codegen lcodegen = generate(lwork, fixture("twoports.wsdl"), "People", "", "", false);

		// service Single, listed first, has one port
		assertJarHolds(new File(lwork, "deploy/People.jar"), "com/example/twoports/SingleOmClient.class",
			"com/example/twoports/People_PeopleSoapOmClient.class", "com/example/twoports/People_PeopleSoapBOmClient.class");
		// There is one service folder per client: one for Single and one for each of People's two
		// ports, which share a binding.
		assertEquals(3, lcodegen.getServiceFolderList().length);
	}

	@Test
	public void serviceNamedLikeItsPortTypeUsesItsStub() throws Exception
	{
		File lwork = mTemp.getRoot();
		generate(lwork, fixture("stock.wsdl"), "Stock", "", "", false);

		// Here the service and its port type have the same name, and the jar must still hold
		// StockOmClient.
		assertJarHolds(new File(lwork, "deploy/Stock.jar"), "com/example/stock/StockOmClient.class");
	}

	@Test
	public void arrayOfBeanResultIsReturnedAsItsArray() throws Exception
	{
		File lwork = mTemp.getRoot();
		generate(lwork, fixture("persons.wsdl"), "Persons", "", "", false);

		// one Person per letter of the requested city
		HttpServer lserver = serve(e -> {
			// Takes the word inside the first city element of the request; when none is found the
			// string is empty and no Person is sent.
			Matcher lcity = Pattern.compile("<city[^>]*>(\\w+)</city>").matcher(new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String lpeople = "";
			// "Oslo" gives four Person elements, named O, s, l and o.
			for (char lletter : (lcity.find() ? lcity.group(1) : "").toCharArray())
				lpeople += "<Person><name>" + lletter + "</name></Person>";
			// A literal response: the people wrapper holds the Person elements and a total, all in
			// the service's namespace.
			reply(e, 200, "text/xml", "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
				+ "<people xmlns=\"http://example.com/persons\">" + lpeople + "<total>0</total></people></soapenv:Body></soapenv:Envelope>");
		});
		try
		{
			Class lclass = new JarClassLoader(new File(lwork, "deploy/Persons.jar").getPath()).loadClass("com.example.persons.PersonsOmClient");
			Object lclient = newClient(lclass, "http://127.0.0.1:" + lserver.getAddress().getPort() + "/persons");
			// The result is cast to Object[] because its component type is the generated Person
			// class.
			Object[] lpeople = (Object[])lclass.getMethod("findPeople", String.class).invoke(lclient, "Oslo");
			assertEquals("com.example.persons.Person", lpeople.getClass().getComponentType().getName());
			assertEquals(4, lpeople.length);
			// Index 1 is the second letter of "Oslo", which is "s".
			assertEquals("s", lpeople[1].getClass().getMethod("getName").invoke(lpeople[1]));
		}
		finally
		{
			// stop(0) does not wait for open exchanges; it sits in finally so that a failed
			// assertion does not leave the port bound.
			lserver.stop(0);
		}
		// omcligen sees the array type the client returns
		assertTrue(read(new File(lwork, "script/Persons/findNamesBody.txt")).contains("Do method conv_StringArrayToListOfCharacter(lresult) Returns llresultlist"));
	}

	@Test
	public void httpWsdlIsDownloadedWithBasicAuth() throws Exception
	{
		HttpServer lserver = serveWsdlWithAuth();
		try
		{
			String lurl = "http://127.0.0.1:" + lserver.getAddress().getPort() + "/quote.wsdl";
			File lwork = mTemp.getRoot();
			// The WSDL is an http address, so generation downloads it with these credentials,
			// which match serveWsdlWithAuth.
			codegen lcodegen = generate(lwork, lurl, "Quote", "user", "secret", false);
			// The downloaded copy is saved as a file ending in service.wsdl, and buildServices
			// reads that file.
			assertTrue(lcodegen.getWSDLFileName().endsWith("service.wsdl"));
			assertTrue(new File(lwork, "deploy/Quote.jar").exists());

			// A fresh folder keeps the failing run apart from the first run's output.
			codegen lrefused = newCodegen(mTemp.newFolder());
			// The wrong password gets a 401, so generation fails at the download step.
			assertFalse(lrefused.generateAndCompileAxisCode(lurl, "user", "wrong", false));
			assertTrue(lrefused.getErrorList()[0].contains("Unable to download WSDL"));
		}
		finally
		{
			lserver.stop(0);
		}
	}

	@Test
	public void errorsReachTheHost() throws Exception
	{
		codegen lcodegen = newCodegen(mTemp.getRoot());
		// A WSDL file that does not exist fails, with some message as the first error.
		assertFalse(lcodegen.generateAndCompileAxisCode(fixture("missing.wsdl"), "", "", false));
		assertNotNull(lcodegen.getErrorList()[0]);

		// buildServices can be called alone; a WSDL without services fails with this exact
		// message.
		assertFalse(lcodegen.buildServices(fixture("noservice.wsdl"), "None", false));
		assertEquals("No Services found in this WSDL.", lcodegen.getErrorList()[0]);

		// a build folder that cannot hold axislog.txt; Axis's security manager is removed again
		codegen lnobuild = new codegen();
		// This folder is never created.
		lnobuild.setBuildFolder(new File(mTemp.getRoot(), "missing").getPath());
		assertFalse(lnobuild.generateAndCompileAxisCode(fixture("quote.wsdl"), "", "", false));
		assertTrue(lnobuild.getErrorList()[0].contains("Could not create axislog.txt"));
		assertNull(System.getSecurityManager());

		// a jar that cannot be written is not reported as deployed
		File lwork = mTemp.newFolder("jar");
		codegen ljarless = newCodegen(lwork);
		assertTrue(ljarless.generateAndCompileAxisCode(fixture("quote.wsdl"), "", "", false));
		// The jar name points into a subfolder that does not exist, so the jar cannot be written.
		assertFalse(ljarless.buildServices(ljarless.getWSDLFileName(), "missing/Quote", false));
		assertTrue(ljarless.getErrorList()[0].contains("Could not create"));
		// nor one that cannot be moved into the deploy folder
		ljarless.setDeployFolder(new File(lwork, "missing").getPath());
		assertFalse(ljarless.buildServices(ljarless.getWSDLFileName(), "Quote", false));
		assertTrue(ljarless.getErrorList()[0].contains("Could not move"));

		// the log is named after the file even when the path holds another dot
		File lsrc = mTemp.newFolder("broken.src");
		File lsource = new File(lsrc, "Broken.java");
		Files.write(lsource.toPath(), "class Broken { int x = \"text\"; }".getBytes());
		// buildJava takes the source folder, the output folder and the file to compile.
		build lbuild = new build();
		// The source assigns a String to an int, so javac reports an error.
		assertFalse(lbuild.buildJava(lsrc.getPath(), lsrc.getPath(), lsource.getPath()));
		String llog = read(new File(lsrc, "Broken.log"));
		// The log starts with the file's path and the error's line, then gives javac's message.
		assertTrue(llog, llog.startsWith("Error in file " + lsource.getPath() + " at line 1"));
		assertTrue(llog, llog.contains("incompatible types"));

		// a name with no dot after its last separator keeps it whole
		assertFalse(lbuild.buildJava(lsrc.getPath(), lsrc.getPath(), new File(lsrc, "Other").getPath()));
		assertTrue(new File(lsrc, "Other.log").exists());
		// a clean build succeeds and writes no log
		Files.write(lsource.toPath(), "class Broken { }".getBytes());
		// The folder's one source now compiles, so the call succeeds and no Clean.log appears.
		assertTrue(lbuild.buildJava(lsrc.getPath(), lsrc.getPath(), new File(lsrc, "Clean.java").getPath()));
		assertFalse(new File(lsrc, "Clean.log").exists());
	}

	@Test
	public void deployedClientCallsTheService() throws Exception
	{
		File lwork = mTemp.getRoot();
		generate(lwork, fixture("quote.wsdl"), "Quote", "", "", false);

		// answers addUp with the sum of the request's values (a and b, sent as multiRefs)
		HttpServer lserver = serve(e -> {
			// Adds up every number that sits between > and <; for the call below, 5 + 7 gives 12.
			Matcher lvalues = Pattern.compile(">(\\d+)<").matcher(new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			int lsum = 0;
			while (lvalues.find())
				lsum += Integer.parseInt(lvalues.group(1));
			// An encoded response whose sum element is typed xsd:int, in the form the rpc stub
			// reads.
			reply(e, 200, "text/xml", "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body>"
				+ "<ns1:addUpResponse soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:ns1=\"http://example.com/quote\">"
				+ "<sum xsi:type=\"xsd:int\">" + lsum + "</sum></ns1:addUpResponse></soapenv:Body></soapenv:Envelope>");
		});
		int lport = lserver.getAddress().getPort();
		try
		{
			Class lclass = new JarClassLoader(new File(lwork, "deploy/Quote.jar").getPath()).loadClass("com.example.quote.QuoteOmClient");
			Method laddUp = lclass.getMethod("addUp", int.class, int.class);
			Object lclient = newClient(lclass, "http://127.0.0.1:" + lport + "/quote");
			// Reflection returns the int result boxed, so it is compared with 12.
			assertEquals(12, laddUp.invoke(lclient, 5, 7));
			// After a good call there is no last exception, and the raw SOAP reply is kept.
			assertNull(lclass.getMethod("getLastException").invoke(lclient));
			assertTrue(((String)lclass.getMethod("getSoapResponse").invoke(lclient)).contains(">12</sum>"));

			// On a port that refuses connections, addUp returns 0 instead of throwing, and the
			// reason is kept as the last exception.
			Object lrefused = newClient(lclass, "http://127.0.0.1:" + closedPort() + "/quote");
			assertEquals(0, laddUp.invoke(lrefused, 5, 7));
			String lerror = (String)lclass.getMethod("getLastException").invoke(lrefused);
			assertTrue(lerror, lerror.startsWith("Exception: ") && lerror.contains("Connection refused"));
			assertNull(lclass.getMethod("getSoapResponse").invoke(lrefused));
		}
		finally
		{
			lserver.stop(0);
		}
	}
}
