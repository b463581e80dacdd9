/*
 * Checks the parsing and mapping rules that generation depends on, without running Axis.
 * methodline splits interface declarations and methodlist reads a whole interface file.
 * WSDLContentHandler collects SOAP services, ports and documentation, and omcligen writes Vars and
 * Body script files whose types come from typetable.
 */
package webcore;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules the generation rests on: methodline's parsing, WSDLContentHandler, and typetable as
 * omcligen's output shows it.
 */
public class RulesTest
{
	@Rule
	public TemporaryFolder mTemp = new TemporaryFolder();

	@Test
	public void methodlineSplitsADeclaration()
	{
		// A declaration as it appears in a generated interface, with modifiers, two parameters and
		// a throws clause.
		methodline lline = new methodline("    public static int addUp(java.lang.String name, int b) throws java.rmi.RemoteException;");
		assertNull(lline.getLastError());
		assertEquals("public static", lline.getDefinition());
		// getRetType holds the type and the new type; int has no new type.
		assertEquals(Arrays.asList("int", null), lline.getRetType());
		assertEquals("addUp", lline.getName());
		// getParms holds three arrays with one entry per parameter: names, short types and new
		// types.
		assertArrayEquals(new String[] { "name", "b" }, (String[])lline.getParms().get(0));
		assertArrayEquals(new String[] { "String", "int" }, (String[])lline.getParms().get(1));
		// String gets itself as its new type; int gets none.
		assertArrayEquals(new String[] { "String", null }, (String[])lline.getParms().get(2));
		assertEquals("throws java.rmi.RemoteException", lline.getThrows());

		// object and array types get themselves as new type; base arrays get none
		lline = new methodline("public java.lang.String[] list(byte[] data) throws java.rmi.RemoteException;");
		assertEquals(Arrays.asList("String[]", "String[]"), lline.getRetType());
		// byte[] is a base array, so its new type is null.
		assertArrayEquals(new String[] { null }, (String[])lline.getParms().get(2));

		lline = new methodline("public void ping() throws java.rmi.RemoteException;");
		// A method without parameters gives null, not an empty list.
		assertNull(lline.getParms());

		// A line with no throws clause or semicolon is rejected.
		assertNotNull(new methodline("public int size()").getLastError());

		// no modifiers: an empty definition, not the return type
		lline = new methodline("int size() throws java.rmi.RemoteException;");
		assertNull(lline.getLastError());
		assertEquals("", lline.getDefinition());
		// an early step's error is kept
		assertNotNull(new methodline("size() throws java.rmi.RemoteException;").getLastError());
	}

	@Test
	public void methodlistReadsTheInterfaceMethods() throws Exception
	{
		File lsource = mTemp.newFile("Svc.java");
		// Only the two method declarations count; the doc comment, package line, line comment and
		// blank lines are skipped.
		java.nio.file.Files.write(lsource.toPath(), ("/** Svc.java, generated */\npackage p;\n\npublic interface Svc extends java.rmi.Remote {\n"
			+ "    // a comment\n    public int one(int a) throws java.rmi.RemoteException;\n\n"
			+ "    public void two() throws java.rmi.RemoteException;\n    \n    }\n").getBytes());
		methodlist llist = new methodlist();
		Vector lmethods = llist.getClientList(lsource.getPath());
		assertEquals(2, lmethods.size());
		// Methods keep the order of the file.
		assertEquals("two", ((methodline)lmethods.get(1)).getName());

		// one line that cannot be parsed drops the whole list
		java.nio.file.Files.write(lsource.toPath(), "public interface Svc {\n    public int one(int a);\n    public int bad()\n}\n".getBytes());
		assertNull(llist.getClientList(lsource.getPath()));
		assertNotNull(llist.getLastError());
	}

	@Test
	public void contentHandlerKeepsSoapPortsAndDocumentation()
	{
		WSDLContentHandler lhandler = new WSDLContentHandler();
		// rules.wsdl names StockQuoteService with the port SoapPort on the binding RulesSoap.
		assertTrue(lhandler.parseWSDL(new File("src/test/resources/rules.wsdl").getAbsolutePath()));

		Vector lservice = (Vector)lhandler.getServiceList().get(0);
		assertEquals(1, lhandler.getServiceList().size());
		assertEquals("StockQuoteService", lservice.get(0));
		// Each port is stored as "port,binding".
		assertEquals(Arrays.asList("SoapPort,RulesSoap"), lservice.get(1));
		// A binding leads to its port type.
		assertEquals("RulesPortType", lhandler.getPortType("RulesSoap"));

		Object[] ldocs = lhandler.getDocumentation();
		assertArrayEquals(new Object[] { "ping", "StockQuoteService" }, (Object[])ldocs[0]);
		assertArrayEquals(new Object[] { 2, 1 }, (Object[])ldocs[1]);
		assertArrayEquals(new Object[] { "Answers pong", "Rules service" }, (Object[])ldocs[2]);

		// A missing file makes parseWSDL return false.
		assertFalse(new WSDLContentHandler().parseWSDL(new File("src/test/resources/missing.wsdl").getAbsolutePath()));
	}

