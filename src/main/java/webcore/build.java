package webcore;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.util.List;

import org.apache.axis.components.compiler.AbstractCompiler;
import org.apache.axis.components.compiler.CompilerError;
import org.apache.axis.components.compiler.Javac;
import org.apache.axis.components.compiler.Jikes;

/**
 * Compiles the top-level .java files of one directory through Axis's compiler wrappers. Setup
 * failures leave a message in mLastError.
 */
public class build
{
  String mLastError = null;
  /**
   * local class used to filter files.
   */
  static class sourcefilter implements FilenameFilter
  {
    String mFilter;

    sourcefilter(String filter)
    {
      // "*.*" accepts everything. Any other filter loses its first character, e.g. "*.java"
      // becomes ".java".
      //if we sent in *.*
      if ("*.*".compareTo(filter) == 0)
      {
        //keep it as is
        mFilter = filter;
      }
      else
      {
        //remove the "*"
        mFilter = filter.substring(1,filter.length());
      }
    }
    /** method to call to filter     */
    public boolean accept(File directory,String file)
    {
      //where is $ (skip inner class files)
      int where = 0;
      //what we will return
      boolean result = false;
      //is this *.*
      if ("*.*".compareTo(mFilter) == 0)
      {
        //return ok
        result = true;
      }
      else
      {
        //skip names containing a $ sign
        where = file.indexOf("$");
        // Names with "$" after the first character are rejected, e.g. "Foo$1.java".
        if (where > 0)
        {
          return result;
        }
        //does file end with the filter extension
        where = file.indexOf(mFilter);
        //we want ok to be true
        if (where > 0 && file.endsWith(mFilter))
        {
          // The name must end with the extension, so "Foo.java.bak" does not pass. A name that
          // starts with it, like ".java", does not either.
          result = true;
        }
      }
      return result;
    }

  }

  /**
   * method meant to build the java files; always reports success.
   */
   public boolean buildFiles(String directory, String outDirectory) {
       // The result of buildJava is discarded; callers can learn of a failure only through
       // getLastError.
       buildJava(directory, outDirectory, "");
       return true;
   }

  public boolean buildJava(String pSrcDir, String pDstDir, String pFileName)
  {
    String lPathSeparatorStringJava = System.getProperty("path.separator");

    String lBootClassPath = System.getProperty("sun.boot.class.path");
    String lClassPath = System.getProperty("java.class.path");

    mLastError = null;

    if (codegen.smThreadLogging) {
      codegen.mConsole.println("pSrcDir   = " + pSrcDir);
      codegen.mConsole.println("pDstDir   = " + pDstDir);
      codegen.mConsole.println("pFilename = " + pFileName);
    }

    if (codegen.smThreadLogging) {
      codegen.mConsole.println("Before creating lcompiler..");
    }
    AbstractCompiler lCompiler;
    try {
      String lPlatform = System.getProperty("os.name");
      if (codegen.smThreadLogging) {
        codegen.mConsole.println("Platform.." + lPlatform);
      }

      // Only an os.name equal to "Linux", ignoring case, selects javac; every other platform uses
      // Jikes.
      if (lPlatform.compareToIgnoreCase("Linux") == 0)
           lCompiler = new Javac();
      else
            lCompiler = new Jikes();
    }
    catch (Exception e) {
      mLastError = "build exception in buildJava: " + e;
      return false;
    }


    if (codegen.smThreadLogging) {
      codegen.mConsole.println("After creating lcompiler..");
    }

    //build the classpath from the boot classpath and the application classpath
    lCompiler.setClasspath(lBootClassPath + lPathSeparatorStringJava + lClassPath);
    lCompiler.setEncoding(null);
    lCompiler.setSource(pSrcDir);
    lCompiler.setDestination(pDstDir);

    //Returned true if no problem
    boolean result = true;
    //file index
    int j = 0;
    sourcefilter javaFilter = new sourcefilter("*.java");
    File[] javaFiles = null;

    String javaFileName = null;
    try {
      // listFiles is not recursive, so sources in subdirectories are not compiled. It returns null
      // if pSrcDir is not a readable directory.
      javaFiles = new java.io.File(pSrcDir).listFiles(javaFilter);
    }
    catch (Exception e ) {
      mLastError = "build exception in buildFiles: " + e;
      return false;
    }
    if (javaFiles == null) {
      mLastError = "build exception in buildFiles: Could not list " + pSrcDir;
      return false;
    }

    //all java source files are passed to the compiler directly
    java.util.List errList;
    for (j = 0; j < javaFiles.length; j++ ) {
      javaFileName = javaFiles[j].getAbsolutePath();
      if (codegen.smThreadLogging) {
        codegen.mConsole.println("Adding file to compiler: " + javaFileName);
      }
      lCompiler.addFile(javaFileName);
    }

    if (codegen.smThreadLogging) {
      codegen.mConsole.println("Before compile call.. ");
    }
    //compile throws an Exception if it fails
    try {
     lCompiler.compile();
    }
    catch (Exception e)
    {
     //record the exception and return
      mLastError =
          "build exception in buildJava: Compilation Failed (" + e + ")";
      return false;
    }

    if (codegen.smThreadLogging) {
      codegen.mConsole.println("After compile call.. ");
    }
    try {
      errList = lCompiler.getErrors();

      // The compiler may hand back an empty list when there were no errors.
      if (errList != null && errList.size() > 0) {
        if (codegen.smThreadLogging) {
          codegen.mConsole.println("errors occurred!!");
        }

        Object[] errObjArr = errList.toArray();


        int errLen;

        errLen = errObjArr.length;

        FileWriter fwmod = null;
        BufferedWriter bwmod = null;
        PrintWriter pwmod = null;

        j = 0;

        //the log file is named after the given file without its extension
        String lLogBase = pFileName.lastIndexOf(".") > pFileName.lastIndexOf(File.separator) ? pFileName.substring(0, pFileName.lastIndexOf(".")) : pFileName;
        // Named after pFileName up to its last dot and relative to the working directory. For
        // example, "Stock.wsdl" gives "Stock.log", "a.b.wsdl" gives "a.b.log", and a name with no
        // dot after its last separator, like "p.q/Stock", keeps it whole: "p.q/Stock.log".
        String moduleLogFile = lLogBase + ".log";
        fwmod = new FileWriter(moduleLogFile);
        bwmod = new BufferedWriter(fwmod);
        pwmod = new PrintWriter(bwmod);
        for (int i = 0; i < errLen; i++) {
          //Outputting the compilation errors
          CompilerError lError = (CompilerError) errObjArr[i];

            pwmod.println("Error in file " + lError.getFile() + " at line " +
                          lError.getStartLine());
            pwmod.println(lError.getMessage());
        }
        pwmod.flush();
        pwmod.close();
        // mLastError stays null here; the compiler messages are only in the .log file.
        result = false;
      }
      else
      {
        if (codegen.smThreadLogging) {
          codegen.mConsole.println("Compilation complete!!");
        }
      }
    }
    catch (Exception cE) {
      mLastError =
          "build exception in buildJava: Could not get build errors (" + cE +
          ")";
      // Failures while writing the error log also end up here.
      return false;
    }

    return result;
  }
  public String getLastError()
  {
    return mLastError;
  }
}
