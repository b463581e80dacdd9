/*
 * Writes the Java source of a client wrapper class that calls one web-service port through the
 * service locator and binding stub classes generated by Axis WSDL2Java. generateJava derives the
 * class name from the target file name and calls openGenerator for the header, package, imports,
 * fields and constructor. For each methodline it then calls openMethod for the signature,
 * generateCallParameters for the argument list and handleReturnType for the return, and finally
 * closeGenerator to add the accessors and close the file. mGenerate is the shared writer and stays
 * open between openGenerator and closeGenerator; helpers report failure through mLastError, which
 * generateJava checks after each step. getMethodName loads compiled ArrayOf bean classes by
 * reflection to find their array setter or getter.
 */
package webcore;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Holds the settings for one generated client file; mGenerate is shared by all the helpers, so
 * generation runs one file at a time per instance.
 */
public class cligen {
	/**
	 * Entries are methodline objects, read in list order; each one becomes one method of the
	 * generated class.
	 */
	Vector mMethodList = null;
	/**
	 * Must occur inside the file paths handled here: the part of a path after this folder and its
	 * separator becomes the package or class name.
	 */
	String mBuildFolder = null;
	/**
	 * Non-null only between openGenerator and closeGenerator; openGenerator does nothing while it
	 * is set.
	 */
	PrintWriter mGenerate = null;
	/**
	 * Null means the last step succeeded; helpers store a message here instead of throwing.
	 */
	String mLastError = null;
	String mPortName = null;
	String mServiceName = null;
	String mPortType = null;
	String mBindingName = null;
	/**
	 * When true, the generated class gets an mSoapActionURI field, a matching constructor
	 * parameter and a setSoapActionURI call before each service call.
	 */
	boolean mOmClient = false;
	codegen mCodeGen=null;
	
	public cligen(Vector methodlist, String buildfolder, String portname, String porttype, 
							String servicename, String binding, boolean omclient,codegen codegen) {
		
		mMethodList = methodlist;
		mBuildFolder = buildfolder;
		mPortName = portname;
		mPortType = porttype;
		mServiceName = servicename;
		// Capitalizes only the first letter, for example "fooBinding" becomes "FooBinding",
		// because the stub class names are built from it; an empty binding makes substring throw.
		mBindingName = binding.substring(0,1).toUpperCase() + binding.substring(1);
                                                     mOmClient = omclient;
		mCodeGen=codegen;
	}
	
	//--------------------------------------------------
	
