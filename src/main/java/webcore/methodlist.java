package webcore;

import java.util.Vector;

/**
 * This class controls the transcribing of method lines.
 */
public class methodlist
{
	/**
	 * This method will transcribe the list of methods that a client should implement.
	 *
	 * @param pSourceFile The full path to the source file to be parsed.
	 * @return Returns a Vector of the parsed methods. Each 'slot' of the vector contains a methodline object.
	 */
	public Vector getClientList(String pSourceFile)
	{
		if(codegen.smThreadLogging)
			codegen.mConsole.println("getClientList In ("+pSourceFile+")");

		Vector rMethods = null;

		String lFileSeparator = java.lang.System.getProperty("file.separator");
		
		String lSourcePath = null;
		// "src/Foo.java" gives "interface Foo". A name without "." makes the end index -1, and
		// substring throws here, outside any catch.
		String linterface = "interface "+pSourceFile.substring(pSourceFile.lastIndexOf(lFileSeparator)+1, pSourceFile.lastIndexOf("."));

		mLastError = null;
		
		if(codegen.smThreadLogging)
			codegen.mConsole.println("pSourceFile = "+pSourceFile);
		if(codegen.smThreadLogging)
			codegen.mConsole.println("linterface = "+linterface);

		interfacereader lsource_file = new interfacereader();

		String lline = null;

		//Open Source File
		if(lsource_file.openSource(pSourceFile) && lsource_file.readUntilFound(linterface))
		{
			if(codegen.smThreadLogging)
				codegen.mConsole.println("Source File Open");
			
			methodline lmethodline = null;

			rMethods = new Vector();
			
			mLastError = lsource_file.getLastError();

			if(mLastError != null)
			{
				if(codegen.smThreadLogging)
					codegen.mConsole.println("ERROR: "+mLastError);
				if(codegen.smThreadLogging)
					codegen.mConsole.println("getClientList Out");
				
				lsource_file.closeSource();

				return null;
			}

			if(codegen.smThreadLogging)
				codegen.mConsole.println("Reading Line");
			lline = lsource_file.readLine();

			mLastError = lsource_file.getLastError();
			if(mLastError != null)
			{
				if(codegen.smThreadLogging)
					codegen.mConsole.println("ERROR: "+mLastError);
				if(codegen.smThreadLogging)
					codegen.mConsole.println("getClientList Out");
				
				lsource_file.closeSource();

				return null;
			}
			
			if(codegen.smThreadLogging)
				codegen.mConsole.println("READING "+pSourceFile);
			while(lline != null)
			{
				// Lines of one character or less, such as lone braces, are skipped. The check is
				// on the trimmed line, so an indented brace or a blank line is skipped too.
				if(lline.trim().length() > 1)
				{
					if(codegen.smThreadLogging)
						codegen.mConsole.println("Line Read: "+lline);

					if(!isComment(lline))
					{
						lmethodline = new methodline(lline);
						if(codegen.smThreadLogging)
							codegen.mConsole.println("Got Methodline");
						// One unparseable line aborts the whole list. Methods already collected
						// are dropped and null is returned.
						mLastError = lmethodline.getLastError();
						if(mLastError != null)
						{
							if(codegen.smThreadLogging)
								codegen.mConsole.println("ERROR: "+mLastError);
							if(codegen.smThreadLogging)
								codegen.mConsole.println("getClientList Out");								
							lsource_file.closeSource();
							if(codegen.smThreadLogging)
								codegen.mConsole.println("Error: "+mLastError);
							return null;
						}
						if(codegen.smThreadLogging)
							codegen.mConsole.println("Add Line to Vestor");
						rMethods.addElement(lmethodline);
					}
				}
				lline = lsource_file.readLine();
				mLastError = lsource_file.getLastError();
				if(mLastError != null)
				{
					lsource_file.closeSource();
					if(codegen.smThreadLogging)
						codegen.mConsole.println("Error: "+mLastError);
					return null;
				}
			}
			if(codegen.smThreadLogging)
				codegen.mConsole.println("Close Source File");
			lsource_file.closeSource();
		}
		else
		{
			if(codegen.smThreadLogging)
				codegen.mConsole.println("ERROR: "+mLastError);
			if(codegen.smThreadLogging)
				codegen.mConsole.println("getClientList Out");
			// Failing to open the file or find the interface returns null with the reader's error.
			mLastError = lsource_file.getLastError();
			if(codegen.smThreadLogging)
				codegen.mConsole.println("Error: "+mLastError);
			//rMethods is null
		}
		if(codegen.smThreadLogging)
			codegen.mConsole.println("getClientList Out- Success");
		
		return rMethods;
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

	/*
		PRIVATE METHODS
	*/
	private boolean isComment(String pLine)
	{
		boolean rresult = false;
		String linecomment = new String("//");
		String lcommentbegin = new String("/*");
		String lcommentstar = new String("*");
		String lcommentend = new String("*/");
		String lLine = pLine.trim();

		if(codegen.smThreadLogging)
			codegen.mConsole.println(lLine);

		if((lLine.substring(0,1).equals(lcommentstar)))
		{
			rresult = true;
			if(codegen.smThreadLogging)
				codegen.mConsole.println("2: "+lLine.substring(0,1));
		}
		else
		{
			if(codegen.smThreadLogging)
				codegen.mConsole.println("2: "+lLine.substring(0,2));
			if((lLine.substring(0,2).equals(linecomment)))
			{
				rresult = true;
			}
			else if((lLine.substring(0,2).equals(lcommentbegin)))
			{
				rresult = true;
			}
			else if((lLine.substring(0,2).equals(lcommentend)))
			{
				rresult = true;
			}
			if(codegen.smThreadLogging)
				codegen.mConsole.println("Is Comment-"+rresult);
		}

		return rresult;
	}

	//Last Error
	String mLastError = null;
};
