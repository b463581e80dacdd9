/*
 * Runs the Axis WSDL2Java generator on its own thread, using the destination folder and WSDL
 * location stored at construction; run() forwards them to callAxis, which can also be called
 * directly.
 */
package webcore;

import org.apache.axis.wsdl.WSDL2Java;

public class axisinvoker extends Thread
{
  String mDestFolder = null;
  String mWSDL = null;

  public axisinvoker(String destFolder,String wsdl)
  {
      mDestFolder = destFolder;
      mWSDL = wsdl;
  }
  public void run()
  {
    // The thread discards callAxis's result, so a caller starting the thread cannot see failure
    // this way.
    callAxis(mDestFolder,mWSDL);
  }

  public boolean callAxis(String destFolder,String wsdl)
  {
    boolean result = true;
    String[] argument =
    {
        new String("-v"),
        new String("--output"),
        new String(destFolder),
        new String("--timeout"),
        new String("-1"),
        new String(wsdl)
    };

    if (codegen.smThreadLogging) {
      codegen.mConsole.println("callAxis: " + "start of function..");
    }

    // Only an Exception turns the result false; otherwise it stays true.
    try {
      //call axis with the new argument list
      WSDL2Java.main(argument);
    } catch(Exception e) {
      if (codegen.smThreadLogging) {
        codegen.mConsole.println("callAxis exception in codegen: Failed to call Axis ("+e+")");
      }
      result = false;
    }
    if (codegen.smThreadLogging) {
      codegen.mConsole.println("callAxis: " + "end of function..");
    }
    return result;
  }

}
