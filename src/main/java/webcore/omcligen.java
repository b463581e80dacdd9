/*
 * Generates text files of script lines for a wrapper class around a Java web-service client
 * object. For each entry in the method list, it writes a variable-definition file and a body file
 * into the build folder, and it appends registration lines to mScript. generateOmnis drives a run
 * in this order: register construct, call generateVarDefs then generateBody per method, add the
 * getlasterror and getsoapresponse helpers, then write mScript to service.txt. Array parameters of
 * mapped object types pull in per-type conversion helpers through addConversionMethod. Failing
 * steps return false and leave text in mLastError.
 */
package webcore;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * State accumulates across calls: mScript and mDateMethodsAdded keep growing or stay set for the
 * life of the instance.
 */
public class omcligen {

    /**
     * Each element is cast to methodline in generateOmnis.
     */
    Vector mMethodList = null;
    /**
     * Every output path is this folder, the system file separator, then a fixed or method-derived
     * file name.
     */
    String mBuildFolder = null;
    /**
     * Cleared at the start of generateVarDefs, generateBody, getConversionMethodName and
     * generateOmnis, and set by whichever step fails.
     */
    String mLastError = null;
    String mPortName = null;
    String mServiceName = null;
    /**
     * Its file-separator characters become backslashes when it is embedded in the constructor's
     * Java class path.
     */
    String mServicePath = null;
    /**
     * Used as the jar file name in the constructor's Java class path.
     */
    String mObjectName = null;
    typetable mTypeTable = null;
    /**
     * Ordered registration lines written to service.txt. It also serves as a set: indexOf with
     * String equality detects lines already added.
     */
    Vector mScript = null;
    /**
     * When true, the generated constructor takes and passes an extra SOAP action URI argument.
     */
    boolean mOmClient = false;
    /**
     * Ensures the date/time helper registration line enters mScript at most once per instance.
     */
    boolean mDateMethodsAdded = false;

    static public final int kJavaObjectTypes = 1;

    /**
     * Column selector passed to getCurrentTableEntry when isObject returned 1.
     */
    static public final int kOmnisJavaObjectTypes = 2;

    static public final int kJavaBaseTypes = 3;

    /**
     * Column selector passed to getCurrentTableEntry when isObject returned any other positive
     * kind.
     */
    static public final int kOmnisJavaBaseTypes = 4;

    /**
     * Line writer for generated files. Callers must flush and close it, or buffered lines are
     * never written.
     */
    public class omPrintBuffer {

	PrintWriter mPrinter = null;

	public omPrintBuffer(String pFilePath) throws IOException {
	    // FileWriter truncates an existing file and uses the platform default charset. Only
	    // construction can throw; later PrintWriter writes report errors through checkError
	    // instead of exceptions.
	    mPrinter = new PrintWriter(new BufferedWriter(new FileWriter(pFilePath)));
	}

	// Mac OS X always gets CRLF line endings
	public void println(String pLine) {
	    // The os.name match is exact apart from case. Every other platform gets the line separator
	    // that PrintWriter.println uses.
	    if (System.getProperty("os.name").compareToIgnoreCase("Mac OS X") == 0) {
		mPrinter.print(pLine);
		mPrinter.print("\r\n");
	    } else {
		mPrinter.println(pLine);
	    }
	}

	public void flush() {
	    mPrinter.flush();
	}

	public void close() {
	    mPrinter.close();
	}
    }

    /**
     * Non-null only between openVars and closeVars; generateVarDefLine writes through it.
     */
    omPrintBuffer mVars = null;

    omPrintBuffer mBody = null;

    public omcligen(Vector pMethodList, String pBuildFolder, String pPortName, String pServiceName, String pServicePath,
	    String pObjectName, boolean pOmClient) {
	mMethodList   = pMethodList;
	mBuildFolder  = pBuildFolder;
	mPortName     = pPortName;
	mServiceName  = pServiceName;
	mServicePath  = pServicePath;
	mObjectName   = pObjectName;
	// A fresh type table and an empty script list per generator.
	mTypeTable    = new typetable();
	mScript       = new Vector();
	mOmClient     = pOmClient;
    }

    /**
     * When a file is already open, it returns true and keeps writing to that file, so pFilePath is
     * ignored until closeVars runs.
     */
    public boolean openVars(String pFilePath) {
	if (mVars != null) {
	    return true;
	}

	try {
	    mVars = new omPrintBuffer(pFilePath);
	} catch (Exception ex) {
	    mLastError = "cligen exception in openGenerator: " + ex;
	    return false;
	}

	return true;
    }

    /**
     * Requires an open file, otherwise it throws NullPointerException. Clearing the field lets the
     * next openVars open a new path.
     */
    public void closeVars() {
	mVars.flush();
	mVars.close();
	mVars = null;
    }

