/*
 * Turns a WSDL service description into compiled client code and deploys it as a jar, reporting
 * failures through mLastError and mErrorList rather than through exceptions. The expected order
 * is: set the build, generation and deploy folders, optionally clear them, call
 * generateAndCompileAxisCode, then call buildServices. generateAndCompileAxisCode runs axisrunner
 * on a local or downloaded WSDL, records every generated source folder in mBuildPaths, patches the
 * generated binding stubs, and compiles them. buildServices depends on that state (mWSDL,
 * mBuildPaths, mBuildPath). It parses the WSDL again, and for each port of each service it
 * generates and compiles a wrapper stub with cligen and a second stub with omcligen, then jars the
 * build folder into the deploy folder. The service and port cursors (mserviceidx, mportidx,
 * mportlist) are instance state, so one instance should drive one build at a time.
 */
package webcore;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;
import java.util.Vector;

public class codegen
{
/**
 * Shared by every instance; it is created in setThreadConsole, and every logging call in this
 * class is guarded by smThreadLogging before it is used.
 */
static public ThreadConsole mConsole = null;
/**
 * Set by the first constructed instance, so the logging flags are examined only once per class
 * load.
 */
static public boolean smGotSystemProperties = false;
/**
 * Only causes the console to be opened; no message in this class checks it.
 */
static public boolean smOpenConsole = false;
static public boolean smThreadLogging = false;
static public boolean smClassLoaderLogging = false;

String	mDeployFolder = null;	// The folder the generated client jar is deployed to.
String	mBuildFolder = null;	// The folder where the clients get generated.
String	mOmnisGenFolder = null;	// The folder where the new omnis client stubs are generated to.
/**
 * Text of the most recent failure. Most methods clear it on entry, and callers test it for null
 * right after calling a helper.
 */
String	mLastError = null;
/**
 * Local path of the WSDL that the generator ran on, as returned by callAxis. buildServices depends
 * on it being set by a successful generateAndCompileAxisCode.
 */
String	mWSDL = null;
/**
 * Set in generateAndCompileJavaStub to "Locator" or "_ServiceLocator", depending on which service
 * source file was found.
 */
String	mLocator = null;		// this is the ClientLocator name
/**
 * Current folder of generated sources. The compile loop moves it through each build path,
 * generateAndCompileJavaStub sets it to the folder holding the service file, and deployJavaCode
 * and generateOmnisStub read it afterwards.
 */
String	mBuildPath = null;	
/**
 * Every folder under the build folder that directly holds a .java file. Because of the recursion
 * order, nested folders come before the folders that contain them.
 */
Vector	mBuildPaths = null;	
/**
 * Each element is a Vector whose entry 0 is a service name and entry 1 is a Vector of
 * "port,binding" strings.
 */
Vector 	mservicelist = null;
/**
 * Port list of the service that getCurrentService last loaded.
 */
Vector 	mportlist = null;
/**
 * Target folders for which generateOmnisStub succeeded, in the order they were generated.
 */
Vector	mServiceFolderList = null;
/**
 * Deploy paths recorded by deployClient; getDeployFolderList reports them.
 */
Vector 	mDeployList = null;
int		mserviceidx = 0;
int		mportidx = 0;

/**
 * Details for the caller after a failure: usually one message, but sometimes compiler log paths,
 * or a two-slot array whose second slot is null.
 */
String []				mErrorList = null;

/**
 * Replaced by every parse (buildServices and both stub rewrites), so getDocumentation and
 * getPortType see the WSDL parsed most recently.
 */
WSDLContentHandler		mWSDLHandler = null;

Vector					mMethodList = null;

/*****************************************************************************
public codegen()
*****************************************************************************/
public codegen()
{
	// Every constructor call goes through the synchronized setup, but only the first one can
	// create the console.
	setThreadConsole();

	if (smThreadLogging)
		mConsole.println("Web Core Loaded");
}
/*****************************************************************************
private	setThreadConsole()
*****************************************************************************/
synchronized private	void setThreadConsole()
{
	// Logging flags changed after the first instance has been constructed do not open a console.
	if (!smGotSystemProperties)
	{
		smGotSystemProperties = true;
	
		// Open a console if logging of any type is enabled
		
		if (smThreadLogging || smClassLoaderLogging || smOpenConsole)
			mConsole = new ThreadConsole();
	}


}

/***********************************************************************
private String getWSDL()
***********************************************************************/
private String getWSDL(String pUrl,String pUserName,String pPassword)
{	
	URL				lURL;
	URLConnection	lconnection;
	BufferedReader	lbufreader;
	PrintWriter		lfilewriter;
	String			lline;
	mLastError = null;
	// The platform separator joins the build folder to a fixed file name, so each download
	// overwrites the previous service.wsdl.
	String			lfilesep = System.getProperty("file.separator");

	String 			lcompleteName = mBuildFolder + lfilesep + "service.wsdl";		
	
	try
	{
		// Returns the local path of the copy, or null with mLastError set when anything fails.
		lURL = new URL(pUrl);
		lconnection = lURL.openConnection();
		// pUserName must not be null; an empty name means no Authorization header is sent.
		if (pUserName.length() > 0)
		{ 
			// HTTP Basic authentication: "user:password" is encoded in the platform default
			// charset, base64-encoded, and prefixed with "Basic ".
			String lencoding = new String(pUserName + ":" + pPassword); 
			byte[] lbytes = lencoding.getBytes();
			
       		lencoding = Base64.encodeBytes(lbytes);
			lencoding = "Basic " + lencoding;
			lconnection.setRequestProperty("Authorization", lencoding);
		}
		
		lbufreader = new BufferedReader(new InputStreamReader(lconnection.getInputStream()));
		lfilewriter = new PrintWriter(new BufferedWriter(new FileWriter(lcompleteName)));
		

		// Copies line by line; println ends each line with the platform line separator, whatever
		// line ending the server sent.
		lline = lbufreader.readLine();
		while (lline != null)
		{
			lfilewriter.println(lline);	
			lline = lbufreader.readLine();
		}
		// The writer is flushed and closed before the path is returned, so the generator reads a
		// complete file.
		lfilewriter.flush();
		lfilewriter.close();
		lbufreader.close();
	}				
	catch (Exception e)
	{
		// Any failure (bad URL, refused connection, unwritable build folder) returns null, which
		// callAxis treats as a failed download.
		lcompleteName = null;
		mLastError = "getWSDL exception in cligen: Unable to download WSDL for url " + pUrl;
	}
	return lcompleteName;
}
/***********************************************************************
public byte [] getWSDLSource()
***********************************************************************/
public byte []	getWSDLSource(String pUrl,String pUserName,String pPassword)
{ 
	// Returns the WSDL text as bytes. On an empty argument or a read failure it returns what was
	// read so far, possibly nothing, and the caller must check mLastError.
	URL 		lURL = null;	
   	InputStreamReader lstreamreader = null;
   	BufferedReader  lbufreader = null;

	if (smThreadLogging)
		mConsole.println("getWSDLSource In");

	if (smThreadLogging)
		mConsole.println("  url = " + pUrl);
		
	StringBuffer bufToReturn = new StringBuffer();
	
	// An empty URL returns an empty array without opening anything.
	if (pUrl.length()<1)
	{
		if (smThreadLogging)
			mConsole.println("url is empty= "+pUrl);
		
		mLastError = "url is empty= " +pUrl;
		
		return bufToReturn.toString().getBytes();
	}
	
	// If inURL starts with "http" treat it as a URL, otherwise as a file path
	boolean http = (pUrl.substring(0,4)).equalsIgnoreCase("http");

	// The argument counts as a URL only when its first four characters are "http" in any case;
	// anything else is read as a local file through a file: URL.
	try
	{
		if(!http)
		{
			File lFile = new File(pUrl);
			lURL = lFile.toURL();
		}
		else
			lURL = new URL(pUrl);

		if (smThreadLogging)
			mConsole.println("Opening connection to " + pUrl + "...");

		URLConnection urlc = lURL.openConnection();

		// Same Basic authentication header as getWSDL. A file: URL connection accepts the header
		// and has no use for it.
		if (pUserName.length() > 0)
		{ 
			String lencoding = new String(pUserName + ":" + pPassword); 
			byte[] lbytes = lencoding.getBytes();
			
       		lencoding = Base64.encodeBytes(lbytes);
			lencoding = "Basic " + lencoding;
			urlc.setRequestProperty("Authorization", lencoding);
		}
		
		lstreamreader = new InputStreamReader(urlc.getInputStream());

		lbufreader=new BufferedReader(lstreamreader);

		// Lines are appended without separators, so "<a>\n<b>" comes back as "<a><b>"; any XML
		// parser reading the result must not rely on line breaks.
		for(;;)
		{
		
			String lline=lbufreader.readLine();
			if(lline==null) break;
			bufToReturn.append(lline);
		}

		
	}
	catch (MalformedURLException e)
	{
		if (smThreadLogging)
			mConsole.println("Please check the URL:" + e.toString());
		
		mLastError = "Please check the URL:" + e.toString();
	}
	catch (IOException e)
	{
		if (smThreadLogging)
			mConsole.println("Can't read  from the Internet: "+e.toString());
		
		mLastError = "Can't read  from the Internet: "+e.toString();
	}

	if (smThreadLogging)
   		mConsole.println(bufToReturn.length() + " byte(s) copied");

	if (smThreadLogging)
	    mConsole.println(bufToReturn.toString());

	// The streams are closed after both success and the caught failures, and a failure to close is
	// only logged.
	try 
	{
		if (lbufreader != null)
			lbufreader.close();
		if (lstreamreader != null)
			lstreamreader.close();
	}
	catch(IOException e)
	{ 		  
		if (smThreadLogging)
			mConsole.println("Can't free streams: "+e.toString());
	}

	// Bytes are produced in the platform default charset.
	return bufToReturn.toString().getBytes();
}
/***********************************************************************
private String callAxis()
***********************************************************************/
private String callAxis(String pFolder,String pWSDL,String pUserName,String pPassword)
{
	String lTmpWSDL = null;
	String lToken = "";
	
	if (pWSDL.indexOf(":") != -1)
	{
		lToken = pWSDL.substring(0,pWSDL.indexOf(":"));
	}
	
	// Only a plain http scheme is downloaded first; every other value is passed to the generator
	// as it is.
	if(lToken != null && lToken.equalsIgnoreCase("http"))
	{
		pWSDL = getWSDL(pWSDL, pUserName, pPassword);
	}
	
	// Null at this point means the download failed and getWSDL has already set mLastError.
	if (pWSDL != null)
	{
		axisrunner	laxisrunner = new axisrunner(pFolder,pWSDL);
	
		if (laxisrunner.callAxis())
		{
			// Returns the WSDL location the generator used, which generateAndCompileAxisCode
			// stores in mWSDL; null means failure, with mLastError set.
			lTmpWSDL = pWSDL;
		}
		else
		{
			mLastError = laxisrunner.getLastError();
		}
	}
				
	return lTmpWSDL;		
}
/***********************************************************************
private void getBuildFolder()
***********************************************************************/
private void getBuildFolder(File pFile,Vector pList)
{
	String		lfilename = null;
	boolean		lfoundjava = false;

	try
	{
		// A folder that does not exist adds nothing and sets no error.
		if (pFile.exists() == true)
		{
			File[] lfilelist = pFile.listFiles();	
			int	m;
		
			int n = lfilelist.length;
			for (m = 0; m < n; m++)
			{
				lfilename = lfilelist[m].toString();
				if (lfilelist[m].isDirectory())
				{
					// Subfolders are visited before the current folder is added, so for
					// build/a/b/X.java and build/a/Y.java the list becomes [build/a/b, build/a].
					getBuildFolder(lfilelist[m],pList);
					// Stops at the first nested failure. This relies on mLastError being null on
					// entry, which the public overload ensures.
					if (mLastError != null)
					{
						return;
					}
				}
				else if (lfilename.toLowerCase().endsWith(".java"))
				{
					lfoundjava = true;
				}
			}
			// A folder is listed only if it directly contains a file ending in ".java" in any
			// case; folders that merely contain such folders are not listed.
			if (lfoundjava == true)
			{
				pList.addElement(pFile.toString());
			}
		}
	}
	catch (Exception e)
	{
		mLastError = "getBuildFolder exception in codegen: " + e;
	}
}
/***********************************************************************
public Vector getBuildFolder()
***********************************************************************/
public Vector getBuildFolder(String pBuildFolder)
{
	// Returns an empty list if the folder does not exist, and null if the walk failed.
	Vector			lbuildFolderList = new Vector();
	
	File			lfile = new File(pBuildFolder);
	
	if (lfile.exists() == true)
	{
		// Cleared before the walk because the recursion reads mLastError to decide whether to
		// stop.
		mLastError = null;
		getBuildFolder(lfile,lbuildFolderList);
		if (mLastError != null)
		{
		 	return null;
		}
	}
	return lbuildFolderList;
}
/***********************************************************************
private void  deleteFolder()
***********************************************************************/
private void  deleteFolder(File pFile)
{
	mLastError = null;

	try 
	{
		// A missing folder counts as already deleted.
		if (pFile.exists() == false)
		{
			return;
		}
		
		File[]	lfilelist= pFile.listFiles();	
		int	m;
		
		int n = lfilelist.length;
		// Contents are removed depth-first because File.delete cannot remove a folder that still
		// has entries.
		for (m = 0; m < n; m++)
		{
			if (lfilelist[m].isDirectory())
			{
				deleteFolder(lfilelist[m]);
			}
			else
			{
				lfilelist[m].delete();
			}
		}
		// The folder itself is deleted last, once it is empty.
		pFile.delete();
	}
	catch (Exception e)
	{
		mLastError = "deleteFolder exception in codegen: " + e;
	}
}
/***********************************************************************
private void  clearFolder()
***********************************************************************/
private void  clearFolder(String pFolder,boolean pCreate)
{
	// Errors come from here or from deleteFolder, which also writes mLastError.
	mLastError = null;

	try 
	{
		File	lfile = null;
		
		lfile = new File(pFolder);
		
		// A folder that does not exist is left absent even when pCreate is true; only an existing
		// folder is deleted and then recreated.
		if (lfile.exists() == true)
		{
			File	lnewfile = null;
			
			deleteFolder(lfile);
			lnewfile = new File(pFolder);
			if (pCreate == true)
			{
				// mkdir creates only the last path element, which is enough because the parent
				// existed before the delete.
				lnewfile.mkdir();
			}
		}
	}
	catch (Exception e)
	{
		mLastError = "clearFolder exception in codegen: " + e;
	}
}
/***********************************************************************
private boolean  deployClient
***********************************************************************/
private boolean	deployClient(String pClientFolder, String pDeployFolder, String pServiceName)
// Records the first sub folder of the client folder in the deploy list, jars the client folder
// into the deploy folder and then empties the client folder.
{
	String	lfilesep = System.getProperty("file.separator");
	File[]	lfilelist = null;
	
	mLastError = null;
	
	try
	{
		File	lrootfile = new File(pClientFolder);
		
		// Check that pClientFolder folder exists
		if (lrootfile.exists() == false)
		{
			mLastError = "deployClient exception in codegen: " + pClientFolder + " not found";
			return false;
		}
		
		lfilelist = lrootfile.listFiles();	
	}
	catch (Exception e)
	{
		mLastError = "deployClient exception in codegen: " + e;
		return false;
	}

	// Only the first subfolder found is recorded, under the deploy folder and its own last name;
	// for example, a client folder holding "com" records "<deploy>/com".
	for (int i = 0; i < lfilelist.length; i++)
	{
		if (lfilelist[i].isDirectory())
		{
			String sourceFileName = lfilelist[i].toString();
			sourceFileName = sourceFileName.substring(sourceFileName.lastIndexOf(lfilesep)+1,sourceFileName.length());
			String targetFileName = pDeployFolder + lfilesep + sourceFileName;
			
			mDeployList.add(targetFileName);
			break;
		}
	}

	// Now create jar file.

JarFileCreator jarCreator = new JarFileCreator();

String jarFileName = null;

// The jar is first built inside the client folder, named after the service, for example
// "<build>/Calc.jar".
jarFileName = pClientFolder + lfilesep + pServiceName + ".jar";

java.io.File outputFile = new java.io.File(jarFileName);

// Failure to write the archive stops deployment before any existing deployed jar is removed.
if (!jarCreator.createJarArchive(outputFile,pClientFolder))
{
	mLastError = "deployClient exception in codegen: Could not create " + jarFileName;
	return false;
}

// The target has the same jar name in the deploy folder.
String targetFullFileName = pDeployFolder + lfilesep + pServiceName + ".jar";
java.io.File targetFile = new java.io.File(targetFullFileName);

// An existing target is deleted first because renameTo can fail when the destination already
// exists.
if(targetFile.exists())
   targetFile.delete();
   
// renameTo can fail, for example when the two folders are on different file systems, and that case
// is reported here.
if (!outputFile.renameTo(targetFile))
{
	mLastError = "deployClient exception in codegen: Could not move " + jarFileName + " to " + targetFullFileName;
	return false;
}


// Delete contents of client folder.
File clientFile = new File(pClientFolder);

// The client folder is emptied and recreated, so the next build starts from an empty folder.
deleteFolder(clientFile);

clientFile.mkdir();

	return true;
}
/***********************************************************************
public void  setBuildFolder
***********************************************************************/
public void setBuildFolder(String pBuildFolder)
{
	// Must be set before generateAndCompileAxisCode, clearBuildFolder and deployJavaCode, all of
	// which build paths from it.
	mBuildFolder = pBuildFolder;	
}
/***********************************************************************
public void  setOmnisGenFolder
***********************************************************************/
public void setOmnisGenFolder(String pOmnisGenFolder)
{
	// clearOmnisFolder and generateOmnisStub put their output under this folder.
	mOmnisGenFolder = pOmnisGenFolder;	
}
/***********************************************************************
public void  setDeployFolder
***********************************************************************/
public void setDeployFolder(String pDeployFolder)
{
	// deployJavaCode and deployClient build the deployed jar and deploy-list paths under this
	// folder.
	mDeployFolder = pDeployFolder;	
}

/***********************************************************************
static class ffilter implements FilenameFilter
***********************************************************************/
static class ffilter implements FilenameFilter
{
	/**
	 * Holds either "*.*" or the pattern with its first character removed and lowercased, so
	 * "*.log" becomes ".log".
	 */
	String mFilter = null;
	
