package webcore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * This class controls the line by line reading of the source files.
 */
public class interfacereader
{
	/**
	 * Call order is openSource, then readUntilFound or readLine, then closeSource. Every method
	 * except the two getters clears mLastError first, so it reports only the most recent call.
	 * mLine is null until a read and again at end of file.
	 */
	String mLine;	//String of Line read
	File mFile;		//File for this source
	BufferedReader mReader;
	
	//Last Error
	String mLastError;


	//Constructors and Code
	public interfacereader()
	{
		mLine = null;
		mFile = null;
		mReader = null;
		mLastError = null;
	}

	/**
	 * This method will open the source file for reading.
	 *
	 * @param pSourceFile The full path name of the file that is to be open for reading.
	 * @return Returns if the method was successfull or not.
	 */
	public boolean openSource(String pSourceFile)
	{
		mLastError = null;
		
		boolean status = false;
		
		try
		{
			//Open File for reading
			mFile = new File(pSourceFile);
			// A missing file returns false without setting mLastError, so a failed open can still
			// leave getLastError null.
			if(!mFile.exists())
			{
				return false;
			}
			mReader = new BufferedReader(new FileReader(mFile));
			if(mReader != null)
			{
				status = true;
			}
			else
			{
				if(codegen.smThreadLogging)
					codegen.mConsole.println("interfacereader Exception: could not create BufferedReader");
				mLastError = "interfacereader Exception: could not create BufferedReader";
			}
		}
		catch(Exception exc)
		{		
			if(codegen.smThreadLogging)
				codegen.mConsole.println("interfacereader Exception in openSource: "+exc);
			mLastError = "interfacereader Exception in openSource: "+exc;
		}
		if(status)
			return true;		
		else
			return false;
	}

	/**
	 * This method will return the next line from the file.
	 *
	 * @return Returns the line that has been read.
	 */
	public String readLine()
	{
		mLastError = null;
		
		try
		{
			// On an exception mLine keeps its earlier value, so the previous line is returned
			// again; check getLastError to tell this apart. Before openSource, mReader is null and
			// the resulting exception is caught here.
			mLine = mReader.readLine();
		}
		catch(Exception exc)
		{
			mLastError = "interfacereader Exception in readLine: "+exc;
		}
		return mLine;
	}

	/**
	 * This method will read lines from the file until it reaches a specified line or the end of the file.
	 *
	 * @param pString The String for which to look.
	 * @return Returns the status of the method. if true, the line was found, else will return false.
	 */
	public boolean readUntilFound(String pString)
	{
		mLastError = null;
		
		int found = 0;
		try
		{
			// Matching is by substring, not whole line. The matching line is consumed and stays in
			// mLine, so the next readLine returns the line after it.
			mLine = mReader.readLine();
			//skip file header
			while(mLine != null)
			{
				if(mLine.indexOf(pString) != -1)
				{
					found = 1;
					break;
				}
				mLine = mReader.readLine();
			}
		}
		catch(Exception exc)
		{
			mLastError = "interfacereader Exception in readUntilFound: "+exc;
			found = 0;
		}
		// Reaching end of file sets this not-found message too, and it replaces any exception
		// message set above.
		if(found == 0)
		{
			mLastError = "interfacereader Exception in readUntilFound: could not find "+pString;
		}
		if(found == 1)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * This method will close the file.
	 */
	public void closeSource()
	{
		mLastError = null;
		
		try
		{
			mReader.close();
		}
		catch(Exception exc)
		{	
			mLastError = "interfacereader Exception in readLine: "+exc;
		}
	}

	/**
	 * This method will return the line that was just read.
	 *
	 * @return Returns the line that was just read in as a string.
	 */
	public String getCurrentLine()
	{
		return mLine;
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
}