    /**
     * Writes one variable definition to mVars, plus a companion variable when the type is a
     * mapped, non-foreign object (kind 1). For example, parameter "amt" whose table entry has the
     * form "kNumber|kFloatdp" yields Do imethod.$lvardefs.$add("amt",kNumber,kFloatdp,0,kTrue).
     */
    public boolean generateVarDefLine(String pParmName, String pJavaType) {
	String tJavaType;
	int tObjectKind;
	boolean tIsArray;
	boolean tIsForeignObject;
	String tListVarDef;
	String tJavaTypeString;
	String tType;
	String tTypeExtra;

	if(codegen.smThreadLogging) {
	    codegen.mConsole.println(": pParmName = " + pParmName + " : pJavaType = " + pJavaType);
	}
	String tPersistence = null;
	// Only the result variable is non-persistent (kFalse); every parameter gets kTrue.
	if (pParmName.equalsIgnoreCase("lresult")) {
	    tPersistence = "kFalse";
	} else {
	    tPersistence = "kTrue";
	}

	tJavaType = pJavaType;
	String tVarDefLine = "Do imethod.$lvardefs.$add(\"" + pParmName + "\",";
	tIsArray = mTypeTable.isArray(tJavaType);
	tListVarDef = null;
	if (tIsArray) {
	    // Cuts at the first bracket, so "int[]" and "int[][]" both become "int".
	    tJavaType = tJavaType.substring(0, tJavaType.indexOf("["));
	}
	// Kind 0 means the type is unknown and goes to the error branch. Kind 1 reads the object
	// column; any other positive kind reads the base column.
	tObjectKind = mTypeTable.isObject(tJavaType);
	tIsForeignObject = false;
	if (tObjectKind == 1) {
	    tIsForeignObject = mTypeTable.isForeignObject(tJavaType);
	}

	if (tObjectKind > 0) {
	    if (tObjectKind == 1) {
		tJavaTypeString = mTypeTable.getCurrentTableEntry(kOmnisJavaObjectTypes);
	    } else {
		tJavaTypeString = mTypeTable.getCurrentTableEntry(kOmnisJavaBaseTypes);
		// char and byte arrays are declared as single values rather than lists. generateBody
		// applies the same rule, so the declaration matches how the argument is passed.
		if (tIsArray && (tJavaType.equalsIgnoreCase("char") || tJavaType.equalsIgnoreCase("byte"))) {
		    tIsArray = false;
		}
	    }

	    if (tIsArray) {
		// Arrays become list variables with no subtype and no length.
		tVarDefLine += "kList,0,0," + tPersistence + ")";
		if ((tObjectKind == 1) && (tIsForeignObject == false)) {
		    // "l<name>list" is the variable generateBody fills with the converted list.
		    // addConversionMethod makes sure the helpers that fill it are registered.
		    tListVarDef = "Do imethod.$lvardefs.$add(\"l" + pParmName + "list\",kList,0,0,kFalse)";
		    if (addConversionMethod(tJavaType, tJavaTypeString) == false) {
			return false;
		    }
		}
	    } else {
		if ((tObjectKind == 1) && (tIsForeignObject == false)) {
		    // "l<name>" is the object reference generateBody builds for the argument. For lresult
		    // this becomes "llresult", the name the call line returns into.
		    tListVarDef = "Do imethod.$lvardefs.$add(\"l" + pParmName + "\",kObjectref,0,0,kFalse)";
		}
		// An entry "A|B" splits into type A and subtype B; an entry without a bar gets subtype 0.
		if (tJavaTypeString.indexOf("|") != -1) {
		    tTypeExtra = tJavaTypeString.substring(tJavaTypeString.indexOf("|") + 1, tJavaTypeString.length());
		    tType = tJavaTypeString.substring(0, tJavaTypeString.indexOf("|"));
		    tVarDefLine += tType + "," + tTypeExtra + ",";
		} else { 
		    tVarDefLine += tJavaTypeString + ",0,";
		}
		// The test scans the whole accumulated line. Character types get length 10000000; all
		// others get 0.
		if (tVarDefLine.indexOf("kCharacter") != -1) {
		    tVarDefLine += "10000000,"+tPersistence + ")";
		} else {
		    tVarDefLine += "0,"+tPersistence + ")";
		}
	    }

	    mVars.println(tVarDefLine);

	    if (tListVarDef != null) {
		mVars.println(tListVarDef);
		tListVarDef = null;
	    }
	} else {
	    mLastError = "generateVarDefs exception in omcligen: Java Type " + tJavaType + " not recognised.";
	    return false;
	}

	return true;
    }

    /**
     * pParms holds three parallel String arrays: names, declared types, and replacement types. A
     * null replacement falls back to the declared type. In pReturnType, index 1 overrides index 0
     * when non-null. With no parameters and a void return, nothing is written and the result stays
     * false.
     */
    public boolean generateVarDefs(String pFileName, Vector pReturnType, Vector pParms) {
	int i;
	String tParmType;
	String[] tParmNames = null;
	String[] tParmTypes = null;
	String[] tNewParmTypes = null;
	String tRetType = null;
	boolean lReturnVal = false;

	mLastError = null;
	// Once open, the file is closed on every later exit path. If opening fails, there is nothing
	// to close.
	if (openVars(pFileName) == false) {
	    return false;
	}

	if (pParms != null) {
	    tParmNames = (String[]) pParms.get(0);
	    tParmTypes = (String[]) pParms.get(1);
	    tNewParmTypes = (String[]) pParms.get(2);
	}

	tRetType = (String) pReturnType.get(1);
	if (tRetType == null) {
	    tRetType = (String) pReturnType.get(0);
	}

	if (pParms != null) {
	    for (i = 0; i < tParmNames.length; i++) {
		tParmType = tNewParmTypes[i];
		if (tParmType == null) {
		    tParmType = tParmTypes[i];
		}

		if(codegen.smThreadLogging) {
		    codegen.mConsole.println(tParmNames[i] + ": parmType = " + tParmTypes[i] + " : newType = " + tNewParmTypes[i]);
		}

		lReturnVal = generateVarDefLine(tParmNames[i], tParmType);

		if (lReturnVal == false) {
		    // Closing before returning frees mVars for the next method. Lines already written for
		    // this method remain in the file.
		    closeVars();
		    return lReturnVal;
		}
	    }
	}

	// Void methods get no lresult variable.
	if (tRetType.equalsIgnoreCase("void") == false) {
	    lReturnVal = generateVarDefLine("lresult", tRetType);
	}

	closeVars();

	return lReturnVal;
    }

