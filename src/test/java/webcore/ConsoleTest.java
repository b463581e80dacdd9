package webcore;

import static org.junit.Assert.*;

import java.awt.TextArea;
import java.awt.event.KeyEvent;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The logging console, opened by the first codegen of a JVM when the host asked for logging.
 * Surefire gives each test class a JVM of its own.
 */
public class ConsoleTest
{
	@Test
	public void loggingConsoleShowsLogAndStandardOutput() throws Exception
	{
		assertFalse(codegen.smGotSystemProperties);
		PrintStream lout = System.out;
		codegen.smThreadLogging = true;
		codegen lcodegen = new codegen();
		try
		{
			assertTrue(codegen.mConsole.isVisible());
			TextArea ltext = (TextArea)codegen.mConsole.getComponent(0);
			lcodegen.getWSDLSource("", "", "");
			assertTrue(ltext.getText(), ltext.getText().startsWith(Thread.currentThread().getName() + ": Web Core Loaded\n"));
			assertTrue(ltext.getText().contains(Thread.currentThread().getName() + ": url is empty= \n"));

			System.out.print("to the console");
			assertTrue(ltext.getText().endsWith("to the console"));

			ltext.getKeyListeners()[0].keyPressed(new KeyEvent(ltext, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_C, 'c'));
			assertEquals("", ltext.getText());

			codegen.mConsole.unhookStandards();
			assertSame(lout, System.out);
		}
		finally
		{
			codegen.mConsole.close();
		}
	}
}
