package webcore;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * This class represents a method declaration line.
 */
public class methodline
{
	/**
	 * mRetType holds [0] the parsed return type and [1] its converted type, or null for base
	 * types. mParms holds three parallel String arrays: names, types and converted types.
	 */
	String mDefinition;	//Method definition protected, private, static
	Vector mRetType;	//Original Return Type, New Return type
	String mName;		//Name of Method
	Vector mParms;		//Parameter names, parameter types, new parameter types
	String mThrows;		//Exceptions thrown

	String mMethodLine;	//Complete method line
	
	PrintWriter mGenerate;

	/**
	 * The Constructor for this class.
	 *
	 * @param pLine The line that this object will parse and turn into component parts.
	 */
	public methodline(String pLine)
	{
		if(codegen.smThreadLogging)
			codegen.mConsole.println("methodline Constructor In ("+pLine+")");
		
		mMethodLine = new String(pLine);

		mDefinition = null;

		mRetType = null;
		
		mName = null;
		
		mParms = null;

		mThrows = null;
		
		mGenerate = null;
		
		mLastError = null;

		if(codegen.smThreadLogging)
			codegen.mConsole.println("Parsing Line");

		// Every part is cut from the same trimmed line; parsing stops at the first part that
		// cannot be cut, e.g. on a line missing "(".
		parseLine(mMethodLine);

		if(codegen.smThreadLogging)
			codegen.mConsole.println("methodline Constructor Out");
	}

	/**
	 * The method this class uses to generate the definition of the method. Things like "private", "public", etc.
	 *
	 * @return Returns the definition portion of the method.
	 */
	public String getDefinition()
	{
		return mDefinition;
	}

	/**
	 * The method this class uses to generate the return type of the method.
	 *
	 * @return Returns the return type of the method. [0] Original Return Type, [1] New Return Type
	 */
	public Vector getRetType()
	{
		return mRetType;
	}

	/**
	 * The method this class uses to generate the method name.
	 *
	 * @return Returns the name of the method as a string.
	 */
	public String getName()
	{
		return mName;
	}

	/**
	 * The method this class uses to generate the parameters of the method.
	 *
	 * @return Returns the parameters of the method in vector form. [0] String[] of ParmName, [1] String[] of ParmType, [2] String[] of New ParmType
	 */
	public Vector getParms()
	{
		return mParms;
	}

	/**
	 * The method this class uses to generate the exceptions that the method can throw.
	 *
	 * @return Returns the exceptions of the method as a string.
	 */
	public String getThrows()
	{
		return mThrows;
	}


	/*
		PRIVATE METHODS
	*/
	private String convertTypes(String pType)
	{
		typetable ltypetable = new typetable();

		String ltype = null;

		String larraytype = null;
		int i = 0;

		mLastError = null;
		
		try
		{
			// Stops at the first table entry whose array form equals pType or that checkType
			// accepts. Without a break, i ends at the table length and larraytype holds the last
			// entry's array form.
			for(i=0; i<ltypetable.getTableLength(kJavaBaseTypes); i++)
			{
				ltype = ltypetable.getTableEntry(kJavaBaseTypes, i);

				//Convert to Array
				larraytype = ltype+"[]";

				if(pType.equals(larraytype))
				{
					break;
				}						

				if(ltypetable.checkType(pType, kJavaBaseTypes, i))
				{
					break;
				}
			}
			// checkType is tested again because a break on an array match also leaves i below the
			// length. The next branch covers that array case.
			if(i < ltypetable.getTableLength(kJavaBaseTypes) && ltypetable.checkType(pType, kJavaBaseTypes, i))
			{
				//Base types get no new type
				return null;
			}
			else if(pType.equals(larraytype))
			{
				//Arrays of base types get no new type
				return null;
			}
			else
			{
				// Any type that is not a base type or a base array is returned unchanged as its
				// own new type. If the table had "int", "int[]" would give null and "Vector" would
				// give "Vector".
				return pType;
			}
		}
		catch(Exception exc)
		{
			mLastError = "methodline exception in convertTypes: "+exc;
		}
		// Failure also returns null, the same as a base type, so callers must check mLastError.
		return null;

	}

	private Vector convertReturnType(String pRetType)
	{
		Vector lReturnType = null;

		String loriginal_type = null;
		String lbase_type = null;
		
		String lretType = new String(pRetType);
		
		String ltype = convertTypes(pRetType);
		// This relies on convertTypes clearing mLastError before it starts.
		if(mLastError != null)
		{
			return null;
		}
		
		if(ltype != null)
		{
			lbase_type = new String(ltype);
		}

		lReturnType = new Vector();
		lReturnType.addElement(lretType);
		lReturnType.addElement(lbase_type);

		return lReturnType;
	}