	private String getMethodName(String action, String parmtype, String pathNfile) {
		// Finds a method of the compiled class parmtype: "SET" gives the name of a set method
		// taking an array, "ARR" gives that setter's element type, and any other action gives a
		// get method returning an array. Returns null when nothing matches or on failure, and sets
		// mLastError in the failure cases only.
		String lresult = null;
		String lfilename = null;
                                      String lfiledirectorypath=null;
		String lclassname = null;
		Class lcl = null;
                                      char separatorChars[]={'\\'};

		// The separator character turns the path below the build folder into a dotted class name;
		// the backslash default is always overwritten here.
		String filesep=System.getProperty("file.separator");
		separatorChars=filesep.toCharArray();
                                     
        	  // The directory of the class file comes from codegen, not from pathNfile.
        	  lfiledirectorypath=mCodeGen.getBuildPathForFile(parmtype+".class");
                                     
		//Load the class and retrieve the methods
		lfilename = lfiledirectorypath+filesep+parmtype+".class";
		MultiClassLoader classloader;
		try {
			// Example: with build folder "/b" and file "/b/pkg/ArrayOfX.class", the class name is
			// "pkg/ArrayOfX" with separators replaced, giving "pkg.ArrayOfX"; a substring failure
			// here is reported as a loader failure.
			classloader = new FileClassLoader(lfilename);

			// Get class name from filename
			lclassname = lfilename.substring (lfilename.indexOf(mBuildFolder) + mBuildFolder.length() + 1,lfilename.lastIndexOf(".")).replace(separatorChars[0], '.');

			if(codegen.smThreadLogging) codegen.mConsole.println("mBuildFolder = " + mBuildFolder);
			if(codegen.smThreadLogging) codegen.mConsole.println("lfilename = " + lfilename);
			if(codegen.smThreadLogging) codegen.mConsole.println("lclassname = " + lclassname);
		
		} catch (Exception Ex) {
	    		mLastError = "cligen exception in getMethodName: could not create FileClassLoader for " + lfilename;
			return lresult;
		}
		
		try {

			lcl = classloader.loadClass(lclassname);

		} catch (Exception Ex) {
	    		mLastError = "cligen exception in getMethodName: could not load class " + lclassname;
			return lresult;
		} 

		Method[] larray = null;
		try {
			// getDeclaredMethods lists only methods declared in this class, not inherited ones;
			// the loop below keeps the first match in the order this array has.
			larray = lcl.getDeclaredMethods();		
		} catch (Exception Ex) {
	    		mLastError = "cligen exception in getMethodName: could not get declared methods for " + lclassname;
			return lresult;
		} 
		String lmethodname =  "";
		int lbracketIndex = 0;
		try {
			if (larray != null && larray.length > 0){
				for(int i = 0; i < larray.length; i++){
					lmethodname =  larray[i].toString();                                                                             
   					// Method.toString gives text such as "public void
   					// pkg.ArrayOfX.setItem(pkg.X[])"; cutting after the last dot before "(" leaves
   					// "setItem(pkg.X[])".
   					lmethodname = lmethodname.substring(lmethodname.substring(0, lmethodname.lastIndexOf("(")).lastIndexOf(".") + 1, lmethodname.length());
					if(action == "SET"){
		   			   // The first "[]" must come after "(", so the setter takes an array
		   			   // parameter; when there is no "[]" indexOf is -1 and the test fails.
		   			   if(lmethodname.indexOf("set") == 0 && lmethodname.indexOf("[]") > lmethodname.indexOf("(")){
                                                                   lresult = lmethodname; 
                                                                   break;
                                                                  }
					} else if(action == "ARR"){
		   			   if(lmethodname.indexOf("set") == 0 && lmethodname.indexOf("[]") > lmethodname.indexOf("(")){
		   			      // From "setItem(pkg.X[])" this keeps the text between "(" and "[]", that
		   			      // is "pkg.X", with the package still attached.
		   			      lresult = lmethodname.substring(lmethodname.indexOf("(") + 1,lmethodname.indexOf("[]"));
					    if(codegen.smThreadLogging) codegen.mConsole.println("lresult = " + lresult);
					    break;
                                                                    
                                                                   }
					} else {
						// lcl is reused for the return type; only get methods whose return type is
						// an array are accepted.
						lcl = larray[i].getReturnType();
				   		if((lcl != null) && lmethodname.indexOf("get") == 0 && lcl.isArray()) {
				  			lresult = lmethodname;
                                                                             break;
				 		}
					}
				}//for
			}//if
			
			if(lresult != null) {
				// For SET and get lookups the parameter list is cut off, so "getItem()" becomes
				// "getItem"; an ARR result is already bare type text.
				if(action != "ARR"){
		   		   lbracketIndex = lresult.indexOf("(");
		   		   lresult = lresult.substring(0, lbracketIndex);
				    if(codegen.smThreadLogging) codegen.mConsole.println("lresult = " + lresult);
				}
			}

		} catch (Exception Ex) {
			// No early return here, so a value found before the exception is still returned.
			mLastError = "cligen exception in getMethodName: " + Ex;
		}
		
		return lresult;
	}
	
	//--------------------------------------------------
	
