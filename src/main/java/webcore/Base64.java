package webcore;

/**
 * Base64 for the HTTP Basic Authorization header.
 */
public class Base64
{
	public static String encodeBytes(byte[] pBytes)
	{
		return java.util.Base64.getEncoder().encodeToString(pBytes);
	}
}
