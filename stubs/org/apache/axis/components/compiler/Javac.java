/*
 * Stand-in for Axis 1.4's org.apache.axis.components.compiler.Javac, which cannot compile on
 * Java 9 and later (it casts javac's result to Integer and reaches an unexported package). This
 * one runs the JDK's compiler through javax.tools with the arguments Axis's AbstractCompiler
 * builds. Its class sits before axis-1.4.jar on every class path, so build.java gets it.
 */
package org.apache.axis.components.compiler;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;

public class Javac extends AbstractCompiler
{
	public boolean compile() throws IOException
	{
		List largs = fillArguments(new ArrayList());
		largs.addAll(fileList);

		ByteArrayOutputStream lmessages = new ByteArrayOutputStream();
		int lrc = ToolProvider.getSystemJavaCompiler().run(null, lmessages, lmessages, toStringArray(largs));
		errors = new ByteArrayInputStream(lmessages.toByteArray());
		return lrc == 0;
	}

	/**
	 * Turns javac's "file:line: error: message" lines into CompilerErrors; empty when there are none.
	 */
	protected List parseStream(BufferedReader pInput) throws IOException
	{
		List lerrors = new ArrayList();
		String lline;

		while ((lline = pInput.readLine()) != null)
		{
			int lposn = lline.indexOf(": error: ");
			if (lposn == -1)
				continue;
			String lplace = lline.substring(0, lposn);
			int lcolon = lplace.lastIndexOf(':');
			if (lcolon == -1)
				continue;
			int lnumber = Integer.parseInt(lplace.substring(lcolon + 1));
			lerrors.add(new CompilerError(lplace.substring(0, lcolon), true, lnumber, 0, lnumber, 0,
				lline.substring(lposn + ": error: ".length())));
		}
		return lerrors;
	}
}