	private void openGenerator(String filename, String classname) {
		// An already open writer is kept as it is, and mLastError is then left as it was.
		if(mGenerate != null) {
			return; 
		}
		
		char[] separatorChars = new char[]{'\\'};
		String filesep = new String();
		mLastError = null;
		
		try {
		
			// FileWriter replaces any existing file of that name.
			mGenerate = new PrintWriter(new BufferedWriter(new FileWriter(filename)));
			
			mGenerate.println("/*****************************************");
			mGenerate.println(" " + classname);
			mGenerate.println();
			mGenerate.println(" Source Generated by cligen");
			mGenerate.println();
			mGenerate.println("******************************************/");
			mGenerate.println();
		
			String lpackage = "";
			
			//Determine package
			filesep = System.getProperty("file.separator");
			separatorChars = filesep.toCharArray();
			// Example: build folder "/b" and file "/b/pkg/sub/Cli.java" give "pkg/sub/", then
			// "pkg.sub.", then "pkg.sub" after the last dot is cut. A file directly in the build
			// folder yields an empty string whose cut throws, which is recorded in mLastError.
			lpackage = filename.substring(filename.indexOf(mBuildFolder) + mBuildFolder.length() + 1, filename.lastIndexOf(filesep)+1);
			lpackage = lpackage.replace(separatorChars[0], '.');
			lpackage = lpackage.substring(0, lpackage.lastIndexOf("."));
			mGenerate.println("package " + lpackage + ";");
			// Imports every package codegen lists so the generated code can name the locator, stub
			// and bean classes without qualification.
			Vector lpackages = mCodeGen.getPackages();
			long llength = lpackages.size();
			for(int i = 0; i < llength; i++) {
				String limportpath = (String) lpackages.get(i);
				mGenerate.println("import " + limportpath +".*;");
			}
		
			// ServiceException is needed because openMethod appends it to every throws clause.
			mGenerate.println("import javax.xml.rpc.ServiceException;");
			mGenerate.println("import java.util.*;");
			mGenerate.println("import java.math.*;");
			mGenerate.println("import org.apache.axis.types.*;");
			mGenerate.println("import org.apache.axis.holders.*;");
                                                    mGenerate.println("import java.net.*;");
			mGenerate.println("import javax.xml.rpc.holders.*;");
			mGenerate.println();
		
			//Generate Class
			mGenerate.println("public class " + classname);
			mGenerate.println("{");
                                                     
			//Class variables
			mGenerate.println("  String mLastError;");
			mGenerate.println("  String mUsername;");
			mGenerate.println("  String mPassword;");
			mGenerate.println("  URL mEndPoint;");
			mGenerate.println("  String mSoapResponse;");
			if(mOmClient) mGenerate.println("  String mSoapActionURI;");
			mGenerate.println();
			
			//Class Constructor
			//Create constructor call based on OM client
			if(mOmClient) mGenerate.println("  public " + classname + "(String pEndPoint, String pUsername, String pPassword, String pSoapActionURI, int pProxyPort)");
			if(!mOmClient) mGenerate.println("  public " + classname + "(String pEndPoint, String pUsername, String pPassword, int pProxyPort)");
			mGenerate.println("  {");
			mGenerate.println("    mLastError = null;");
			mGenerate.println();
			
			//Configure proxy
			mGenerate.println("if(pProxyPort>0){");
			mGenerate.println("\tSystem.setProperty( \"http.proxySet\", \"true\" );");
			mGenerate.println("\tSystem.setProperty( \"http.proxyHost\", \"http-proxy\" );");
			mGenerate.println("\tSystem.setProperty( \"http.proxyPort\", Integer.toString(pProxyPort) );");
			mGenerate.println("} else {");
			mGenerate.println("\tSystem.setProperty( \"http.proxySet\", \"false\" );");
			mGenerate.println("}");
			mGenerate.println();
			
			//Configure endpoint URL
			mGenerate.println("    try{");
			mGenerate.println("      if(pEndPoint.length()>0)");
			mGenerate.println("        mEndPoint = new URL(pEndPoint);");
			mGenerate.println("      else");
			mGenerate.println("       mEndPoint = null;");
			mGenerate.println("    } catch (MalformedURLException me){");
			mGenerate.println("      mLastError = new String(\"Exception: \"+me);");
			mGenerate.println("    }");
			mGenerate.println();
			
			//Set class variables
			mGenerate.println("    mUsername = pUsername;");
			mGenerate.println("    mPassword = pPassword;");
			mGenerate.println("    mSoapResponse = null;");
			if(mOmClient) mGenerate.println("    mSoapActionURI = pSoapActionURI;");
			// Only the constructor is closed; the class brace stays open until closeGenerator.
			mGenerate.println("  }");
			
			mGenerate.println();
			mGenerate.flush();
		} catch (Exception Ex) {
	    		mLastError = "cligen exception in openGenerator: " + Ex;
		}
		
	}