    /**
     * Writes the variables of the deletelistrefs helper: list parameter plist, loop counter lci,
     * and object reference lobjref.
     */
    private boolean generateDeleteListVars() {
	String tVarDefLine;
	omPrintBuffer tBody;

	String tSeparator = System.getProperty("file.separator");
	String tFilePath = mBuildFolder + tSeparator + "deletelistrefsVars.txt";

	try {
	    tBody = new omPrintBuffer(tFilePath);

	    tVarDefLine = "Do imethod.$lvardefs.$add(\"plist\",kList,0,0,kTrue)";
	    tBody.println(tVarDefLine);
	    tVarDefLine = "Do imethod.$lvardefs.$add(\"lci\",kInteger,0,0,kFalse)";
	    tBody.println(tVarDefLine);
	    tVarDefLine = "Do imethod.$lvardefs.$add(\"lobjref\",kObjectref,0,0,kFalse)";
	    tBody.println(tVarDefLine);

	    tBody.flush();
	    tBody.close();
	} catch (Exception ex) {
	    mLastError = "cligen exception in generateDeleteListVars: " + ex;
	    return false;
	}

	return true;
    }

    /**
     * Body of deletelistrefs: releases the object reference held in column 1 of each list line.
     */
    private boolean generateDeleteListBody() {
	omPrintBuffer tBody;

	String tSeparator = System.getProperty("file.separator");
	String tFilePath = mBuildFolder + tSeparator + "deletelistrefsBody.txt";

	try {
	    tBody = new omPrintBuffer(tFilePath);

	    tBody.println("For lci from 1 to plist.$linecount() step 1");
	    tBody.println("Calculate lobjref as pList.[lci].1");
	    tBody.println("Do lobjref.$deleteref()");
	    tBody.println("End For");

	    tBody.flush();
	    tBody.close();
	} catch (Exception ex) {
	    mLastError = "cligen exception in generateDeleteListVars: " + ex;
	    return false;
	}

	return true;
    }

    /**
     * Both conversion directions share this variable set. Only lval varies; it is typed from the
     * table entry so the list can be defined from it. A null pTypeExtra gives subtype 0.
     */
    private boolean generateConversionVars(String pFile, String pType, String pTypeExtra) {
	String tVarDefLine;
	String tLvalTI;
	omPrintBuffer tBody;

	String tSeparator = System.getProperty("file.separator");
	String tFilePath = mBuildFolder + tSeparator + pFile + "Vars.txt";

	try {
	    tBody = new omPrintBuffer(tFilePath);

	    tVarDefLine = "Do imethod.$lvardefs.$add(\"plist\",kList,0,0,kTrue)";
	    tBody.println(tVarDefLine);
	    tVarDefLine = "Do imethod.$lvardefs.$add(\"lclist\",kList,0,0,kFalse)";
	    tBody.println(tVarDefLine);
	    tVarDefLine = "Do imethod.$lvardefs.$add(\"lobjref\",kObjectref,0,0,kFalse)";
	    tBody.println(tVarDefLine);
	    tVarDefLine = "Do imethod.$lvardefs.$add(\"lci\",kInteger,0,0,kFalse)";
	    tBody.println(tVarDefLine);
	    tVarDefLine = "Do imethod.$lvardefs.$add(\"lint\",kInteger,0,0,kFalse)";
	    tBody.println(tVarDefLine);
	    tVarDefLine = "Do imethod.$lvardefs.$add(\"lfloat\",kNumber,kFloatdp,0,kFalse)";
	    tBody.println(tVarDefLine);
	    tVarDefLine = "Do imethod.$lvardefs.$add(\"lnumber\",kObjectref,0,0,kFalse)";
	    tBody.println(tVarDefLine);

	    tVarDefLine = "Do imethod.$lvardefs.$add(\"lval\"," + pType + ",";
	    if (pTypeExtra != null) {
		tLvalTI = tVarDefLine + pTypeExtra + ",";
	    } else {
		tLvalTI = tVarDefLine + "0,";
	    }
	    if (tLvalTI.indexOf("kCharacter") != -1) {
		tVarDefLine = tLvalTI + "10000000,kFalse)";
	    } else {
		tVarDefLine = tLvalTI + "0,kFalse)";
	    }
	    tBody.println(tVarDefLine);

	    tBody.flush();
	    tBody.close();
	} catch (Exception ex) {
	    mLastError = "cligen exception in generateConversionVars: " + ex;
	    return false;
	}

	return true;
    }

    /**
     * Array-to-list body: defines lclist from lval's type, copies each Java object's value into
     * lval, frees the reference, and appends the value.
     */
    private boolean generateArrayToListBody(String pFile) {
	omPrintBuffer tBody;

	String tSeparator = System.getProperty("file.separator");
	String tFilePath = mBuildFolder + tSeparator + pFile + "Body.txt";

	try {
	    tBody = new omPrintBuffer(tFilePath);

	    tBody.println("Do lclist.$define(lval)");
	    tBody.println("For lci from 1 to plist.$linecount() step 1");
	    tBody.println("Calculate lobjref as pList.[lci].1");
	    tBody.println("Do lobjref.$getobjectvalue(lval)");
	    tBody.println("Do lobjref.$deleteref()");
	    tBody.println("Do lclist.$add(lval)");
	    tBody.println("End For");
	    tBody.println("Quit method lclist");

	    tBody.flush();
	    tBody.close();
	} catch (Exception ex) {
	    mLastError = "cligen exception in generateArrayToListBody: " + ex;
	    return false;
	}

	return true;
    }

