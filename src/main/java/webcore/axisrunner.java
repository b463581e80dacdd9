package webcore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.apache.axis.wsdl.WSDL2Java;

/**
 * Wrapper class for Axis to catch errors produced by Axis.
 */
class axisrunner
{
  private String mDestFolder = null;
  private String mWSDL = null;
  private PrintStream mStream;
  private String mLastError = null;

  /** Constructor. */
  public axisrunner(String destFolder,String wsdlFile)
  {
    mDestFolder = destFolder;
    mWSDL = wsdlFile;
    //open the output file
    String pathSep = System.getProperty("file.separator");
    String logFile = mDestFolder + pathSep + "axislog.txt";
    try
    {
      // Any earlier axislog.txt is deleted so the log holds only this run. If the file cannot be
      // created, mStream stays null, mLastError is set and callAxis fails.
      File log = new File(logFile);
      if(log.exists())
        log.delete();
      //now assign the stream
      mStream = new PrintStream(new FileOutputStream(log));
    }
    catch(FileNotFoundException f)
    {
      mLastError = "axisrunner exception in webcore: Could not create axislog.txt";
    }
  }

  public boolean processAxisErrors()
  {
    //assume we are successfull
    boolean result = true;
    //clear the error buffer
    mLastError = null;
    //open stream
    String pathSep = System.getProperty("file.separator");
    String logFile = mDestFolder + pathSep + "axislog.txt";
    boolean openOK;
    //define variables
    interfacereader log = new interfacereader();
    String line;
    int where = -1;
    //assign our reader
    openOK = log.openSource(logFile);
    // A log that cannot be opened counts as success.
    if(!openOK)
      //return early
      return result;
    // Only the first line is examined. It is an error unless it contains "webcore", and that line
    // becomes the last error text.
    line = log.readLine();
    //does the first line mention webcore?
    where = line.indexOf("webcore");
    //if we found webcore thats ok
    if(where == -1)
    {
      mLastError = line;
      result = false;
    }
    else
      mLastError = null;
    //close stream
    log.closeSource();
    return result;
  }

  /** axis wrapper method */
  public boolean callAxis()
  {
    boolean result = true;
    String[] argument =
    {
        new String("-v"),
        new String("--output"),
        new String(mDestFolder),
        new String(mWSDL)
    };

    if (codegen.smThreadLogging) {
      codegen.mConsole.println("callAxis: " + "start of function..");
    }
    // Without axislog.txt Axis is not run; mLastError already says why.
    if (mStream == null)
      return false;
    // System.err and the security manager are JVM-wide, so while WSDL2Java runs both apply to
    // every thread. Both are restored after the call.
    PrintStream origerr = System.err;
    // Axis output sent to System.err lands in axislog.txt, which processAxisErrors reads.
    System.setErr(mStream);
    //turn on security
    System.setSecurityManager(new wsecurity());
    try
    {
      //call axis with the new argument list
      WSDL2Java.main(argument);
    }
    catch(Exception exception)
    {
      //get rid of redirected stream
      System.setErr(origerr);
      //close tmp buffer
      mStream.flush();
      // Closed before processAxisErrors reads the log, so all buffered output is on disk.
      mStream.close();
      //turn off security
      System.setSecurityManager(null);
      // A thrown exception is a failure only if the log's first line says so.
      result = processAxisErrors();
    }
    System.setErr(origerr);
    mStream.flush();
    mStream.close();
    //turn off security
    System.setSecurityManager(null);
    if (codegen.smThreadLogging) {
      codegen.mConsole.println("callAxis: " + "end of function..");
    }
    return result;
  }

  /** public method for getting last error message */
  public String getLastError()
  {
    return mLastError;
  }

}