	//--------------------------------------------------
	
	private void closeGenerator() {
		// Does nothing when no file is open.
		if(mGenerate == null) return;
		
		//Class methods
			
		mGenerate.println("  public String getLastException()");
		mGenerate.println("  {");
		mGenerate.println("    return mLastError;");
		mGenerate.println("  }");
		mGenerate.println("  public String getSoapResponse()");
		mGenerate.println("  {");
		mGenerate.println("    return mSoapResponse;");
		mGenerate.println("  }");
		
		//Closing brace for the class
		mGenerate.println("}");
		mGenerate.flush();
		mGenerate.close();
		// Resetting to null lets a later openGenerator start a new file.
		mGenerate = null;
	}
	
	//--------------------------------------------------
	
	private void openMethod(String definition,String name, String exceptionclause, Vector retType, Vector parms) {
                                                          if(codegen.smThreadLogging) codegen.mConsole.println ("openMethod In (" + definition + ", " + name + ", " + exceptionclause + ", " + retType + ", " + parms + ")") ;
		
		String line = null;
		int i = 0;
		String[] names = null;
		String[] types = null;
		String[] holders = null;
		String tabs = new String("  ");
		String paramstring = null;
		
		// parms holds three parallel String arrays: names at 0, declared types at 1 and holder
		// types at 2; a non-null holder type replaces the declared type in the signature.
		if(parms != null) {
			names = (String[]) parms.get(0);
			types = (String[]) parms.get(1);
			holders = (String[]) parms.get(2);
		 }
		
		String rettype = null;
			if(retType != null){
		 	// Index 1 is an override type and is preferred; index 0, the declared type, is used
		 	// when it is null.
		 	rettype = (String) retType.get(1);
			if(rettype == null) rettype = (String) retType.get(0);
			// An ArrayOf... bean is returned as its array (see handleReturnType), typed by the bean's
			// array setter; the new type is kept for omcligen too.
			if(rettype.indexOf("ArrayOf") != -1) {
				String larraytype = getMethodName("ARR", rettype, null);
				if(larraytype != null) {
					// Example: "pkg.X" becomes "X[]"; writing it to index 1 also makes
					// handleReturnType take its ArrayOf branch later.
					rettype = larraytype.substring(larraytype.lastIndexOf(".") + 1) + "[]";
					retType.set(1, rettype);
				}
			}
		}
		
		line = definition + " " + rettype + " " + name;
		if(codegen.smThreadLogging) codegen.mConsole.println("Line : " + line);
		if(codegen.smThreadLogging) codegen.mConsole.println("Create a parameter string");
		
		if(parms != null) {
			paramstring = new String("(");
			
			for(i=0;i<names.length;i++){
				if(holders[i] != null) {
					paramstring = paramstring + holders[i] + " " + names[i] + ", ";
				} else {
					paramstring = paramstring + types[i] + " " + names[i] + ", ";
				}
			}
			
			// Cuts the trailing separator: "(int a, String b, " becomes "(int a, String b)".
			paramstring = paramstring.substring(0, paramstring.lastIndexOf(",")) + ")";
		} else {
			paramstring = new String("()");
		}
                                                          // The throws clause is written as given, followed by
                                                          // ", ServiceException", so "throws RemoteException"
                                                          // becomes "throws RemoteException,
                                                          // ServiceException".
                                                          line = tabs + line + paramstring + " " + exceptionclause + ", ServiceException";
		if(codegen.smThreadLogging) codegen.mConsole.println("Line :" + line);
		mGenerate.println(line);
		line = tabs + "{";
		mGenerate.println(line);
		mGenerate.flush();
		if(codegen.smThreadLogging) codegen.mConsole.println("openMethod Out") ;
	}

	//--------------------------------------------------
	