    /**
     * List-to-array body: creates one Java object per list value, using the class path
     * java.lang.<pType>, and returns the list of references.
     */
    private boolean generateListToArrayBody(String pFile, String pType) {
	omPrintBuffer tBody;

	String tSeparator = System.getProperty("file.separator");
	String tFilePath = mBuildFolder + tSeparator + pFile + "Body.txt";

	try {
	    tBody = new omPrintBuffer(tFilePath);

	    tBody.println("Do lclist.$define(lobjref)");
	    tBody.println("For lci from 1 to plist.$linecount() step 1");
	    tBody.println("Calculate lval as pList.[lci].1");

	    // For String, numeric text is built through a numeric wrapper and converted with
	    // $tostring. For example, "3.5" contains a dot and goes through Float, "42" goes through
	    // Integer, and "abc" goes straight to String.
	    if (pType.equalsIgnoreCase("String")) {
		tBody.println("If isnumber(lval)");
		tBody.println("If pos(\".\",lval)");
		
		tBody.println("Calculate lnumber as $extobjects. Library.$objects.//\\System\\java\\lang\\Float//.$newref()");
		tBody.println("Calculate lfloat as lval"); 
		tBody.println("Do lnumber.$createobject(lfloat)");
		
		tBody.println("Else");
		
		tBody.println("Calculate lnumber as $extobjects. Library.$objects.//\\System\\java\\lang\\Integer//.$newref()");
		tBody.println("Calculate lint as lval");
		tBody.println("Do lnumber.$createobject(lint)"); 
		tBody.println("End If");
		
		tBody.println("Do lnumber.$tostring() Returns lobjref");
		
		tBody.println("Do lnumber.$deleteref()");
		tBody.println("Else");
		tBody.println("Calculate lobjref as $extobjects. Library.$objects.//\\System\\java\\lang\\String//.$newref()");
		tBody.println("Do lobjref.$createobject(lval)");
		tBody.println("End If");
	    } else {
		tBody.println("Calculate lobjref as $extobjects. Library.$objects.//\\System\\java\\lang\\" + pType
			+ "//.$newref()");
		tBody.println("Do lobjref.$createobject(lval)");
	    }
	    tBody.println("Do lclist.$add(lobjref)");
	    tBody.println("End For");
	    tBody.println("Quit method lclist");

	    tBody.flush();
	    tBody.close();
	} catch (Exception ex) {
	    mLastError = "cligen exception in generateArrayToListBody: " + ex;
	    return false;
	}

	return true;
    }

    /**
     * Writes every non-null line of mScript to generate_func.txt.
     */
    private boolean generateFuncListContent() {
	int i;
	String tLine;

	omPrintBuffer tBody;

	String tSeparator = System.getProperty("file.separator");
	String tFilePath = mBuildFolder + tSeparator + "generate_func.txt";

	try {
	    tBody = new omPrintBuffer(tFilePath);

	    if (mScript.isEmpty() == false) {
		for (i = 0; i < mScript.size(); i++) {
		    tLine = (String) mScript.get(i);
		    if (tLine != null) {
			tBody.println(tLine);
		    }
		}
	    }

	    tBody.flush();
	    tBody.close();

	} catch (Exception ex) {
	    mLastError = "cligen exception in generateArrayToListBody: " + ex;
	    return false;
	}

	return true;
    }

    /**
     * Derives helper names from the Java type and the text after the first "k" in the subtype, or
     * in the type when there is no subtype. Example: Java type "Double" with entry
     * "kNumber|kFloatdp" gives "conv_DoubleArrayToListOfFloatdp" and
     * "conv_ListOfFloatdpToDoubleArray". When there is no "k", indexOf returns -1 and the whole
     * string is kept.
     */
    public boolean addConversionMethod(String pJavaType, String pJavaTypeString) {
	String tToListName = null;
	String tToArrayName = null;
	String tListName = null;
	String tTypeExtra = null;
	String tType = pJavaTypeString;

	if (tType.indexOf("|") != -1) {
	    tTypeExtra = tType.substring(tType.indexOf("|") + 1, tType.length());
	    tType = tType.substring(0, tType.indexOf("|"));
	}

	if (tTypeExtra != null) {
	    tListName = tTypeExtra.substring(tTypeExtra.indexOf("k") + 1, tTypeExtra.length());
	} else {
	    tListName = tType.substring(tType.indexOf("k") + 1, tType.length());
	}

	tToListName = "conv_" + pJavaType + "ArrayToListOf" + tListName;
	tToArrayName = "conv_ListOf" + tListName + "To" + pJavaType + "Array";

	// The deletelistrefs helper files are written and registered once, when mScript does not
	// register them yet.
	String tDeleteLine = "Do $cinst.$addservicemethod(\"deletelistrefs\",\"deletelistrefsVars.txt\",\"deletelistrefsBody.txt\")";
	if (mScript.indexOf(tDeleteLine) == -1) {
	    if (generateDeleteListVars() == false) {
		return false;
	    }
	    if (generateDeleteListBody() == false) {
		return false;
	    }
	    mScript.add(tDeleteLine);
	}

	// This line doubles as the marker that both conversion helpers for the type exist.
	String tToListLine = "Do $cinst.$addservicemethod(\"" + tToListName + "\",\"" + tToListName + "Vars.txt\",\""
		+ tToListName + "Body.txt\")";

	// conversion methods for this type are already in the script
	if (mScript.indexOf(tToListLine) != -1) {
	    return true;
	}
	// Both registration lines are added before any file is written. If a later write fails, they
	// stay registered, and a repeat call for this type returns true without rewriting the files.
	mScript.add(tToListLine);
	mScript.add("Do $cinst.$addservicemethod(\"" + tToArrayName + "\",\"" + tToArrayName + "Vars.txt\",\""
		+ tToArrayName + "Body.txt\")");

	if (generateConversionVars(tToListName, tType, tTypeExtra) == false) {
	    return false;
	}

	if (generateConversionVars(tToArrayName, tType, tTypeExtra) == false) {
	    return false;
	}

	if (generateArrayToListBody(tToListName) == false) {
	    return false;
	}

	// The list-to-array body embeds the Java type name, not the table entry, in the class path.
	if (generateListToArrayBody(tToArrayName, pJavaType) == false) {
	    return false;
	}

	return true;
    }

