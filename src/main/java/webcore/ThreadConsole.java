/*
 * Shows text in an AWT window's text area and, once built, sends System.out and System.err there
 * through an inner stream that decodes bytes as UTF-8. println adds the current thread's name as a
 * prefix and a newline; print adds neither. hookLock guards the saved original streams, and a
 * non-null out marks the redirected state. close restores the original streams and hides the
 * window.
 */
package webcore;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

/**
 * A Threaded Console for Remote Debug.
 */

public class ThreadConsole extends Frame
{
	private TextArea ta;
	/**
	 * The original System streams, kept while redirected so unhookStandards can put them back.
	 */
	private PrintStream out, err;
	
	private static class ThreadConsoleOutputStream extends OutputStream
	{
		public ThreadConsole mConsole;
		
		public ThreadConsoleOutputStream(ThreadConsole c)
		{
			mConsole = c;
		}
		@Override
		public synchronized void write(int a)
		{
			// Single bytes go through the array form, so every write takes the same decoding path.
			write(new byte[]{(byte)a}, 0, 1);
		}

		/**
		 * Send the bytes, decoded as UTF-8, to the console's text area.
		 * @param b
		 * @param off
		 * @param len
		 */
		@Override
		public synchronized void write(byte[] b, int off, int len)
		{
			try
			{
				// UTF-8 is a charset every Java platform must support, so this catch does not run
				// in practice.
				mConsole.print(new String(b, off, len, "UTF-8"));
			}
			catch (UnsupportedEncodingException ex)
			{
			}
		}

		public synchronized void reset()
		{
		}

		@Override
		public void close() throws IOException
		{
		}
	}


   private Object hookLock = new Object();

	public ThreadConsole()
	{
		this(500,400);
	}

	public ThreadConsole(int width, int height)
	{
		ta = new TextArea();
		setLayout(new BorderLayout());
		add("Center", ta);

		setSize(width,height);
		// The window is shown before the standard streams are hooked.
		setVisible(true);

		//hook system.out. system.err
		hookStandards(); //variables out and err set here

		ta.addKeyListener
		(
			new KeyListener()
			{
				public void keyPressed(KeyEvent e)
				{
					char c = e.getKeyChar();
					switch(c)
					{
					// Pressing 'c' clears all text shown so far.
					case 'c':
						ta.setText("");
                  break;
					}
					e.consume();
				}
				public void keyReleased(KeyEvent e){}
				public void keyTyped(KeyEvent e){}
			}
		);
	}

	public synchronized void println(int msg)
	{
		println("" + msg);
	}

	public synchronized void println(long msg)
	{
		println("" + msg);
	}

	public synchronized void println(double msg)
	{
		println("" + msg);
	}

	public synchronized void println(String msg)
	{
		println((Object)msg);
	}

	public synchronized void println(Object msg)
	{
		// For example, println("done") from the main thread appends "main: done" and a newline.
		showString(Thread.currentThread().getName()+": "+msg.toString()+"\n");
	}

	public synchronized void print(int msg)
	{
		print("" + msg);
	}

	public synchronized void print(long msg)
	{
		print("" + msg);
	}

	public synchronized void print(double msg)
	{
		print("" + msg);
	}

	public synchronized void print(String msg)
	{
		print((Object)msg);
	}

	public synchronized void print(Object msg)
	{
		showString(msg.toString());
	}

	private void showString(Object msg)
	{
		ta.append(msg.toString());
	}

	private void closeit()
	{
		unhookStandards();
		setVisible(false);
	}

	public void close()
	{
		closeit();
	}

	public void hookStandards()
	{
		synchronized(hookLock)
		{
			// A second call returns here, so this console's own stream is never saved as the
			// original and the real System.out is kept.
			if(out != null)
				return;

			out = System.out;
			err = System.err;
			// Both streams share one PrintStream, so error and normal output mix in the same text
			// area.
			PrintStream controlledPS = new PrintStream(new ThreadConsoleOutputStream(this));
			System.setOut(controlledPS);
			System.setErr(controlledPS);
		}
	}

	/**
	* Stop redirecting System.out and System.err to this console.
	*/

	public void unhookStandards()
	{
		synchronized(hookLock)
		{
			// Nothing to restore when not redirected.
			if(out == null)
				return;

			//re-hook the old outputs
			System.setOut(out);
			System.setErr(err);
			// Clearing the saved streams lets hookStandards redirect again later.
			out = null;
			err = null;
		}
	}
}
