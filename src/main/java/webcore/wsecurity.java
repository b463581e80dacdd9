package webcore;

import java.security.Permission;

/**
 * Security manager installed by axisrunner while WSDL2Java runs. Everything is allowed except
 * System.exit, which WSDL2Java always calls when it is done; the exception thrown instead names
 * webcore, so a log whose first line is its stack trace counts as a good run.
 */
class wsecurity extends SecurityManager
{
	public void checkPermission(Permission pPermission)
	{
	}

	public void checkPermission(Permission pPermission, Object pContext)
	{
	}

	public void checkExit(int pStatus)
	{
		throw new SecurityException("webcore: System.exit(" + pStatus + ") blocked");
	}
}