    /**
     * Writes constructVars.txt and constructBody.txt. The generated constructor takes endpoint,
     * username, password, an optional SOAP action URI, and a proxy port that starts at 0. Its
     * output depends only on fields, so every call writes the same content.
     */
    private boolean generateBodyConstructor() {
	String tNewLine;
	Vector tBody = new Vector();
	Vector tVars = new Vector();
	String tSeparator = System.getProperty("file.separator");
	char[] tSeparatorCharArray = tSeparator.toCharArray();
	// Only the first character of the separator is replaced. For example, "org/x/Svc" becomes
	// "org\x\Svc" on a system whose separator is "/".
	String tJavaServicePath = mServicePath.replace(tSeparatorCharArray[0], '\\');
	String tFilePath = mBuildFolder + tSeparator + "constructVars.txt";

	tVars.add(new String("Do imethod.$lvardefs.$add(\"lEPStr\",kObjectref,0,0,kFalse)"));
	tVars.add(new String("Do imethod.$lvardefs.$add(\"lUserStr\",kObjectref,0,0,kFalse)"));
	tVars.add(new String("Do imethod.$lvardefs.$add(\"lPassStr\",kObjectref,0,0,kFalse)"));
	if (mOmClient) {
	    tVars.add(new String("Do imethod.$lvardefs.$add(\"lSoapActionURIStr\",kObjectref,0,0,kFalse)"));
	}
	tVars.add(new String("Do imethod.$lvardefs.$add(\"pEndpoint\",kCharacter,0,10000000,kTrue)"));
	tVars.add(new String("Do imethod.$lvardefs.$add(\"pUsername\",kCharacter,0,10000000,kTrue)"));
	tVars.add(new String("Do imethod.$lvardefs.$add(\"pPassword\",kCharacter,0,10000000,kTrue)"));
	tVars.add(new String("Do imethod.$lvardefs.$add(\"pProxyPort\",kInteger, kLongint,0,kTrue)"));
	tVars.add(new String("Do imethod.$lvardefs.pProxyPort.$objinitval.$assign(0)"));
	if (mOmClient) {
	    tVars.add(new String("Do imethod.$lvardefs.$add(\"pSoapActionURI\",kCharacter,0,10000000,kTrue)"));
	}

	generateBodyFile(tFilePath, tVars);

	// The generated script builds the Java object only in the Else branch. The If branch emits
	// warnings only.
	tBody.add(new String("If isnull($cinst.$objref)"));

	tBody.add(new String(";- WARNING -"));
	tBody.add(new String(";Use of this Object with Object variables may lead to a memory leak in the JVM."));
	tBody.add(new String(";This object is best used with Object reference variables as $deleteref() of the variable will release the Java Object in the JVM."));

	tBody.add(new String("If sys(2)=2|sys(2)=18     ;; runtime check"));
	tBody.add(new String("Send to trace log {Error: Use of Web Service Object as an Object variable may lead to memory leak in JVM}"));
	tBody.add(new String("Open trace log"));
	tBody.add(new String("Else"));
	tBody.add(new String("Send to trace log {Error: Use of Web Service Object as an Object variable may lead to memory leak in JVM}"));
	tBody.add(new String(
		"Breakpoint {Use of Web Service Object as an Object variable may lead to memory leak in JVM. You instantiate this object as an Object Reference variable and call $deleteref() when complete}"));
	tBody.add(new String("End If"));
	tBody.add(new String("Else"));

	// Each string argument is wrapped in a Java String object before being passed to the
	// constructor.
	tBody.add(new String(
		"Calculate lEPStr as $extobjects.JavaObjs Library.$objects.//JavaObjs\\System\\java\\lang\\String//.$newref()"));
	tBody.add(new String("Do lEPStr.$createobject(pEndpoint)"));

	tBody.add(new String(
		"Calculate lUserStr as $extobjects.JavaObjs Library.$objects.//JavaObjs\\System\\java\\lang\\String//.$newref()"));
	tBody.add(new String("Do lUserStr.$createobject(pUsername)"));

	tBody.add(new String(
		"Calculate lPassStr as $extobjects.JavaObjs Library.$objects.//JavaObjs\\System\\java\\lang\\String//.$newref()"));
	tBody.add(new String("Do lPassStr.$createobject(pPassword)"));

	if (mOmClient) {
	    tBody.add(new String(
		    "Calculate lSoapActionURIStr as $extobjects.JavaObjs Library.$objects.//JavaObjs\\System\\java\\lang\\String//.$newref()"));
	    tBody.add(new String("Do lSoapActionURIStr.$createobject(pSoapActionURI)"));
	}

	tBody.add(new String("Calculate mObj as $extobjects.JavaObjs Library.$objects.//JavaObjs\\WebServices\\"
		+ mObjectName + ".jar\\" + tJavaServicePath + "//.$newref()"));

	tBody.add(new String("Do mObj.$threaded.$assign(kTrue)"));
	tBody.add(new String("Do mObj.$javareturnsnative.$assign(kJavaObjsReturnsNativeNo)"));

	// The two argument lists differ only by the SOAP action URI, which sits before the proxy port.
	if (mOmClient) {
	    tNewLine = new String(
		    "Do mObj.$createobject(lEPStr, lUserStr, lPassStr, lSoapActionURIStr, pProxyPort)");
	} else {
	    tNewLine = new String("Do mObj.$createobject(lEPStr, lUserStr, lPassStr, pProxyPort)");

	}

	tBody.add(tNewLine);
	// The temporary string references are freed after $createobject and before End If.
	tBody.add(new String("Do lEPStr.$deleteref()"));
	tBody.add(new String("Do lUserStr.$deleteref()"));
	tBody.add(new String("Do lPassStr.$deleteref()"));
	if (mOmClient) {
	    tBody.add(new String("Do lSoapActionURIStr.$deleteref()"));
	}
	tBody.add(new String("End If"));

	tFilePath = mBuildFolder + tSeparator + "constructBody.txt";

	return (generateBodyFile(tFilePath, tBody));

    }