	@Test
	public void typetableGivesScriptTypes() throws Exception
	{
		Vector lmethods = new Vector();
		// The parameters cover the base types plus Integer, Date and Axis Time. The BigDecimal
		// result is a foreign object type.
		lmethods.add(new methodline("public java.math.BigDecimal all(short s, long l, double d, boolean f, byte[] data, char c, java.lang.Integer i, java.util.Date day, org.apache.axis.types.Time t) throws java.rmi.RemoteException;"));
		lmethods.add(new methodline("public int[] counts(java.lang.Long[] ids) throws java.rmi.RemoteException;"));
		lmethods.add(new methodline("public void keep(com.example.Person p) throws java.rmi.RemoteException;"));
		File lfolder = mTemp.getRoot();
		omcligen lgen = new omcligen(lmethods, lfolder.getPath(), "Port", "Svc", "p/SvcOmClient", "Svc", false);
		assertTrue(lgen.generateOmnis());

		// Traced through typetable: short gives kInteger|kShortint and long gives kNumber|k0dp,
		// each split at the bar. Integer, Date and Time come before kFirstForeignObject, so each
		// also gets an l-prefixed kObjectref local. BigDecimal sits at index 12, so the result is
		// a plain kObjectref.
		assertEquals(Arrays.asList(
			"Do imethod.$lvardefs.$add(\"s\",kInteger,kShortint,0,kTrue)",
			"Do imethod.$lvardefs.$add(\"l\",kNumber,k0dp,0,kTrue)",
			"Do imethod.$lvardefs.$add(\"d\",kNumber,kFloatdp,0,kTrue)",
			"Do imethod.$lvardefs.$add(\"f\",kBoolean,0,0,kTrue)",
			"Do imethod.$lvardefs.$add(\"data\",kBinary,0,0,kTrue)",
			"Do imethod.$lvardefs.$add(\"c\",kCharacter,0,10000000,kTrue)",
			"Do imethod.$lvardefs.$add(\"i\",kInteger,kLongint,0,kTrue)",
			"Do imethod.$lvardefs.$add(\"li\",kObjectref,0,0,kFalse)",
			"Do imethod.$lvardefs.$add(\"day\",kDate,kDatetime,0,kTrue)",
			"Do imethod.$lvardefs.$add(\"lday\",kObjectref,0,0,kFalse)",
			"Do imethod.$lvardefs.$add(\"t\",kDate,kTime,0,kTrue)",
			"Do imethod.$lvardefs.$add(\"lt\",kObjectref,0,0,kFalse)",
			"Do imethod.$lvardefs.$add(\"lresult\",kObjectref,0,0,kFalse)"),
			java.nio.file.Files.readAllLines(new File(lfolder, "allVars.txt").toPath()));
		// object values are created from the script's values; a foreign result comes back as it is
		String lbody = GenerateTest.read(new File(lfolder, "allBody.txt"));
		// The call passes the object locals li, lday and lt in place of i, day and t.
		assertTrue(lbody.contains("Do mObj.$all(s,l,d,f,data,c,li,lday,lt) Returns lresult\n"));
		// A foreign result is not converted, so no llresult appears.
		assertFalse(lbody.contains("llresult"));

		// a base array is a plain list; an array of Long gets conversion methods
		String lvars = GenerateTest.read(new File(lfolder, "countsVars.txt"));
		// A Long[] parameter is a list with a local list beside it, ready to hold the converted
		// objects.
		assertTrue(lvars.contains("(\"ids\",kList,0,0,kTrue)\nDo imethod.$lvardefs.$add(\"lidslist\",kList,0,0,kFalse)"));
		assertTrue(lvars.contains("(\"lresult\",kList,0,0,kFalse)"));
		lbody = GenerateTest.read(new File(lfolder, "countsBody.txt"));
		// The conversion's name joins the subtype 0dp with Long.
		assertTrue(lbody.contains("Do method conv_ListOf0dpToLongArray(ids) Returns lidslist"));
		// the deletelistrefs that the body calls is written and registered
		assertTrue(lbody.contains("Do method deletelistrefs(lidslist)"));
		assertTrue(new File(lfolder, "deletelistrefsBody.txt").exists());
		assertTrue(GenerateTest.read(new File(lfolder, "service.txt")).contains("$addservicemethod(\"deletelistrefs\",\"deletelistrefsVars.txt\",\"deletelistrefsBody.txt\")"));

		// com.example.Person is in neither table, so isObject gives 0 and omcligen records this
		// error, while generateOmnis above still returned true.
		assertEquals("generateBody exception in omcligen: Java Type Person not recognised.", lgen.getLastError());
	}
}