	/**
	 * Fills the third array of pParms in place. Entries for base types stay null.
	 */
	private Vector convertParameters(Vector pParms)
	{
		Vector lparms = null;

		String ltype = null;
		
		String[] lParmName = (String[])(pParms.get(0));
		String[] lParmType = (String[])(pParms.get(1));
		String[] lNewParmType = (String[])(pParms.get(2));
		
		int i = 0;
		
		for(i=0; i<lParmType.length; i++)
		{
			ltype = convertTypes(lParmType[i]);

			if(mLastError != null)
			{
				return null;
			}

			if(ltype != null)
			{
				lNewParmType[i] = ltype;
			}
		}

		lparms = new Vector();
		
		lparms.addElement(lParmName);
		lparms.addElement(lParmType);
		lparms.addElement(lNewParmType);

		return lparms;
	}

	/**
	 * Returns null for a null or empty list. For "java.lang.String a, int b" there is one comma,
	 * so current is 2, giving types {"String","int"} and names {"a","b"}. Each declaration is
	 * split at its first space.
	 */
	private Vector decodeParameters(String pParmList)
	{
		Vector lParms = null;
		int i = 0;
		int current = 1;
		int index = 0;
		int y = 0;

		mLastError = null;
		
		try
		{
			if(pParmList == null)
			{
				return lParms;
			}
			if(pParmList.length() == 0)
			{
				return lParms;
			}
			
			String lTempParmList = pParmList;
			index = lTempParmList.indexOf(",");
			// The count needs a comma after position 0. A comma at the very start ends the count.
			while(index > 0)
			{
				current++;
				lTempParmList = lTempParmList.substring(lTempParmList.indexOf(",")+1, lTempParmList.length());
				index = lTempParmList.indexOf(",");
			}

			String[] lParmName = new String[current];
			String[] lParmType = new String[current];
			String[] lNewParmType = new String[current];
			
			String lTempString = pParmList;

			for(y=0; y<current; y++)
			{
				index = lTempString.indexOf(",");
				if(index > 0)
				{
					String lParmDecl = lTempString.substring(0, index).trim();
					String lName = lParmDecl.substring(lParmDecl.indexOf(" ")+1, lParmDecl.length());
					lParmName[y] = new String(lName);
					
					String lType = lTempString.substring(0, index).trim();
					lType = lType.substring(0, lType.indexOf(" "));
					if(lType.indexOf(".") > 0)
					{
						//Strip Off Package Path Designation
						lType = lType.substring(lType.lastIndexOf(".")+1, lType.length());
					}
					lParmType[y] = new String(lType);
					
					lTempString = lTempString.substring(index+1, lTempString.length());

				}
				else
				{
					// With no comma left, the rest is the last or only parameter. A declaration
					// without a space makes substring(0, -1) throw; the catch sets mLastError and
					// null is returned.
					if(lTempString.length() > 0)
					{
						String lParmDecl = lTempString.trim();
						String lName = lParmDecl.substring(lParmDecl.indexOf(" ")+1, lParmDecl.length());
						lParmName[y] = new String(lName);
						
						//Last/Only Parm
						String lType = lParmDecl.substring(0, lParmDecl.indexOf(" "));
						if(lType.indexOf(".") > 0)
						{
							//Strip Off Package Path Designation
							lType = lType.substring(lType.lastIndexOf(".")+1, lType.length());
						}
						lParmType[y] = new String(lType);

					}
				}
			}

			lParms = new Vector();
			
			lParms.addElement(lParmName);
			lParms.addElement(lParmType);
			lParms.addElement(lNewParmType);

			return lParms;			
		}
		catch(Exception exc)
		{
			mLastError= "methodline exception in decodeParameters: "+exc;
		}
		return lParms;
	}