    /**
     * Returns a helper name only for arrays of kind-1, non-foreign types. For other known types it
     * returns null with mLastError null; for unknown types it returns null with mLastError set.
     * pMakeList true names list-to-array, which is used for parameters; false names array-to-list,
     * which is used for return values.
     */
    private String getConversionMethodName(String pJavaType, boolean pMakeList) {
	boolean tIsArray;
	String tJavaType;
	int tObjectKind;
	boolean tIsForeignObject;
	String tJavaTypeString;
	String tFunction = null;
	String tFile = null;
	String tTypeExtra = null;

	// Callers tell "no helper needed" apart from "unknown type" by mLastError alone, so it must be
	// cleared here.
	mLastError = null;
	tJavaType = pJavaType;
	tIsArray = mTypeTable.isArray(tJavaType);
	if (tIsArray) {
	    tJavaType = tJavaType.substring(0, tJavaType.indexOf("["));
	}

	tObjectKind = mTypeTable.isObject(tJavaType);
	tIsForeignObject = false;
	if (tObjectKind == 1) {
	    tIsForeignObject = mTypeTable.isForeignObject(tJavaType);
	}

	if (tObjectKind > 0) {
	    if ((tObjectKind == 1) && (tIsArray)&&(tIsForeignObject == false)) {
		tJavaTypeString = mTypeTable.getCurrentTableEntry(kOmnisJavaObjectTypes);

		if (tJavaTypeString.indexOf("|") != -1) {
		    tTypeExtra = tJavaTypeString.substring(tJavaTypeString.indexOf("|") + 1, tJavaTypeString.length());
		    tJavaTypeString = tJavaTypeString.substring(0, tJavaTypeString.indexOf("|"));
		}

		if (tTypeExtra != null) {
		    // Uses the same "k" rule as addConversionMethod, so the names match the registered
		    // helpers.
		    tFile = tTypeExtra.substring(tTypeExtra.indexOf("k") + 1, tTypeExtra.length());
		} else {
		    tFile = tJavaTypeString.substring(tJavaTypeString.indexOf("k") + 1, tJavaTypeString.length());
		}

		if (pMakeList) {
		    tFunction = "conv_ListOf" + tFile + "To" + tJavaType + "Array";
		} else {
		    tFunction = "conv_" + tJavaType + "ArrayToListOf" + tFile;
		}
	    }
	} else {
	    mLastError = "generateBody exception in omcligen: Java Type " + tJavaType + " not recognised.";
	    return null;
	}

	return tFunction;
    }

    /**
     * Overwrites pFilePath with each non-null string of pBody. An empty vector produces an empty
     * file.
     */
    private boolean generateBodyFile(String pFilePath, Vector pBody) {
	int i;
	String tLine;
	omPrintBuffer tBody;

	try {
	    tBody = new omPrintBuffer(pFilePath);

	    if (pBody.isEmpty() == false) {
		for (i = 0; i < pBody.size(); i++) {
		    tLine = (String) pBody.get(i);
		    if (tLine != null) {
			tBody.println(tLine);
		    }
		}
	    }
	    tBody.flush();
	    tBody.close();

	} catch (Exception ex) {
	    mLastError = "cligen exception in generateBodyFile: " + ex;
	    return false;
	}

	return true;
    }