	private String generateCallParameters(Vector parms, Vector holderoutputlines, String fullfoldername) {
		// Builds the argument text for the stub call; for each holder parameter it first writes a
		// local cast, for example "IntHolder OmParm1 = (IntHolder)b;", and passes that local
		// instead of the parameter.
		String lresult = null;
		String[] names = null;
		String[] types = null;
		String[] holders = null;
		String holdervar = "OmParm";
		String tabs = "      ";
		int holderno = 1;
		int i = 0;
		// Reset so generateJava can tell whether this call failed.
		mLastError = null;
	
		try {
			if(parms == null) 
				return new String("();");
				
			lresult = new String("(");
			names = (String[]) parms.get(0);
			types = (String[]) parms.get(1);
			holders = (String[]) parms.get(2);
			
			for(i=0;i<names.length;i++){
				if(holders[i] != null) {
					mGenerate.println(tabs + types[i] + " " + holdervar + holderno + " = (" + types[i] + ")" + names[i] + ";");
					lresult = lresult + holdervar + holderno + ", ";
					holderno++;
				} else {
					lresult = lresult + names[i] + ", ";
				}
			}
			
			mGenerate.flush();
			
			// Example: parameters a and b, with b a holder, give "(a, OmParm1" after the cut and
			// "(a, OmParm1);" once the closing text is added.
			lresult = lresult.substring(0, lresult.lastIndexOf(","));
			lresult = lresult + ");";
		} catch (Exception Ex) {
	    		mLastError = "cligen exception in generateCallParameters: " + Ex;
			return lresult;
		}
		return lresult;
	}
	
	//--------------------------------------------------
	
   private void handleReturnType(Vector rettype, String fullfoldername) {
		/*This function handles returning based on the type given.. or an occasional null value*/
		mLastError = null;
		try {
			String type = (String) rettype.get(0);
			String lholdertype = (String) rettype.get(1);
			String tabs = "    ";
			
			// A non-null index 1 means openMethod or the method data set an override type: an
			// ArrayOf result is unwrapped through the bean's array getter, and any other result is
			// cast to that type.
			if(lholdertype != null) {
				if(type.indexOf("ArrayOf") != -1) {
					// Any action other than "SET" or "ARR" makes getMethodName search for a get
					// method returning an array, for example "getItem".
					String lmethodname = getMethodName("GET",type,fullfoldername);	
					mGenerate.println(tabs + "if (lresult != null)");
					mGenerate.println(tabs + "  return lresult." + lmethodname + "();");
					mGenerate.println(tabs + "return null;");
				} else
					mGenerate.println(tabs + "return (" + lholdertype + ")lresult;");
			} else if(!type.equalsIgnoreCase("void")) {
				// A plain non-void type returns lresult unchanged; void emits no return statement.
				mGenerate.println(tabs + "return lresult;");
			}
			
		} catch (Exception Ex) {
	    		mLastError = "cligen exception in handleReturnType: " + Ex;
		}
	}
	
	//--------------------------------------------------
	