	public void methodReport()
	{
		Vector lParms = null;
		String[] lParmName = null;
		String[] lParmType = null;
		String[] lNewParmType = null;
		
		if(mParms != null)
		{
			lParms = mParms;
			lParmName = (String[])(lParms.get(0));
			lParmType = (String[])(lParms.get(1));
			lNewParmType = (String[])(lParms.get(2));
		}
		
		// mRetType must be non-null here, so this may only run after a successful parseReturnType.
		String lOriginalType = (String)(mRetType.get(0));
		String lNewType = (String)(mRetType.get(1));

		int y = 0;
		
		if(codegen.smThreadLogging)
			codegen.mConsole.println(" ");
		
		if(codegen.smThreadLogging)
			codegen.mConsole.println("mMethodLine = "+mMethodLine);
		
		if(codegen.smThreadLogging)
			codegen.mConsole.println("mDefinition = "+mDefinition);
		
		if(codegen.smThreadLogging)
			codegen.mConsole.println("mRetType[0] = "+lOriginalType);
		
		if(lNewType != null)
			if(codegen.smThreadLogging)
				codegen.mConsole.println("mRetType[1] = "+lNewType);
		
		if(codegen.smThreadLogging)
			codegen.mConsole.println("mName       = "+mName);
		
		if(mParms != null)
		{
			if(codegen.smThreadLogging)
				codegen.mConsole.println("mParms      = ");

			for(y=0; y< lParmName.length; y++)
			{				
				if(codegen.smThreadLogging)
					codegen.mConsole.println("   parmName = "+lParmName[y]);
				
				if(codegen.smThreadLogging)
					codegen.mConsole.println("   parmType = "+lParmType[y]);
				
				if(lNewParmType[y] != null)
					if(codegen.smThreadLogging)
						codegen.mConsole.println("    newType = "+lNewParmType[y]);
			}
		}
		
		if(codegen.smThreadLogging)
			codegen.mConsole.println("mThrows     = "+mThrows);
	}		
	
	/**
	 * "public static int foo(int a)" becomes "public static int foo", then "public static int",
	 * then "public static". With no modifiers, as in "int foo(int a)", the definition is empty.
	 */
	private String parseDefinition(String pLine)
	{
		String lResult = pLine.trim();

		mLastError = null;
		
		try
		{
			//Drop any parameters first
			lResult = lResult.substring(0, lResult.lastIndexOf("("));
			//Drop return and Method Name
			lResult = lResult.substring(0, lResult.lastIndexOf(" "));
			lResult = lResult.substring(0, Math.max(lResult.lastIndexOf(" "), 0));
			//remove Blanks if any
			lResult = lResult.trim();
		}
		catch(Exception exc)
		{
			mLastError = "methodline exception in parseDefinition: "+exc;
		}
		return lResult;
	}

	/**
	 * "public java.util.Vector get(int i)" becomes "public java.util.Vector get", then "public
	 * java.util.Vector", then "java.util.Vector", then "Vector".
	 */
	private Vector parseReturnType(String pLine)
	{
		String lResult = null;

		String lRetType = pLine.trim();

		mLastError = null;
		try
		{
			//Drop any parameters and throws first
			lResult = lRetType.substring(0, lRetType.lastIndexOf("("));
			//Drop Method name
			lResult = lResult.substring(0, lResult.lastIndexOf(" "));
			//Drop Definition if any
			lResult = lResult.substring(lResult.lastIndexOf(" ")+1, lResult.length());

			//If we have a complete object class name, strip off the package path
			if(lResult.indexOf(".") >= 0)
			{
				lResult = lResult.substring(lResult.lastIndexOf(".")+1, lResult.length());
			}
			
			lResult = lResult.trim();
		}
		catch(Exception exc)
		{
			mLastError = "methodline exception in parseReturnType: "+exc;

			return null;
		}
		return convertReturnType(lResult);
	}

	/**
	 * "public int foo(int a)" gives "foo". With no space before the name, lastIndexOf gives -1, so
	 * the whole prefix is kept.
	 */
	private String parseMethodName(String pLine)
	{
		String lResult = pLine.trim();

		mLastError = null;
		try
		{
			//Drop any parameters and throws first
			lResult = lResult.substring(0, lResult.lastIndexOf("("));
			//Drop return type
			lResult = lResult.substring(lResult.lastIndexOf(" ")+1, lResult.length());

			lResult = lResult.trim();
		}
		catch(Exception exc)
		{
			mLastError = "methodline exception in parseMethodName: "+exc;
		}
		return lResult;
	}

	private void dumpParmVector(Vector pParams)
	{
		Vector lparams = null;
		String[] lparmName = null;
		String[] lparmType = null;
		String[] lnewParmType = null;
		int i = 0;
		
		if(codegen.smThreadLogging)
			codegen.mConsole.println("dumpParmVector");
		
		if(pParams != null)
		{
			lparmName = (String[])(pParams.get(0));
			lparmType = (String[])(pParams.get(1));
			lnewParmType = (String[])(pParams.get(2));
			
			for(i=0; i<lparmName.length; i++)
			{
				if(codegen.smThreadLogging)
					codegen.mConsole.println("parmName ="+lparmName[i]);
				if(codegen.smThreadLogging)
					codegen.mConsole.println("parmType ="+lparmType[i]);
				if(lnewParmType[i] != null)
					if(codegen.smThreadLogging)
						codegen.mConsole.println("newType ="+lnewParmType[i]);
			}
		}
		else
		{
			if(codegen.smThreadLogging)
				codegen.mConsole.println("pParms is NULL");
		}
	}