    /**
     * Assembles the method body in order: argument conversions, then the call line, then cleanups
     * of temporaries, then result unwrapping and Quit. It then writes the file and registers the
     * method in mScript.
     */
    public boolean generateBody(String pFilePath, String pMethodName, Vector pReturnType, Vector pParms) {
	int i;
	String tParmType;
	String tRetType;
	String tMethodCall;
	String tJavaType;
	int tObjectKind = 0;
	boolean tIsArray = false;
	boolean tIsForeignObject = false;
	String tCallString = null;
	String tNewLine;
	String tListVar = null;
	String tObjVar;
	String tOutListVar = "list";
	String tFunctionCall = null;
	String[] tParmNames = null;
	String[] tParmTypes = null;
	String[] tNewParmTypes = null;
	boolean lReturnVal = false;
	Vector tBodyVector = new Vector();
	Vector tCleanUpVector = new Vector();
	// set to 1 once a Calendar or Time parameter needs the date/time helper methods
	int tHasGregorianCalendar = 0;

	// Called for every method, so the constructor files are rewritten each time.
	if (generateBodyConstructor() == false) {
	    return false;
	}

	mLastError = null;

	if (pParms != null) {
	    tParmNames = (String[]) pParms.get(0);
	    tParmTypes = (String[]) pParms.get(1);
	    tNewParmTypes = (String[]) pParms.get(2);
	}

	tRetType = (String) pReturnType.get(1);
	if (tRetType == null) {
	    tRetType = (String) pReturnType.get(0);
	}

	if (pParms != null) {
	    // Arguments accumulate as "(a,b," and the trailing comma is trimmed below.
	    tMethodCall = "(";
	    for (i = 0; i < tParmNames.length; i++) {
		tParmType = tNewParmTypes[i];
		if (tParmType == null) {
		    tParmType = tParmTypes[i];
		}

		// Array parameters whose script list must become a Java array get a helper name here.
		tFunctionCall = getConversionMethodName(tParmType, true);

		if (mLastError != null) {
		    return false;
		}

		if (tFunctionCall != null) {
		    // Matches the "l<name>list" variable declared by generateVarDefLine.
		    tListVar = "l" + tParmNames[i] + tOutListVar;
		    tBodyVector.add(new String("Do method " + tFunctionCall + "(" + tParmNames[i] + ") Returns " + tListVar));
		    tMethodCall = tMethodCall + tListVar + ",";

		    // Cleanups are queued and appended after the call, so the converted references stay
		    // alive during it.
		    tCleanUpVector.add(new String("Do method deletelistrefs(" + tListVar + ")"));
		} else {
		    tIsArray = mTypeTable.isArray(tParmType);
		    if (tIsArray) {
			tParmType = tParmType.substring(0, tParmType.indexOf("["));
		    }

		    tObjectKind = mTypeTable.isObject(tParmType);
		    tIsForeignObject = false;
		    if (tObjectKind == 1) {
		        tIsForeignObject = mTypeTable.isForeignObject(tParmType);
		    }

		    // Same char/byte rule as generateVarDefLine.
		    if ((tIsArray) && (tParmType.equalsIgnoreCase("char") || tParmType.equalsIgnoreCase("byte"))) {
			tIsArray = false;
		    }

		    // Mapped single objects are wrapped in the "l<name>" reference declared by
		    // generateVarDefLine.
		    if ((tObjectKind == 1) && (tIsArray == false) && (tIsForeignObject == false)) {
			tObjVar = "l" + tParmNames[i];
			if (tParmType.equals("Date")) {
			    tNewLine = new String("Calculate " + tObjVar
				    + " as $extobjects.JavaObjs Library.$objects.//JavaObjs\\System\\java\\util\\Date//.$newref()");
			} else if (tParmType.equals("Calendar")) {
			    // Calendar and Time values go through the date/time helper methods, which return a
			    // ready object, and they flag that those helpers must be registered.
			    tNewLine = new String("Do method getdatetimeobject (" + tParmNames[i] + ") Returns " + tObjVar);
			    tHasGregorianCalendar = 1;
			} else if (tParmType.equals("Time")) {
			    tNewLine = new String("Do method gettimeobject (" + tParmNames[i] + ") Returns " + tObjVar);
			    tHasGregorianCalendar = 1;
			} else {
			    tNewLine = new String(
				    "Calculate " + tObjVar + " as $extobjects.JavaObjs Library.$objects.//JavaObjs\\System\\java\\lang\\" + tParmType + "//.$newref()");
			}			

			tBodyVector.add(tNewLine);
			// Calendar and Time objects are already created by the helper methods
			if (!tParmType.equals("Calendar") && !tParmType.equals("Time")) {
			    if (tParmType.equals("Date")) {
				tNewLine = new String("Do " + tObjVar + ".$createfromomnisdate(" + tParmNames[i] + ")");
			    } else {
				tNewLine = new String("Do " + tObjVar + ".$createobject(" + tParmNames[i] + ")");
			    }
			    tBodyVector.add(tNewLine);
			}
			tCleanUpVector.add(new String("Do " + tObjVar + ".$deleteref()"));
			tMethodCall = tMethodCall + tObjVar + ",";
		    } else {
			// Everything else, including foreign objects and unwrapped arrays, is passed by its
			// own name.
			tMethodCall = tMethodCall + tParmNames[i] + ",";
		    }
		}
	    }

	    // Example: parameters "n" (passed directly) and "d" (a Date) give "(n,ld," which becomes
	    // "(n,ld)". With zero parameters there is no comma, and "(" becomes "()".
	    int tCommaPos = tMethodCall.lastIndexOf(",");

	    if (tCommaPos != -1) {
		tMethodCall = tMethodCall.substring(0, tMethodCall.lastIndexOf(","));
	    }
	    tCallString = tMethodCall + ")";
	}

	if (tCallString != null) {
	    tNewLine = new String("Do mObj.$" + pMethodName + tCallString);
	} else {
	    tNewLine = new String("Do mObj.$" + pMethodName + "()");
	}

	// Mapped single-object results return into llresult so they can be unwrapped into lresult. All
	// other results go straight to lresult.
	if (tRetType.equalsIgnoreCase("void") == false) {

	    tJavaType = tRetType;
	    tIsArray = mTypeTable.isArray(tJavaType);
	    if (tIsArray) {
		tJavaType = tJavaType.substring(0, tJavaType.indexOf("["));
	    }
	    tObjectKind = mTypeTable.isObject(tJavaType);
	    tIsForeignObject = false;
	    if (tObjectKind == 1) {
	        tIsForeignObject = mTypeTable.isForeignObject(tJavaType);
	    }
	
	    if ((tIsArray) && (tJavaType.equalsIgnoreCase("char") || tJavaType.equalsIgnoreCase("byte"))) {
		tIsArray = false;
	    }
	    
	    if ((tObjectKind == 1) && (tIsArray == false) && (tIsForeignObject == false)) {
		tNewLine = tNewLine + " Returns llresult";
	    }else{
		tNewLine = tNewLine + " Returns lresult";
	    }
	}
	
	// The call line is added before the cleanups, so temporaries are freed only after the call.
	tBodyVector.add(tNewLine);

	if ((tCleanUpVector.isEmpty() == false)) {
	    for (i = 0; i < tCleanUpVector.size(); i++) {
		tBodyVector.add((String) tCleanUpVector.get(i));
	    }
	}

	if(codegen.smThreadLogging) {
	    codegen.mConsole.println("lrettype : " + tRetType);
	}
	if (tRetType.equalsIgnoreCase("void") == false) {
	    tFunctionCall = getConversionMethodName(tRetType, false);

	    if (mLastError != null) {
		return false;
	    }

	    // Array results convert lresult through the array-to-list helper and return that list
	    // instead.
	    if (tFunctionCall != null) {
		tBodyVector.add(new String(
			"Do method " + tFunctionCall + "(lresult) Returns llresultlist"));
		tBodyVector.add(new String("Quit method llresultlist"));
	    } else {
		if ((tObjectKind == 1) && (tIsArray == false) && (tIsForeignObject == false)) {
			// The reference is unwrapped only when valid. If it is not, lresult keeps whatever
			// value it had.
			tBodyVector.add(new String("If llresult.$validref()"));
			if (tRetType.equalsIgnoreCase("calendar")) {
				tBodyVector.add(new String("Do method getdatetimevar(llresult) Returns lresult"));
			} else if (tRetType.equalsIgnoreCase("time")) {
				tBodyVector.add(new String("Do method gettimevar(llresult) Returns lresult"));
			} else {
				tBodyVector.add(new String("Do llresult.$getobjectvalue(lresult)"));
			}
			tBodyVector.add(new String("Do llresult.$deleteref()"));
			tBodyVector.add(new String("End If"));
		} 
		tBodyVector.add(new String("Quit method lresult"));
	    }
	}

	// Always true here, because the call line was added above, so the body file is always written.
	if (tBodyVector.isEmpty() == false) {
	    boolean tHasParams = false;
	    generateBodyFile(pFilePath, tBodyVector);

	    // A non-void return also counts, because generateVarDefs writes lresult into the Vars
	    // file.
	    if ((pParms != null) || (tRetType.equalsIgnoreCase("void") == false)) {
		tHasParams = true;
	    }
	    generateServiceScriptEntry(pMethodName, tHasParams, true);
	    // The date/time registration follows the entry of the first method that needs it.
	    if ((tHasGregorianCalendar == 1) && (! mDateMethodsAdded)) {
		String tScriptLine;
		    tScriptLine = "Do $cinst.$createdatetimemethods(iClassRef)";
		    mScript.add(tScriptLine);
		    mDateMethodsAdded = true;
		}
	    lReturnVal = true;
	}

	return lReturnVal;
    }