	ffilter (String pFilter)
	{
		// "*.*" is kept as given and accepts every name.
		if ("*.*".compareTo(pFilter) == 0)
			mFilter = pFilter;
		else
		{
			// The pattern must have at least one character; only its first character is dropped,
			// without checking that it is "*".
			mFilter = pFilter.substring(1,pFilter.length());
			mFilter = mFilter.toLowerCase();
		}
	}
	public boolean accept(File dir,String name)
	{
		boolean	lfound = false;
		
		if ("*.*".compareTo(mFilter) == 0)
		{
			return true;
		}
		else
		{ 
			// Matches when the pattern occurs anywhere after the first character of the name.
			// "a.log", "a.logs" and "x.log.bak" all match ".log", but ".log" itself does not,
			// because its match is at index 0.
			if (name.toLowerCase().indexOf(mFilter) > 0)
			{
				lfound = true;
			}
			return lfound;
		}
	}  
}

/***********************************************************************
private String[] getErrorLogs()
***********************************************************************/
private String[] getErrorLogs(String pFolder)
{
	// Returns null when the folder is missing, is not a directory, or holds no matching files;
	// otherwise returns absolute paths.
	String []			lfilenames = null;
	
	File lfolder = new File(pFolder);
	
	File				lfilelist[] = null;
	ffilter				lffilter = null;

	if (lfolder.exists() == false)
	{
		return lfilenames;	
	}
	
	if (lfolder.isDirectory() == false)
	{
		return lfilenames;
	}		
	
	// Compiler logs are found by name, using the substring match of ffilter.
	lffilter = new ffilter("*.log");
	lfilelist = lfolder.listFiles(lffilter);

	if (lfilelist != null)
	{
		if (lfilelist.length > 0)
		{
			int i;
			lfilenames = new String[lfilelist.length];
			for (i = 0;i < lfilelist.length;i++)
			{
				lfilenames[i] = new String(lfilelist[i].getAbsolutePath());
			}
		}
	}
	return lfilenames;
}
/***********************************************************************
private String[] clientError()
***********************************************************************/
private String[] clientError(String pClientError)
{
	// Wraps one message in a one-element array for mErrorList; a null message gives null.
	String[] lclientErrors = null;
	
	if (pClientError == null)
	{ 
		return lclientErrors;	
	}

	lclientErrors = new String[1];
	lclientErrors[0] = new String(pClientError);
		
	return lclientErrors;
}
/***********************************************************************
private String getSourceFileNameForClientGeneration(String pBuildPath, String pWSDL, String pPortName, String pBindingName)
***********************************************************************/
private String getSourceFileNameForClientGeneration(String pBuildPath, String pWSDL, String pPortName,String pBindingName)
{
	// Finds the generated source file for a port type in pBuildPath. It tries "<name>.java", then,
	// through the WSDL handler's port type for pBindingName, "<type>.java", "<type>PortType.java"
	// and "<type>_PortType.java". A match on the first try returns the path alone; a match through
	// the binding returns "path,typeName", which the caller splits at the comma. No match returns
	// null.
	if (smThreadLogging)
		mConsole.println("getSourceFileNameForClientGeneration In (" + pBuildPath + "," + pWSDL + "," + pPortName + "," + pBindingName +")");


	String		lsrcname = null;
	File		lfile = null;
	File[]		llist = null;
	String		lportname = pPortName;
	
	// Strip the dots from the port name
	
	StringTokenizer lst = new StringTokenizer(lportname,".",false);
			
	// Tokenizing on "." and joining the tokens removes the dots, so "my.CalcPort" becomes
	// "myCalcPort".
	String lTemp = "";

	while (lst.hasMoreElements())
	{
		lTemp += lst.nextElement();
	}
	
	lportname = lTemp;
		

	if (smThreadLogging)
		mConsole.println("pPortName: " + lportname);


	int	foundjava = 0;
	String lfilename = null;
	String ltargetfullname = null;
	String lservicename = null;
	String lfilesep = System.getProperty("file.separator");	
	int lposn = 0;

	lfile = new File(pWSDL);
	lfilename = lfile.getName();
	lservicename = lfilename.substring(0,lfilename.indexOf("."));
					
	// Compared as a whole absolute path, so a match requires pBuildPath to have the same form that
	// getAbsolutePath returns for the listed files.
	lsrcname = pBuildPath + lfilesep + lportname + ".java";
	lsrcname = lsrcname.toLowerCase();		

	if (smThreadLogging)
		mConsole.println("lsrcname: " + lsrcname );
		
	try
	{
		lfile = new File(pBuildPath);
		// Lists only names that contain ".java" after their first character.
		llist = lfile.listFiles(new ffilter("*.java"));


lposn = 0;

for(int i = 0;i < llist.length;i++)
{
ltargetfullname = llist[i].getAbsolutePath();

// compareToIgnoreCase makes the lowercased expected name match whatever case the generator used on
// disk.
if (ltargetfullname.compareToIgnoreCase(lsrcname) == 0) // Found source file
{
	if (smThreadLogging)
		mConsole.println("File Found");
		
	lsrcname = ltargetfullname;
	foundjava = 1;
	break;
}
	
}

		if (foundjava == 0) // Source File not found. may need to get Portype to match the source file name
		{

			if (smThreadLogging)
				mConsole.println("File NOT Found");

				
				
				// Depends on mWSDLHandler having parsed the WSDL, which buildServices does before
				// it reaches this method.
				String lPortTypeName = mWSDLHandler.getPortType(pBindingName);
				String ltemp = null;
				
								
				// Removes a namespace prefix: "tns:Calc" becomes "Calc". With no colon, indexOf
				// returns -1 and the substring starts at 0, keeping the whole name.
				lposn = lPortTypeName.indexOf(":");
				
				ltemp = lPortTypeName.substring(lposn + 1,lPortTypeName.length());
				
				// Strip the dots from the port type name
	
				StringTokenizer ltypest = new StringTokenizer(ltemp,".",false);
			
				String ltypeTemp = "";

				while (ltypest.hasMoreElements())
				{
					ltypeTemp += ltypest.nextElement();
				}
	
				ltemp = ltypeTemp;
				
				lPortTypeName = ltemp;
				
				if (smThreadLogging)
					mConsole.println("lporttype: " + lPortTypeName);

				
				if (lPortTypeName != null)
				{
					// The fallbacks keep "," plus the port type name in the result, because the
					// generated wrapper needs the type name when it differs from the port.
					lsrcname = pBuildPath + lfilesep + lPortTypeName + ".java";
					lsrcname = lsrcname.toLowerCase();		

					llist = lfile.listFiles(new ffilter("*.java"));

					foundjava = 0;
										
					for(int i = 0;i < llist.length;i++)
					{
						ltargetfullname = llist[i].getAbsolutePath();

						if (ltargetfullname.compareToIgnoreCase(lsrcname) == 0) // Found source file
						{
							lsrcname = ltargetfullname + "," + lPortTypeName;
							foundjava = 1;

							break;
						}
					}
					if (foundjava == 0)
					{
						// Second fallback: for "Calc", the file looked for is "calcporttype.java",
						// compared without regard to case.
						lsrcname = pBuildPath + lfilesep + lPortTypeName + "PortType.java";
						lsrcname = lsrcname.toLowerCase();		

						llist = lfile.listFiles(new ffilter("*.java"));
					
						for(int i = 0;i < llist.length;i++)
						{
							ltargetfullname = llist[i].getAbsolutePath();

							if (ltargetfullname.compareToIgnoreCase(lsrcname) == 0) // Found source file
							{
								lsrcname = ltargetfullname + "," + lPortTypeName;
								foundjava = 1;

								break;
							}
				
						}
					}
					if (foundjava == 0)
					{
						// Third fallback, using the "_PortType" suffix.
						lsrcname = pBuildPath + lfilesep + lPortTypeName + "_PortType.java";
						lsrcname = lsrcname.toLowerCase();		

						llist = lfile.listFiles(new ffilter("*.java"));
					
						for(int i = 0;i < llist.length;i++)
						{
							ltargetfullname = llist[i].getAbsolutePath();

							if (ltargetfullname.compareToIgnoreCase(lsrcname) == 0) // Found source file
							{
								lsrcname = ltargetfullname + "," + lPortTypeName;
								foundjava = 1;

								break;
							}
				
						}
					}					
				}
		}
	}
	catch (Exception e)
	{
		// Any exception ends the search with null, including one raised when the build path cannot
		// be listed or has no port type for the binding.
		mLastError = "getSourceFileNameForClientGeneration exception in codegen: " + e;
		e.printStackTrace();
		
		if (smThreadLogging)
			mConsole.println("Exception: " + mLastError);

		lsrcname = null;
	}
		
	// Even a name built during a fallback is dropped unless a file actually matched.
	if (foundjava == 0)
	{
		lsrcname = null;
	}
	
	if (smThreadLogging)
		mConsole.println("getSourceFileNameForClientGeneration Out");

	return lsrcname;
}
/***********************************************************************
private String getCurrentService()
***********************************************************************/
private String getCurrentService()
{
	String	lServiceName = null;
	Vector	lserviceentry = null;
	
	// The port cursor is reset whenever a service is loaded, so each service starts at its first
	// port.
	mportidx = 0;

	if (mservicelist == null)
	{
		return null;
	}
	
	// An exhausted list returns null, and the old mportlist is left unchanged.
	if (mserviceidx >= mservicelist.size())
	{
		return null;
	}
	else
	{

		lserviceentry = (Vector)mservicelist.get(mserviceidx);
		if (lserviceentry != null)
		{
			lServiceName = (String)lserviceentry.get(0);
			// Entry 1 must be the Vector of "port,binding" strings that getCurrentServicePort and
			// getCurrentPortBinding split.
			mportlist = (Vector)lserviceentry.get(1);
		}
	}
	return lServiceName;
}
/***********************************************************************
private String getCurrentServicePort()
***********************************************************************/
private String getCurrentServicePort()
{
	String				lportname = null;

	if (mportlist == null)
	{
		return lportname;
	}
	
	if (mportidx >= mportlist.size())
	{
		return lportname;
	}
	else
	{
		// Entries look like "CalcSoap,CalcSoapBinding", and the part before the comma is the port,
		// "CalcSoap". An entry without a comma makes substring throw.
		lportname = (String)mportlist.get(mportidx);
		if (lportname != null)
		{
			lportname = lportname.substring(0,lportname.indexOf(","));
		}
	}
	return lportname;
}
/***********************************************************************
private String getCurrentPortBinding()
***********************************************************************/
private String getCurrentPortBinding()
{
	String				lportname = null;

	if (mportlist == null)
	{
		return lportname;
	}
	
	// Has no range check of its own. buildServices calls it only after getCurrentServicePort has
	// returned a port at the same index.
	lportname = (String)mportlist.get(mportidx);
	if (lportname != null)
	{
		// Returns the part after the comma, "CalcSoapBinding" in the example above. With no comma,
		// indexOf gives -1 and the whole entry is returned.
		lportname = lportname.substring(lportname.indexOf(",")+1,lportname.length());
	}
	return lportname;
}
/***********************************************************************
private String getNextService()
***********************************************************************/
private String getNextService()
{
	// mservicelist must not be null here. getCurrentService also resets the port cursor for the
	// new service.
	mserviceidx++;
	if (mserviceidx >= mservicelist.size())
	{
		return null;
	}
	else
	{
		return getCurrentService();
	}
}
/***********************************************************************
private void resetServiceList()
***********************************************************************/
private void resetServiceList()
{
	mserviceidx = 0;
}
/***********************************************************************
private String getNextPort()
***********************************************************************/
private String getNextPort()
{
	// Advances within the current service's ports; null ends the inner loop in buildServices.
	mportidx++;
	if (mportidx >= mportlist.size())
	{
		return null;
	}
	else
	{
		return getCurrentServicePort();
	}
}
/***********************************************************************
private void resetPortList()
***********************************************************************/
private void resetPortList()
{
	mportidx = 0;
}
/***********************************************************************
private String getWSDLPortType()
***********************************************************************/
private String getWSDLPortType(String pSearchString)
{
	String lportname = null;
	String lstring = null;

	interfacereader	linterfacereader = new interfacereader();
	
	mLastError = null;
 	lstring = "binding name=\"" + pSearchString + "\"";
	 // searchstring : binding name="mySample4SoapHttp"
	linterfacereader.openSource(mWSDL);
	mLastError = linterfacereader.getLastError();
	
	if (mLastError != null)
	{
	 	return null;
	}
 
    linterfacereader.readUntilFound(lstring);
	mLastError = linterfacereader.getLastError();
	
	if (mLastError != null)
	{
	 	return null;
	}
	
	lportname = linterfacereader.getCurrentLine();
	if (lportname != null)
	{
		String lsearchstring = "type=\"";
		int start = lportname.indexOf(lsearchstring);
		
		lportname = lportname.substring(start + lsearchstring.length(),lportname.lastIndexOf("\""));
		lportname = lportname.substring(lportname.indexOf(":")+1,lportname.length());
	}
														   
	return lportname;
}
/***********************************************************************
private Vector getWSDLServiceData(String pWSDL)
***********************************************************************/
private Vector getWSDLServiceData(String pWSDL)
{
	if (smThreadLogging)
		mConsole.println("getWSDLServiceData In (" + pWSDL + ")" );

    Vector	lServiceList = null;
    Vector	lServiceEntry = null;
    Vector	lPortList = null;
    
    boolean lfoundserviceline = true;
    boolean lfoundport = false;
    
	String	lServiceName = null;
    String 	lportname = null;
    String 	lportbinding = null;
	String	lquote = "\"";
	
	interfacereader	linterfacereader = new interfacereader();
		
    String lsearchstring = "service name";
    String lsearchstring2 = "port name";

	mLastError = null;
	
	linterfacereader.openSource(pWSDL);
		
	mLastError = linterfacereader.getLastError();

	if (mLastError != null)
	{
		return null;
	}

    linterfacereader.readUntilFound(lsearchstring);
	mLastError = linterfacereader.getLastError();
	if (mLastError != null)
	{
		mLastError = "getWSDLServiceData exception in cligen. WSDL has no services. ";
		linterfacereader.closeSource();
		if (smThreadLogging)
			mConsole.println(mLastError);

		if (smThreadLogging)
			mConsole.println("getWSDLServiceData Out");

		return null;
	}
	lServiceList = new Vector();

	while (lfoundserviceline == true)
	{
		if (smThreadLogging)
			mConsole.println("Found Service");
			
		lServiceEntry = new Vector();
	
		String lline = linterfacereader.getCurrentLine();
			
		if (smThreadLogging)
			mConsole.println("Line: " + lline);
	
		int lspos = lline.indexOf(lquote);
		if(lspos > 0)
	    	lspos++;		
	
		int lepos = lline.lastIndexOf(lquote);

		if ((lepos > 0) && (lspos > 0))
			lServiceName = lline.substring(lspos,lepos);
		else
		{
			if (smThreadLogging)
				mConsole.println("Spos: " + lspos + " & Epos: " + lepos);
		}

		if (smThreadLogging)
			mConsole.println("Service: " + lServiceName);

		lServiceEntry.add(lServiceName);
		lfoundport = linterfacereader.readUntilFound(lsearchstring2);

		if (smThreadLogging)
			mConsole.println("lfoundport: " + lfoundport);
		

		lline = linterfacereader.getCurrentLine();

		if (smThreadLogging)
			mConsole.println("Port Line: " + lline);

		lPortList = new Vector();
	
		while (lfoundport == true)
		{
			if (smThreadLogging)
				mConsole.println("Found port");

			if (lline.indexOf(lsearchstring2) != -1)
			{
				lportbinding = lline.substring(lline.indexOf("binding=\"") + 1,lline.lastIndexOf(lquote));
				lportbinding = lportbinding.substring(lportbinding.indexOf(":")+1,lportbinding.length());

				lportname = lline.substring(lline.indexOf(lquote) + 1,lline.indexOf("binding"));				
				lportname = lportname.substring(0,lportname.indexOf(lquote));

		// Add to list		
				lPortList.add(lportname + "," + lportbinding);		
			}
	
			lline = linterfacereader.readLine();
						
			if (lline == null)
			{
				lfoundport = false;
			}
			if (lfoundport == true)
			{
				if (lline.indexOf("/wsdl:service") != -1)
				{
					lfoundport = false;
				}
			}
		}
		if (lPortList.isEmpty() == true)
		{
			mLastError = "getWSDLServiceData exception in cligen. WSDL contains no ports for service " + lServiceName;
			linterfacereader.closeSource();
			if (smThreadLogging)
				mConsole.println(mLastError);

			if (smThreadLogging)
				mConsole.println("getWSDLServiceData Out");

			return null;
		}
		
		lServiceEntry.add(lPortList);
		lServiceList.add(lServiceEntry);
	
				
	// Get next serivce location.			
		lfoundserviceline = linterfacereader.readUntilFound(lsearchstring);
	}			

	linterfacereader.closeSource();
	
	if (smThreadLogging)
		mConsole.println("getWSDLServiceData Out - Success");

	return lServiceList;
}
/***********************************************************************
private String getWSDLPortName(String pWSDL)
***********************************************************************/
private String getWSDLPortName(String pWSDL)
{
    String lsearchstring = "portType name";
	String lquote = "\"";

	interfacereader	linterfacereader = new interfacereader();

	String lportname = null;
	boolean lfound = false;

	boolean lopened = false;
	
	String lFileName = pWSDL;

	lopened = linterfacereader.openSource(lFileName);
	
			if (lopened == true)
			{
				lfound = linterfacereader.readUntilFound(lsearchstring);
				if (lopened == true)
				{
				 	if (lfound == true)
				 	{
						mLastError = linterfacereader.getLastError();
						
						if (mLastError == null)
						{
						 	String lline = linterfacereader.getCurrentLine();

						 	int lspos = lline.indexOf(lquote);
							int lepos = lline.lastIndexOf(lquote);
								
							lportname = lline.substring(lspos + 1,lepos);
						}
						linterfacereader.closeSource();
					}
				}
			}
	return lportname;	
}
/***********************************************************************
private String getWSDLServiceName(String pWSDL)
***********************************************************************/
private String getWSDLServiceName(String pWSDL)
{
    String lsearchstring = "service name";
	String lquote = "\"";

	interfacereader	linterfacereader = new interfacereader();

	String lservicename = null;
	boolean lfound = false;

	boolean lopened = false;
	
	String lFileName = pWSDL;

	lopened = linterfacereader.openSource(lFileName);
	
			if (lopened == true)
			{
				lfound = linterfacereader.readUntilFound(lsearchstring);
				if (lopened == true)
				{
				 	if (lfound == true)
				 	{
						mLastError = linterfacereader.getLastError();
						
						if (mLastError == null)
						{
						 	String lline = linterfacereader.getCurrentLine();

						 	int lspos = lline.indexOf(lquote);
							int lepos = lline.lastIndexOf(lquote);
								
							lservicename = lline.substring(lspos + 1,lepos);
						}
						linterfacereader.closeSource();
					}
				}
			}
	return lservicename;
}

/***********************************************************************
public String getLastError()
***********************************************************************/
public String getLastError()
{
	return mLastError;
}
/***********************************************************************
public String [] getErrorList()
***********************************************************************/
public String [] getErrorList()
{
	return mErrorList;
}
/***********************************************************************
public String [] getDeployFolderList()
***********************************************************************/
public String []	getDeployFolderList()
{
	// Returns a copy as an array, or null when nothing has been deployed, never an empty array.
	int		i;
	String	lfolder = null;
	String[] 	lfolderList = null;

	
	if (mDeployList == null)
	{
		return null;
	}
	if (mDeployList.isEmpty() == true)
	{
		return null;
	}
	lfolderList = new String[mDeployList.size()];
	
	for (i = 0; i < lfolderList.length; i++)
	{
		lfolder = (String)mDeployList.get(i);
		if (lfolder != null)
		{
			lfolderList[i] = lfolder;
		}
	}
	
	return lfolderList;	
}
/***********************************************************************
public String []	getServiceFolderList()
***********************************************************************/
public String []	getServiceFolderList()
{
	int		i;
	String	lfolder = null;
	String[] 	lfolderList = null;

	
	// Null, rather than an empty array, means no generation folder was produced.
	if (mServiceFolderList == null)
	{
		return null;
	}
	if (mServiceFolderList.isEmpty() == true)
	{
		return null;
	}
	lfolderList = new String[mServiceFolderList.size()];
	
	for (i = 0; i < lfolderList.length; i++)
	{
		lfolder = (String)mServiceFolderList.get(i);
		if (lfolder != null)
		{
			lfolderList[i] = lfolder;
		}
	}
	
	return lfolderList;
}
/***********************************************************************
public String getFileNameFromPath(String pFilePath)
***********************************************************************/
public String getFileNameFromPath(String pFilePath)
{
	String lfilesep = System.getProperty("file.separator");
	String lfilename = null;
	
	// "/a/b/Svc.wsdl" gives "Svc.wsdl". With no separator, lastIndexOf gives -1 and the whole
	// string is returned.
	lfilename = pFilePath.substring(pFilePath.lastIndexOf(lfilesep)+1,pFilePath.length());
	return lfilename;
}
/***********************************************************************
public String getServiceNamePath(String pFilePath)
***********************************************************************/
public String getServiceNamePath(String pFilePath)
{
	String lfilesep = System.getProperty("file.separator");
	String lfilename = null;
	
	// "/a/b/Svc.wsdl" gives "/a/b/", keeping the trailing separator. With no separator, the result
	// is the empty string.
	lfilename = pFilePath.substring(0,pFilePath.lastIndexOf(lfilesep)+1);
	return lfilename;
}
/***********************************************************************
public String getServiceNameFromPath(String pFilePath)
***********************************************************************/
public String getServiceNameFromPath(String pFilePath)
{
	String lfilesep = System.getProperty("file.separator");
	String lfilename = null;
	
	lfilename = pFilePath.substring(pFilePath.lastIndexOf(lfilesep)+1,pFilePath.length());
	// "Svc.wsdl" gives "Svc". The name must contain a dot, or lastIndexOf returns -1 and substring
	// throws.
	lfilename = lfilename.substring(0,lfilename.lastIndexOf("."));
	return lfilename;
}
/***********************************************************************
public String getWSDLFileName()
***********************************************************************/
public String getWSDLFileName()
{
	return mWSDL;
}
/***********************************************************************
public boolean generateAndCompileAxisCode()
***********************************************************************/
public boolean generateAndCompileAxisCode(String pWSDL,String pUserName,String pPassword,boolean pTurnOffClientInterface)
{
	// Runs the generator, patches and compiles every generated source folder, and returns false on
	// any failure. It sets mWSDL and mBuildPaths, which buildServices needs.
	if (smThreadLogging)
		mConsole.println("generateAndCompileAxisCode In (" + pWSDL + ")" );

	boolean		lrc = true;
	
	mLastError = null;	
	mErrorList = null;
	
	if (smThreadLogging)
		mConsole.println("Generate Java Code...");

	// A null result means the download or the generator failed, and mLastError already holds the
	// reason.
	mWSDL = callAxis(mBuildFolder,pWSDL,pUserName,pPassword);
	if (mWSDL != null) // now build files
	{
		String lbuilderror = null;

		if (smThreadLogging)
			mConsole.println("Java Code Generated");

		// Every folder under the build folder that directly holds generated sources; each is
		// patched and then compiled.
		mBuildPaths = getBuildFolder(mBuildFolder);
		
		int llistsize = mBuildPaths.size();
		
		int i;
		
		for (i=0; i<llistsize; i++)
		{
		
			mBuildPath = (String)mBuildPaths.get(i);

			if (smThreadLogging)
				mConsole.println("Build Path: " + mBuildPath);

			if (mBuildPath != null)		
			{

// The stub rewrites run before the compile, so the compiled classes contain the added setter and
// the response capture.
if (pTurnOffClientInterface == true)
{
	// Each rewrite parses the WSDL again and replaces mWSDLHandler.
	if (!setAxisSoapActionProperty(mBuildPath,mWSDL))
		return false;
}
	if (!setSoapResponseCode(mBuildPath,mWSDL))
		return false;
	
				build lbuild = new build();
	
				if (smThreadLogging)
					mConsole.println("Compile Java Code...");


				// A compile failure does not stop the loop; later folders are still compiled, and
				// mErrorList describes the last folder that failed.
				if (lbuild.buildFiles(mBuildPath,mBuildFolder) == false)
				{
					
					if (smThreadLogging)
						mConsole.println("Java Code Failed to Compile");

					lrc = false;
					lbuilderror = lbuild.getLastError();
					if (lbuilderror == null)			// null means the compiler errors are in the log files.
					{
						// Every *.log file in that build path is reported.
						mErrorList = getErrorLogs(mBuildPath);
					}
					else
					{
						mErrorList = clientError(lbuilderror);
					}
				}
			}
			else // error
			{
				mErrorList = clientError(mLastError);
				return false;
			}
		}
		if (smThreadLogging)
			mConsole.println("Java Code Compiled Successfully");
	}
	else
	{
		if (smThreadLogging)
			mConsole.println("Java Code Generation Failed");

		// Two slots are allocated, but only the first is filled, with the generator's message.
		mErrorList = new String[2];
		lrc = false;
		mErrorList[0] = mLastError;
	}

	if (smThreadLogging)
		mConsole.println("generateAndCompileAxisCode Out");

	return lrc;
}
/***********************************************************************
public boolean buildServices()
***********************************************************************/
public boolean buildServices(String pWSDL,String pServiceName, boolean pTurnOffClientInterface)
{	
	// Generates, compiles and deploys the client wrappers for every port of every service. The
	// first failure stops processing and returns false. It must follow a successful
	// generateAndCompileAxisCode.
	if (smThreadLogging)
		mConsole.println("buildServices In (" + pWSDL + ")" );
	
	// All iteration state is reset so a second call on the same instance starts from the first
	// service.
	mservicelist = null;
	mportlist = null;
	mserviceidx = 0;
	mportidx = 0;
	mServiceFolderList = new Vector();
	mDeployList = new Vector();
	
	// A fresh handler is used so that port types and documentation come from this parse.
	mWSDLHandler = new WSDLContentHandler();
	
	//=====================================================
	// LOAD WSDL USING HANDLER PARSER.
	//=====================================================

	if (mWSDLHandler.parseWSDL(pWSDL))
	{
		// If parsing fails, mservicelist stays null and the final else branch returns false.
		mservicelist = mWSDLHandler.getServiceList();
	}
	
	
	if (smThreadLogging && mservicelist != null)
		mConsole.println("Service List Size: " + mservicelist.size());
	// Log the service list
	for (int i = 0;mservicelist != null && i < mservicelist.size();i++)
	{
		Vector lspvect = (Vector)mservicelist.get(i);
		
		if (smThreadLogging)
			mConsole.println("Service Node Size: " + lspvect.size());

		for (int j = 0;j < lspvect.size();j+=2)
		{
		
			String lsp = (String)lspvect.get(j);
			Vector lphvect = (Vector)lspvect.get(j+1);
			
			if (smThreadLogging)
				mConsole.println("Service: " + lsp);
		
			if (smThreadLogging)
				mConsole.println("Port Node Size: " + lphvect.size());

			for (int k = 0;k < lphvect.size();k++)
			{
				String lph = (String)lphvect.get(k);
			
				if (smThreadLogging)
					mConsole.println("  Port: " + lph );
			}
		}
	}
	
	// An empty service list is reported as its own error; a null list falls through to the final
	// else branch.
	if (mservicelist != null && mservicelist.size() == 0)
	{
		if (smThreadLogging)
			mConsole.println("ERROR: No Services found in this WSDL.");

		mLastError = "No Services found in this WSDL.";
		mErrorList = clientError(mLastError);
		
		if (smThreadLogging)
			mConsole.println("buildServices Out");

		return false;
	}
	if (mservicelist != null)
	{
		boolean lrc = true;
		boolean lmultipleports = true;
		String lservice = null;
		String lserviceport = null;
		String lbinding = null;
		Vector lmethodlist = null;
		
		String lPortTypeName = null;
		
		if (smThreadLogging)
			mConsole.println("Get Current Service");

		// Also loads mportlist and resets the port cursor for the first service.
		lservice = getCurrentService();
		
		while (lservice != null)
		{
			if (smThreadLogging)
				mConsole.println("Service: " + lservice);
		
			lserviceport = getCurrentServicePort();

			while (lserviceport != null)
			{

				if (smThreadLogging)
					mConsole.println("Port: " + lserviceport);
				
				// The port count decides naming: with one port, files and folders carry the
				// service name alone; with several, they carry "service_port".
				if (mportlist.size() == 1)
				{
				 	lmultipleports = false;
				}
				else
					lmultipleports = true;
				
				// get the porttype name.
				
				if (smThreadLogging)
					mConsole.println("Get Binding");

				
				lbinding = getCurrentPortBinding();
				
				// The port type comes from the WSDL handler and is used to find the generated
				// interface source.
				lPortTypeName = mWSDLHandler.getPortType(lbinding);

				if (smThreadLogging)
					mConsole.println("Binding: " + lbinding);

				if (smThreadLogging)
					mConsole.println("lPortTypeName: " + lPortTypeName);
									
				if (smThreadLogging)
					mConsole.println("generateAndCompileJavaStub");

				// Returns the parsed method list, or null with mErrorList already set.
				lmethodlist = generateAndCompileJavaStub(lservice, lserviceport, lbinding, lmultipleports,pTurnOffClientInterface,lPortTypeName);

				if (lmethodlist != null)
				{

					if (smThreadLogging)
						mConsole.println("generateOmnisStub");

					// Receives the same method list, so both stubs expose the same methods.
					lrc = generateOmnisStub(lservice, lserviceport, lmethodlist, lmultipleports,pServiceName,pTurnOffClientInterface);
					if (lrc == false)
					{

						if (smThreadLogging)
							mConsole.println("ERROR: generateOmnisStub failed");

						if (smThreadLogging)
							mConsole.println("buildServices Out");

						return false;
					}
				}
				else
				{
					if (smThreadLogging)
						mConsole.println("ERROR: No Methodlist");

					// if no method list then generateAndCompileJavaStub failed
					if (smThreadLogging)
						mConsole.println("buildServices Out");

					return false;
				}
				// Each port must finish both generation steps before the next one starts, because
				// both steps share mBuildPath.
				lserviceport = getNextPort();
			}
			lservice = getNextService();
		}
		
		if (smThreadLogging)
			mConsole.println("deployJavaCode");

		// Runs once after every port has been built, and jars the entire build folder under the
		// caller's service name.
		if (deployJavaCode(pServiceName)==false) // This jars up the build folder and puts it in the deploy folder.
		{
			if (smThreadLogging)
				mConsole.println("ERROR: deployJavaCode failed");

			if (smThreadLogging)
				mConsole.println("buildServices Out");

			return false;
		}
		if (smThreadLogging)
			mConsole.println("buildServices Out Success");

		return true;
	}
	else
	{
		if (smThreadLogging)
			mConsole.println("ERROR: getWSDLServiceData failed");

		if (smThreadLogging)
			mConsole.println("buildServices Out");

		return false;
	}
}
/***********************************************************************
public boolean clearOmnisFolder()
***********************************************************************/
public boolean clearOmnisFolder()
{
	// Returns false without an error message when no folder is set; a folder that does not exist
	// is left as it is.
	boolean		lreturnvalue = true;
	
	mLastError = null;
	mErrorList = null;

	if (mOmnisGenFolder == null)
	{
		return false;
	}
	
	clearFolder(mOmnisGenFolder,true);
	if (mLastError != null)
	{

		mErrorList = clientError(mLastError);
		lreturnvalue = false;
	}
	return lreturnvalue;	 
}
/***********************************************************************
public boolean clearBuildFolder()
***********************************************************************/
public boolean clearBuildFolder()
{
	// Same rules as clearOmnisFolder, applied to the build folder.
	boolean		lreturnvalue = true;
	
	mLastError = null;
	mErrorList = null;

	if (mBuildFolder == null)
	{
		return false;
	}
	
	clearFolder(mBuildFolder,true);
	if (mLastError != null)
	{

		mErrorList = clientError(mLastError);
		lreturnvalue = false;
	}
	return lreturnvalue;	 
}

/***********************************************************************
private Vector generateAndCompileJavaStub(String pService, String pPort, String pBinding, boolean pMultiplePorts, boolean pTurnOffClientInterface, String pPortType)
***********************************************************************/
private Vector generateAndCompileJavaStub(String pService, String pPort, String pBinding, boolean pMultiplePorts,boolean pTurnOffClientInterface,String pPortType)
{	
	// Finds the generated service and interface sources for one port, generates a wrapper stub
	// with cligen, and compiles it. It returns the method list on success and null with mErrorList
	// set on failure.
	if (smThreadLogging)
		mConsole.println("generateAndCompileJavaStub In (" + pService + ", " + pPort + ", " + pBinding + ", " + pMultiplePorts + ")");

	String		lservice = pService;
	String 		lfilesep = System.getProperty("file.separator");
	String 		lTmpPortType = pPort;
	String 		lsrcname = null;
	String 		lstubname = null;
  	
	Vector lmethodlist = null;

	mLastError = null;
	mErrorList = null;

	// Strip the dots from the service name
	
	StringTokenizer lst = new StringTokenizer(lservice,".",false);
			
	// Dots are removed from the service name, so "my.Calc" becomes "myCalc", before it is used in
	// file names.
	String lTemp = "";

	while (lst.hasMoreElements())
	{
		lTemp += lst.nextElement();
	}
	
	lservice = lTemp;
	
	
	if (smThreadLogging)
		mConsole.println("pServiceName: " + lservice);

	// The service source is looked up first as "<service>.java" and then as
	// "<service>_Service.java". The match decides which locator suffix is recorded and which
	// folder becomes mBuildPath.
	mBuildPath = getBuildPathForFile(lservice + ".java");
	mLocator = "Locator";
	
	if (mBuildPath == null)
	{
		mBuildPath = getBuildPathForFile(lservice + "_Service.java");
		mLocator = "_ServiceLocator";
	}

	// The port type name is searched for in the folder that holds the service source.
	lsrcname = getSourceFileNameForClientGeneration(mBuildPath,mWSDL,pPortType,pBinding);

		
	if (lsrcname == null)
	{
		if (smThreadLogging)
			mConsole.println("Failed to get source name: " + mLastError);

		if (smThreadLogging)
			mConsole.println("generateAndCompileJavaStub Out");

		mErrorList = clientError(mLastError);
		return null;
	}

    // A comma means the source was found through the binding's port type, so the wrapper is given
    // that type name instead of the port name.
    if (lsrcname.indexOf(",") != -1)
    {
		String	lTmp = lsrcname.substring(lsrcname.indexOf(",") + 1,lsrcname.length());
		lsrcname = lsrcname.substring(0,lsrcname.indexOf(","));
		lTmpPortType = lTmp;
    }

	if (smThreadLogging)
		mConsole.println("Source Name :" + lsrcname);

	if (smThreadLogging)
		mConsole.println("Port Type :" + lTmpPortType);

	// For service "Calc" and port "CalcSoap", this gives "Calc_CalcSoapOmClient.java" with several
	// ports and "CalcOmClient.java" with one.
	if (pMultiplePorts)
	{
		lstubname = mBuildPath + lfilesep + lservice + "_" + pPort + "OmClient.java";
	}
	else
	{
		lstubname = mBuildPath + lfilesep + lservice +  "OmClient.java";
	}

	// The canonical-path check rejects a name that resolves outside the build path, for example a
	// port name containing "../".
	if (!isInFolder(mBuildPath, lstubname))
	{
		mLastError = "generateAndCompileJavaStub exception in codegen: invalid stub name " + lstubname;

		if (smThreadLogging)
			mConsole.println(mLastError);

		mErrorList = clientError(mLastError);
		return null;
	}

	if (smThreadLogging)
		mConsole.println("Stub Name :" + lstubname);

	if (smThreadLogging)
		mConsole.println("lsrcname = " + lsrcname);

	if (smThreadLogging)
		mConsole.println("lstubname = " + lstubname);
	
	methodlist lmethodlistObj = null;	
	
	if (smThreadLogging)
		mConsole.println("Getting list of method lines..");

	if (smThreadLogging)
		mConsole.println("Getting method lines");
	lmethodlistObj = new methodlist();
	
	// Reads the method signatures from the interface source; null means it could not be parsed.
	lmethodlist = lmethodlistObj.getClientList(lsrcname);
	
	if (lmethodlist == null)
	{
	
		if (smThreadLogging)
			mConsole.println("Failed to get method list: " + lmethodlistObj.getLastError());

		if (smThreadLogging)
			mConsole.println("generateAndCompileJavaStub Out");

		mErrorList = clientError(lmethodlistObj.getLastError());
		return null;
	}
			
if (smThreadLogging)
	mConsole.println("Generating source to " + mBuildFolder);

// The wrapper is written to lstubname, and the generator receives this instance as well as the
// method list.
cligen lclientgen = new cligen(lmethodlist,mBuildFolder,pPort,lTmpPortType,lservice,pBinding,pTurnOffClientInterface,this);

if (smThreadLogging)
	mConsole.println("Generating Java Stub");

if (lclientgen.generateJava(lstubname) == false)
{
	if (smThreadLogging)
		mConsole.println("Failed to generateJava: " + lclientgen.getLastError());

	if (smThreadLogging)
		mConsole.println("generateAndCompileJavaStub Out");

	mErrorList = clientError(lclientgen.getLastError());
	return null;
}	

if (smThreadLogging)
	mConsole.println("Generation complete..");

	build lbuild = new build();
	
	if (smThreadLogging)
		mConsole.println("Compile Java Stub.");

	// Compiles only the new wrapper, against the folder of generated sources.
	if (lbuild.buildJava(mBuildPath,mBuildFolder,lstubname) == false)
	{
		String lbuilderror = lbuild.getLastError();
		
		if (lbuilderror == null)
		{
			String lToken	= null;
			// When the compiler reports no message, the log is expected beside the stub under the
			// same name. The path is cut at its last dot, so "/b/p/SvcOmClient.java" becomes
			// "/b/p/SvcOmClient.log".
			int nValue = lstubname.lastIndexOf(".");
			
			lToken		= lstubname.substring(0,nValue);
			lstubname	= lToken + ".log";
								
			if (smThreadLogging)
				mConsole.println("Failed to compile java stub: see " + lstubname);

			// In this case the error list holds the path of the log file, not a message.
			mErrorList = clientError(lstubname);
		}
		else
		{

			if (smThreadLogging)
				mConsole.println("Failed to compile java stub: " + lbuilderror);

			mErrorList = clientError(lbuilderror);
		}
		if (smThreadLogging)
			mConsole.println("generateAndCompileJavaStub Out");

		return null;
	}

	if (smThreadLogging)
		mConsole.println("generateAndCompileJavaStub Out - Success");

	// The list is returned so that generateOmnisStub builds its stub from the same methods.
	return lmethodlist;
}
/***********************************************************************
private boolean deployJavaCode()
***********************************************************************/
private boolean deployJavaCode(String jarFileName)
{
	String		lfilesep = System.getProperty("file.separator");
	String		lpath = null;
	String		lbuildpath = null;
	
	// Takes the part of mBuildPath after the build folder and its separator: build "/b" with path
	// "/b/com/acme" gives "com/acme". mBuildPath must contain mBuildFolder.
	lbuildpath = mBuildPath.substring(mBuildPath.indexOf(mBuildFolder) + mBuildFolder.length() + 1,mBuildPath.length());
	
	mLastError = null;
	mErrorList = null;
	
// clear folder in deploy folder.
	if (lbuildpath.indexOf(lfilesep) != -1)
	{
		lpath = mDeployFolder + lfilesep + lbuildpath.substring(0,lbuildpath.indexOf(lfilesep));
	}
	else
	{
		lpath = mDeployFolder + lfilesep + lbuildpath;
	}
						
	clearFolder(lpath,false);
	
	if (mLastError != null)
	{
		mErrorList = clientError(mLastError);
		return false;
	}
	// The whole build folder, not only mBuildPath, is jarred under jarFileName and moved to the
	// deploy folder.
	if (deployClient(mBuildFolder, mDeployFolder, jarFileName) == false)

	{
		mErrorList = clientError(mLastError);
		return false;
	}
	return true;
}
/***********************************************************************
private boolean generateOmnisStub()
***********************************************************************/
private boolean generateOmnisStub(String pservicename, String pportname, Vector pMethodList, boolean pMultiplePorts, String pServiceName, boolean pTurnOffClientInterface)
{
	boolean		lreturnvalue = true;
	String ltargetfoldername = null;
	String 	lfilesep = System.getProperty("file.separator");
	mLastError = null;
	mErrorList = null;	
	
	// Folder naming follows the same single-port and multi-port rule as the Java wrapper.
	if (pMultiplePorts)
	{
		ltargetfoldername = mOmnisGenFolder + lfilesep + pservicename + "_" + pportname;
	}
	else
	{
		ltargetfoldername = mOmnisGenFolder + lfilesep + pservicename;
	}
	
	// Rejects a target folder that resolves outside the generation folder.
	if (!isInFolder(mOmnisGenFolder, ltargetfoldername))
	{
		mLastError = "generateOmnisStub exception in cligen: Invalid folder " + ltargetfoldername;
		mErrorList = clientError(mLastError);

		return false;
	}

	try
	{
		File ltargetfolder = new File(ltargetfoldername);
		
		// mkdir returns false instead of throwing when the folder already exists, so an existing
		// folder is reused.
		ltargetfolder.mkdir();
	}
	catch (Exception e)
	{
		mLastError = "generateOmnisStub exception in cligen: Could not create folder " + ltargetfoldername;
		mErrorList = clientError(mLastError);
			
		return false;
	}

	String lomnisname = null;
	String lsrcwsdlname = null;

	if (pMultiplePorts)
		lsrcwsdlname = mBuildPath + lfilesep + pservicename + "_" + pportname + "OmClient.java";
	else
		lsrcwsdlname = mBuildPath + lfilesep + pservicename + "OmClient.java";

	// The stub name is the wrapper's path relative to the build folder, without its extension.
	// Build "/b" with "/b/com/acme/CalcOmClient.java" gives "com/acme/CalcOmClient", with
	// separators kept.
	lomnisname = lsrcwsdlname.substring(lsrcwsdlname.indexOf(mBuildFolder) + mBuildFolder.length() + 1,lsrcwsdlname.lastIndexOf("."));
	
	omcligen lomnisclientgen = new omcligen(pMethodList,ltargetfoldername,pportname,pservicename,lomnisname,pServiceName,pTurnOffClientInterface);
	if (lomnisclientgen.generateOmnis() == false)
	{
		mErrorList = clientError(lomnisclientgen.getLastError());		
		return false;
	}
	else
	{
		// Only successful folders are recorded, for getServiceFolderList.
		mServiceFolderList.add(ltargetfoldername);
	}
	return lreturnvalue;
}

public Vector testVector(char[] pName, byte[] pData)
{
	Vector lVect = new Vector();
	
	lVect.addElement(new String("Test"));

	return lVect;
}



/***********************************************************************
private boolean setAxisSoapActionProperty(String pBuildPath, String pWSDL)
***********************************************************************/
private boolean setAxisSoapActionProperty(String pBuildPath, String pWSDL)
{
	// Rewrites each "<binding>Stub.java" in pBuildPath so that the SOAP action URI can be set at
	// run time. Once the WSDL parses, the result is true, even when a stub is skipped or left
	// unchanged.
	boolean lReturn = true;
	String lfilesep = null;
	String lstubloc = null;
	String ltemploc = null;
	Vector lbindings = null;
	// This replaces the handler that buildServices or getDocumentation might otherwise read.
	mWSDLHandler = new WSDLContentHandler();
	
	//=====================================================
	// LOAD WSDL USING HANDLER PARSER.
	//=====================================================

	if (mWSDLHandler.parseWSDL(pWSDL))
	{
		lbindings = mWSDLHandler.getPortBindings();
	}
	else
		return false;
	
	for(int i=0;i<lbindings.size();i++)
	{
		lfilesep = System.getProperty("file.separator");
		
		lstubloc = pBuildPath + lfilesep + lbindings.elementAt(i) + "Stub.java";
		// Every binding uses the same temp.java, which is renamed over the stub before the next
		// binding starts.
		ltemploc = pBuildPath + lfilesep + "temp.java";
		File tempFile = new File(ltemploc);
		// Stub paths that resolve outside the build path are skipped silently.
		if (!isInFolder(pBuildPath, lstubloc))
			continue;
		try
		{
			FileReader stubFr = new FileReader(lstubloc);
			BufferedReader stubBr = new BufferedReader(stubFr);
			
			tempFile.createNewFile();
			
			FileWriter tempFw = new FileWriter(tempFile);
			BufferedWriter tempBr = new BufferedWriter(tempFw);
			PrintWriter tempPw = new PrintWriter(tempBr);
			
			
			String line = stubBr.readLine();
			String nextline = null;
			
			while(line != null)
			{
				// Any line that contains the call after its first column is replaced by a fixed
				// call that passes the new field, losing its original argument and indentation.
				if(line.indexOf("_call.setSOAPActionURI") > 0)
				{
					line = "_call.setSOAPActionURI(mSoapActionURI);";
				}
				// One line of lookahead: a line is written only if another line follows it, so the
				// stub's last line is never copied.
				nextline = stubBr.readLine();
				
				if(nextline != null)
					tempPw.println(line);

				line = nextline;
			}	
			// The last line (the closing brace of the class) was not copied, so add the new member and close the class
			tempPw.println("  private String mSoapActionURI = null;   public void setSoapActionURI(String pSoapActionURI){   mSoapActionURI = pSoapActionURI;  }");
			tempPw.println("  }");					

			tempPw.flush();
			stubFr.close();
			tempFw.close(); 
			// The original is deleted, and then the rewritten temp file takes its name.
			new File(lstubloc).delete();
			tempFile.renameTo(new File(lstubloc));
		}
		catch(IOException IOE)
		{
			// leave this stub unchanged
		}
	}
	return lReturn;
}
/***********************************************************************
private boolean setSoapResponseCode(String pBuildPath, String pWSDL)
***********************************************************************/
private boolean setSoapResponseCode(String pBuildPath, String pWSDL)
{
	// Patches each binding stub so that, after every invoke, it keeps the SOAP response text in a
	// field read through getSoapResponse. Once the WSDL parses, the result is true.
	boolean lReturn = true;
	String lfilesep = null;
	String lstubloc = null;
	String ltemploc = null;
	Vector lbindings = null;
	mWSDLHandler = new WSDLContentHandler();
	
	//=====================================================
	// LOAD WSDL USING HANDLER PARSER.
	//=====================================================

	if (mWSDLHandler.parseWSDL(pWSDL))
	{
		lbindings = mWSDLHandler.getPortBindings();
	}
	else
		return false;
	
	for(int i=0;i<lbindings.size();i++)
	{
		lfilesep = System.getProperty("file.separator");
		
		lstubloc = pBuildPath + lfilesep + lbindings.elementAt(i) + "Stub.java";
		
		ltemploc = pBuildPath + lfilesep + "temp.java";
		File tempFile = new File(ltemploc);
		if (!isInFolder(pBuildPath, lstubloc))
			continue;
		try
		{
			boolean lstdstyle = true;
			FileReader stubFr;

			// If "<binding>Stub.java" is missing, "<binding>_BindingStub.java" is tried, and
			// lstdstyle records which naming was used.
			try
			{
				stubFr = new FileReader(lstubloc);
			}
			catch (FileNotFoundException e)
			{
				lstdstyle = false;
				lstubloc = pBuildPath + lfilesep + lbindings.elementAt(i) + "_BindingStub" + ".java";
				stubFr = new FileReader(lstubloc);
			}
				
			BufferedReader stubBr = new BufferedReader(stubFr);
			
			tempFile.createNewFile();
			
			FileWriter tempFw = new FileWriter(tempFile);
			BufferedWriter tempBr = new BufferedWriter(tempFw);
			PrintWriter tempPw = new PrintWriter(tempBr);
			
			
			String line = stubBr.readLine();
			String nextline = null;
			boolean lskipline = false;
			String lclassheader = null;
			int lposn = 0;
			
			// For binding "CalcSoapBinding" in the standard style, the header looked for is "class
			// CalcSoapBindingStub".
			lclassheader = "class " + lbindings.elementAt(i);
			if (lstdstyle)
			{
				lclassheader += "Stub";
			}
			else
			{
				lclassheader += "_BindingStub";
			}
			
			if (smThreadLogging)
				mConsole.println("ClassHeader: " + lclassheader);

			
			while(line != null)
			{
				lskipline = false;
												
				// Matched without regard to case, and only after column 0, so a line such as
				// "public class ..." matches.
				lposn = line.toLowerCase().indexOf(lclassheader.toLowerCase());
	
				if(lposn > 0)
				{
				 	// The wildcard import is placed directly before the class declaration so that
				 	// the inserted Message reference resolves through org.apache.axis.
				 	tempPw.println("import org.apache.axis.*;");
					tempPw.println(line);
					lskipline = true;
				}
				
				// Each invoke line is written, followed by two lines that fetch the response
				// message and store it as a string; lskipline stops the original line from being
				// written twice.
				if(line.indexOf("_call.invoke") > 0)
				{
					tempPw.println(line);

					tempPw.println("Message response = _call.getResponseMessage();");
					
					line = "mSoapResponse = response.getSOAPPartAsString();";
					tempPw.println(line);
					lskipline = true;
				}
		
				// The same one-line lookahead as setAxisSoapActionProperty, so the closing brace
				// is dropped and written again after the new member.
				nextline = stubBr.readLine();
				
				if((nextline != null) && (!lskipline))
					tempPw.println(line);

				line = nextline;
			}	
			// The last line (the closing brace of the class) was not copied, so add the new member and close the class
			tempPw.println("  private String mSoapResponse = null;   public String getSoapResponse(){   \treturn mSoapResponse;  }");
			tempPw.println("  }");					

			tempPw.flush();
			stubFr.close();
			tempFw.close(); 
			// The stub that was actually opened, under either naming, is the one replaced.
			new File(lstubloc).delete();
			tempFile.renameTo(new File(lstubloc));
		}
		catch(IOException IOE)
		{
			// leave this stub unchanged
		}
	}
	return lReturn;
}

/***********************************************************************
private boolean isInFolder(String pFolder, String pPath)
***********************************************************************/
private boolean isInFolder(String pFolder, String pPath)
{
	try
	{
		// Canonical paths resolve ".." and symbolic links before the comparison.
		String lbase = new File(String.valueOf(pFolder)).getCanonicalPath();
		String lpath = new File(pPath).getCanonicalPath();
		// The trailing separator stops "/b/out" from matching a sibling such as "/b/outside/x".
		if (!lbase.endsWith(File.separator))
			lbase = lbase + File.separator;
		return lpath.startsWith(lbase);
	}
	catch (IOException e)
	{
		// A path that cannot be resolved counts as outside the folder.
		return false;
	}
}

public Object[] getDocumentation()
{
		
	if (smThreadLogging)
		mConsole.println("In Codegen getDocumentation()");

	// Returns documentation from the handler parsed most recently; a WSDL must have been parsed on
	// this instance first.
	return mWSDLHandler.getDocumentation();
}

/**
 * Returns the first build path that directly holds a non-directory file named pFileName, compared
 * without regard to case, or null. It needs mBuildPaths from generateAndCompileAxisCode, and the
 * deepest folders are searched first.
 */
public String getBuildPathForFile(String pFileName)
{
	File	lBuildPathDir = null;
	String	lvalue = null;
	int llistsize = mBuildPaths.size();
		
	int i;
		
	for (i=0; i<llistsize; i++)
	{
		lvalue = (String)mBuildPaths.get(i);

		lBuildPathDir = new File(lvalue);

		File[] lFileList = lBuildPathDir.listFiles();
	
		String lfilename = null;

		// listFiles returns null for a folder that cannot be listed, so every path in mBuildPaths
		// must still exist.
		for (File lFile : lFileList) 
		{ 
			lfilename = lFile.getName();
			if (lFile.isDirectory() != true)
			{
				if (lfilename.equalsIgnoreCase(pFileName))
				{
					return lvalue;
				}
			}
		}
	}
	return null;
}	
public Vector getPackages()
{
	Vector retVect = new Vector();
	String str = null;
	String lfilesep = System.getProperty("file.separator");
	// Only the first character of the separator is used, which is enough for single-character
	// separators.
	char slash = lfilesep.charAt(0);
	
	int llistsize = mBuildPaths.size();
		
	int i;
		
	for (i=0; i<llistsize; i++)
	{
		str = (String)mBuildPaths.get(i);
		// Converts a build path to a package name: build "/b" with path "/b/com/acme" gives
		// "com/acme" and then "com.acme".
		str = str.substring(str.indexOf(mBuildFolder) + mBuildFolder.length() + 1);
		str = str.replace(slash, '.');
		retVect.add(str);
	}
	return retVect;
}

}