	/**
	 * Takes the text between the first "(" and the last ")". A "(" at position 0 is rejected. Null
	 * is returned both for an empty list and on error, so only mLastError tells them apart.
	 */
	private Vector parseParameters(String pLine)
	{
	    if(codegen.smThreadLogging)
			codegen.mConsole.println("\t\tVector lresult = null;");
	    
		Vector lreturn = null;
		Vector lResult = null;
		String lTempString = null;

		String lLine = pLine.trim();
		
		int lindex1 = lLine.indexOf("(");
		if(lindex1 > 0)
		{
			lindex1++;
		}
		int lindex2 = lLine.lastIndexOf(")");
		
		if( lindex2 > 0 && lindex1 > 0)
		{
			lTempString = lLine.substring(lindex1, lindex2);
			lTempString = lTempString.trim();
			if(lTempString != null)
			{
				if(lTempString.length() > 0)
				{
					lResult = decodeParameters(lTempString);
					
					if(mLastError != null)
					{
						if(codegen.smThreadLogging)
							codegen.mConsole.println("ERROR: "+mLastError);
						if(codegen.smThreadLogging)
							codegen.mConsole.println("parseParameters Out");
						
						return null;
					}
				}
			}
			if(lResult != null)
			{
				lreturn = convertParameters(lResult);
				if(mLastError != null)
				{
					if(codegen.smThreadLogging)
						codegen.mConsole.println("ERROR: "+mLastError);
					if(codegen.smThreadLogging)
						codegen.mConsole.println("parseParameters Out");
					
					return null;
				}
			}
		}
		if(codegen.smThreadLogging)
			codegen.mConsole.println("parseParameters Out - Success");
		
		return lreturn;
	}

	/**
	 * Keeps the text after the last ")" but drops the final character, which is expected to be the
	 * ";" of the declaration. "void f() throws IOException;" gives "throws IOException", keyword
	 * included. A line ending right at ")" makes the end index fall before the start and throws.
	 */
	private String parseThrows(String pLine)
	{
		String lResult = pLine.trim();

		mLastError = null;
		try
		{
			lResult = lResult.substring(lResult.lastIndexOf(")")+1, lResult.length()-1);

			lResult = lResult.trim();

			if(lResult != null)
			{
				if(lResult.length() == 0)
				{
					lResult = null;
				}	
			}
		}
		catch(Exception exc)
		{
			mLastError = "methodline exception in parseThrows: "+exc;
		}
		return lResult;
	}

	private void parseLine(String pLine)
	{
		if(codegen.smThreadLogging)
			codegen.mConsole.println("parseLine In ("+pLine+")");

		if(pLine == null)
		{
			mLastError = "methodline exception in parseLine: pLine is null.";
			return;
		}
		
		String lline = pLine;

		lline = lline.trim();

		if(codegen.smThreadLogging)
			codegen.mConsole.println("Parsing Definition");
		mDefinition = parseDefinition(lline);
		if(mLastError != null)
			return;

		if(codegen.smThreadLogging)
			codegen.mConsole.println("Parsing Return Type");
		mRetType = parseReturnType(lline);
		if(mLastError != null)
			return;

		if(codegen.smThreadLogging)
			codegen.mConsole.println("Parsing Method Name");
		mName = parseMethodName(lline);
		if(mLastError != null)
			return;

		if(codegen.smThreadLogging)
			codegen.mConsole.println("Parsing Parameters");
		mParms = parseParameters(lline);
		if(mLastError != null)
			return;

		if(codegen.smThreadLogging)
			codegen.mConsole.println("Parsing Throws");
		// Every step except parseParameters clears mLastError first, so parsing stops at the
		// first step that fails and its error is kept.
		mThrows = parseThrows(lline);	

		if(codegen.smThreadLogging)
			codegen.mConsole.println("parseLine Out");
	}
	
	/**
	 * This method will return the last generated error from the last method used.
	 *
	 * @return Returns the last generated error as a string.
	 */
	public String getLastError()
	{
		return mLastError;
	}
	
	//Constants
	//PUBLIC CONSTANT DEFINITIONS
	public static final int kJavaObjectTypes = 1;	//Get Types
	public static final int kOmnisJavaObjectTypes = 2;
	/**
	 * Selector passed to typetable to choose which type table is read.
	 */
	public static final int kJavaBaseTypes = 3;
	public static final int kOmnisJavaBaseTypes = 4;
	
	//Last Error
	String mLastError;
};