    /**
     * Example: ("getname", true, true) adds Do
     * $cinst.$addservicemethod("$getname","getnameVars.txt","getnameBody.txt"). A false flag gives
     * an empty file name instead.
     */
    public void generateServiceScriptEntry(String pMethodName, boolean pHasVars, boolean pHasBody) {

	String tScriptLine;

	tScriptLine = "Do $cinst.$addservicemethod(\"$" + pMethodName + "\",";

	if (pHasVars) {
	    tScriptLine += "\"" + pMethodName + "Vars.txt" + "\",";
	} else {
	    tScriptLine += "\"\",";
	}

	if (pHasBody) {
	    tScriptLine += "\"" + pMethodName + "Body.txt" + "\")";
	} else {
	    tScriptLine += "\"\")";
	}
	mScript.add(tScriptLine);
    }

    /**
     * Adds a getlasterror method that reads the text of mObj's last exception. If no valid
     * reference comes back, lerrtxt is returned unchanged.
     */
    private void generateLastErrorFunc() {
	Vector tVars = new Vector();
	Vector tBodyVector = new Vector();
	String tSeparator = System.getProperty("file.separator");
	String tFilePath;

	tFilePath = mBuildFolder + tSeparator + "getlasterrorVars.txt";

	tVars.add(new String("Do imethod.$lvardefs.$add(\"lerrtxt\",kCharacter,0,10000000,kFalse)"));
	tVars.add(new String("Do imethod.$lvardefs.$add(\"lobjref\",kObjectref,0,0,kFalse)"));

	generateBodyFile(tFilePath, tVars);

	tFilePath = mBuildFolder + tSeparator + "getlasterrorBody.txt";

	tBodyVector.add(new String("Do mObj.$getlastexception() Returns lobjref"));
	tBodyVector.add(new String("If lobjref.$validref()"));
	tBodyVector.add(new String("Do lobjref.$getobjectvalue(lerrtxt)"));
	tBodyVector.add(new String("Do lobjref.$deleteref()"));
	tBodyVector.add(new String("End If"));
	tBodyVector.add(new String("Quit method lerrtxt"));

	generateBodyFile(tFilePath, tBodyVector);

	generateServiceScriptEntry("getlasterror", true, true);
    }
    
    /**
     * Adds a getsoapresponse method that returns mObj's SOAP response text, following the same
     * pattern as getlasterror.
     */
    private void generateSoapResponseFunc() {
	Vector tVars = new Vector();
	Vector tBodyVector = new Vector();
	String tSeparator = System.getProperty("file.separator");
	String tFilePath;

	tFilePath = mBuildFolder + tSeparator + "getsoapresponseVars.txt";

	tVars.add(new String("Do imethod.$lvardefs.$add(\"lSoapResponse\",kCharacter,0,10000000,kFalse)"));
	tVars.add(new String("Do imethod.$lvardefs.$add(\"lobjref\",kObjectref,0,0,kFalse)"));

	generateBodyFile(tFilePath, tVars);

	tFilePath = mBuildFolder + tSeparator + "getsoapresponseBody.txt";

	tBodyVector.add(new String("Do mObj.$getsoapresponse() Returns lobjref"));
	tBodyVector.add(new String("If lobjref.$validref()"));
	tBodyVector.add(new String("Do lobjref.$getobjectvalue(lSoapResponse)"));
	tBodyVector.add(new String("Do lobjref.$deleteref()"));
	tBodyVector.add(new String("End If"));
	tBodyVector.add(new String("Quit method lSoapResponse"));

	generateBodyFile(tFilePath, tBodyVector);

	generateServiceScriptEntry("getsoapresponse", true, true);
    }

    /**
     * The construct entry is registered first so it heads service.txt. Its files come from
     * generateBody, so they exist only when the method list has at least one entry.
     */
    public boolean generateOmnis() {
	int i;
	methodline tMethodLine;
	Vector tRetType;
	String tName;
	Vector tParms;
	boolean tRet = false;
	String tSeparator = System.getProperty("file.separator");

	mLastError = null;

	generateServiceScriptEntry("construct", true, true);

	for (i = 0; i < mMethodList.size(); i++) {
	    tMethodLine = (methodline) mMethodList.get(i);
	    tRetType = tMethodLine.getRetType();
	    tName = tMethodLine.getName();
	    tParms = tMethodLine.getParms();

	    if (tName.equalsIgnoreCase("findpeople")) {
		if(codegen.smThreadLogging) {
		    codegen.mConsole.println("breakpoint");
		}
	    }

	    // Variables are written before the body for each method. Bodies append their registration
	    // lines to mScript in method-list order.
	    generateVarDefs(mBuildFolder + tSeparator + tName + "Vars.txt", tRetType, tParms);
	    generateBody(mBuildFolder + tSeparator + tName + "Body.txt", tName, tRetType, tParms);
	}

	String tFilePath = mBuildFolder + tSeparator + "service.txt";

	// The helper methods register after every web-service method, so they come last in
	// service.txt.
	generateLastErrorFunc();
	generateSoapResponseFunc();

	// service.txt is written last, so it contains every line added above; tRet is set to true
	// after it.
	generateBodyFile(tFilePath, mScript);
	tRet = true;

	return tRet;
    }

    /**
     * The message from the most recent failure, or null since the last reset.
     */
    public String getLastError() {
	return mLastError;
    }

}