	public boolean generateJava(String filename) {
                                                          if(codegen.smThreadLogging) codegen.mConsole.println ("generateJava In (" + filename + ")") ;
		int i = 0;
		Vector rettype = null;
		String returnType = null;
		String tabs = new String("    ");
		String tab2 = new String("  ");
		String classname = null;
		String metname = null;
		String definition = null;
		Vector parms = null;
		String exceptionclause = null;
		String filesep = System.getProperty("file.separator");
		String path = null;
		Vector holderoutputlines = null;
		
		mLastError = null;
		
		try {
			if(codegen.smThreadLogging) codegen.mConsole.println ("Getting path and classname") ;
			// Example: "/b/pkg/Cli.java" gives path "/b/pkg" and class name "Cli"; a file name
			// without separator or dot throws and returns false.
			path = filename.substring(0,filename.lastIndexOf(filesep));
			classname = filename.substring(filename.lastIndexOf(filesep)+1,filename.lastIndexOf("."));
			if(codegen.smThreadLogging) codegen.mConsole.println ("Path: " + path) ;
			if(codegen.smThreadLogging) codegen.mConsole.println ("Classname: " + classname) ;
		} catch (Exception Ex) {
			if(codegen.smThreadLogging) codegen.mConsole.println ("ERROR: " + Ex) ;
			if(codegen.smThreadLogging) codegen.mConsole.println ("generateJava Out") ;
	    		mLastError = "cligen exception in generateJava: " + Ex;
			return false;
		}
		
		//Open the generator
		if(codegen.smThreadLogging) codegen.mConsole.println ("Opening Generator") ;
		openGenerator(filename, classname);
		
		// openGenerator reports failure only through mLastError.
		if(mLastError != null) {
                                                                   if(codegen.smThreadLogging) codegen.mConsole.println ("ERROR: " + mLastError) ;
                                                                   if(codegen.smThreadLogging) codegen.mConsole.println ("generateJava Out") ;
			return false;
                                                          }
		
		if(codegen.smThreadLogging) codegen.mConsole.println ("Methodlist count: " + mMethodList.size()) ;
		for (i=0; i < mMethodList.size(); i++) {
			if(codegen.smThreadLogging) codegen.mConsole.println ("Getting Methodline") ;
			methodline methodinfo = (methodline) mMethodList.get(i);
			if(codegen.smThreadLogging) codegen.mConsole.println ("Getting Data") ;
			definition = methodinfo.getDefinition();
			rettype = methodinfo.getRetType();
			metname = methodinfo.getName();
			parms = methodinfo.getParms();
			exceptionclause = methodinfo.getThrows();
			
			//Generate Method Declaration
			if(codegen.smThreadLogging) codegen.mConsole.println ("Generate Method declaration") ;
			// openMethod may overwrite index 1 of rettype for an ArrayOf type, and
			// handleReturnType reads that value after the method body is written.
			openMethod(definition, metname, exceptionclause, rettype, parms);
										
			mGenerate.println(tabs + "mLastError = null; //Clear the error");
			mGenerate.println(tabs + "mSoapResponse = null; //Clear the last soap response");
			
			//Generate return parameter
			if(codegen.smThreadLogging) codegen.mConsole.println ("Generate Return Parameter") ;
			if(rettype != null){
				// Index 0 stays the declared type, so for an ArrayOf return lresult holds the bean
				// and the array is taken from it at the return.
				returnType = (String) rettype.get(0);
				if(!returnType.equalsIgnoreCase("void")){
					// The initial value keeps lresult definitely assigned for the return after the
					// catch block, even when the call throws.
					String lval = getInitVal(returnType);
					mGenerate.println(tabs + returnType + " lresult = " + lval + ";");
				}
			}
			
			//Generate Function Body
			
			if(codegen.smThreadLogging) codegen.mConsole.println ("Generate function body") ;
			mGenerate.println();
			mGenerate.println(tabs + "try");
			mGenerate.println(tabs + "{");
			mGenerate.println(tabs + tab2 + "//Axis Soap Binding..");
			// The locator class name is the service name with its first letter capitalized plus
			// codegen's mLocator suffix.
			String servicetype = mServiceName.substring(0,1).toUpperCase() + mServiceName.substring(1) + mCodeGen.mLocator;
			mGenerate.println(tabs + tab2 + servicetype + " t" + servicetype + " = new " + servicetype + "();");
			
			String properporttype = mPortType.substring(0,1).toUpperCase() + mPortType.substring(1);
			String bindingString = null;
			// The stub is "<binding>Stub" when WSDL2Java wrote that file, else "<binding>_BindingStub".
			if(!new java.io.File(path + filesep + mBindingName + "Stub.java").exists()){
				bindingString=new String(mBindingName + "_BindingStub");
			}else{
				bindingString=new String(mBindingName + "Stub");
			}
			// The generated local for the stub is "t" plus the port name; the statements below
			// rely on that same name.
			String binding = new String("t" + mPortName);
			
			mGenerate.println();
			mGenerate.println(tabs + tab2 + bindingString + " " + binding + ";");
		        // A null mEndPoint uses the port getter without arguments; otherwise the
		        // configured URL is passed to it.
		        mGenerate.println(tabs + tab2 + "if(mEndPoint == null)");
		        mGenerate.println(tabs + tab2 + tab2 + binding + " = (" + bindingString + ") t" + servicetype + ".get" + mPortName + "()" + ";");
		        mGenerate.println(tabs + tab2 + "else");
		        mGenerate.println(tabs + tab2 + tab2 + binding + " = (" + bindingString + ") t" + servicetype + ".get" + mPortName + "(mEndPoint);");
			mGenerate.println();
			// Credentials are set on the stub only when they are non-empty.
			mGenerate.println(tabs + tab2 + "if(mUsername.length()>0) t" + mPortName + ".setUsername(mUsername);");
			mGenerate.println(tabs + tab2 + "if(mPassword.length()>0) t" + mPortName + ".setPassword(mPassword);");
			mGenerate.println();
			mGenerate.println(tabs + tab2 + "//Call Web Service..");
					
			//Generate input parameters string for the web service call
			if(codegen.smThreadLogging) codegen.mConsole.println ("Generate parameter string for method call") ;
			holderoutputlines = new Vector();
			// Any holder locals are written before the call, inside the generated try block.
			String methparams = generateCallParameters(parms, holderoutputlines, path);
			
			if (mLastError != null){
				if(codegen.smThreadLogging) codegen.mConsole.println ("ERROR: " + mLastError) ;
				if(codegen.smThreadLogging) codegen.mConsole.println ("generateJava Out") ;
			   	return false;
			}
			
                                                                   //Set the SOAPActionURI if necessary
                                                                   if(mOmClient) mGenerate.println(tabs + tab2 + binding + ".setSoapActionURI(mSoapActionURI);");
			
			//Generate method call
			if (returnType != null) {
				if(codegen.smThreadLogging) codegen.mConsole.println ("Generate method call") ;
				if(!returnType.equalsIgnoreCase("void")){
					mGenerate.println(tabs + tab2 + "lresult = t" + mPortName + "." + metname + methparams);
				} else {
					mGenerate.println(tabs + tab2 + "t" + mPortName + "." + metname + methparams);
				}
				
				// The stub's SOAP response is kept so the generated getSoapResponse can return it
				// after the call.
				mGenerate.println(tabs + tab2 + "mSoapResponse = t" + mPortName + ".getSoapResponse();");
			
				if(holderoutputlines.size() > 0) {
					int lcount = 0;
					String lnewline = null;
					for(lcount = 0; lcount < holderoutputlines.size(); lcount++) {
						lnewline = (String) holderoutputlines.get(lcount);
						mGenerate.println(lnewline);
					}
				}
			}
			
			//Generate return value
			if(codegen.smThreadLogging) codegen.mConsole.println ("Handle return value.") ;
			// The generated catch only records the message, so after a failed call the method
			// returns lresult's initial value.
			mGenerate.println(tabs + "}"); //close of try
			mGenerate.println(tabs + "catch (Exception e)");
			mGenerate.println(tabs + "{");
			mGenerate.println(tabs + "  mLastError = new String(\"Exception: \"+e);");
			mGenerate.println(tabs + "}");
	
			mGenerate.println();
			if(rettype != null)
				handleReturnType(rettype, path);
			// A failed return lookup stops generation and returns false.
			if(mLastError != null)
				return false;
			mGenerate.println("  }");  
			mGenerate.println();	
			mGenerate.flush();	
		}
		
		//Close the generator
		if(codegen.smThreadLogging) codegen.mConsole.println ("Close Generator") ;
		// Writes the accessors and the closing brace of the class, then releases the writer.
		closeGenerator();

	       if(codegen.smThreadLogging) codegen.mConsole.println ("generateJava Out - success") ;

		return true;
	}
	
	//--------------------------------------------------
	
	public String getLastError()  {
		return mLastError;
	}
	//--------------------------------------------------
	
	private String getInitVal(String parmtype) {
		// Numeric primitives and char start at "0", boolean at "false" and all other types at
		// "null"; for example, "char lresult = 0;" compiles because 0 is a constant that fits in
		// char.
		String lresult = null;
		
		if((parmtype.equals(new String("byte"))) ||
			(parmtype.equals(new String("short"))) ||
			(parmtype.equals(new String("int"))) ||
			(parmtype.equals(new String("long"))) ||
			(parmtype.equals(new String("float"))) ||
			(parmtype.equals(new String("double"))) ||
			(parmtype.equals(new String("char")))) {
				lresult = new String("0");
		} else if (parmtype.equals(new String("boolean"))) {
			lresult = new String("false");
		} else {
			lresult = new String("null");
		}
		
		return lresult;
	}
	
}
