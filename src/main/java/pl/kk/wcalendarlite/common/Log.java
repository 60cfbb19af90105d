/*
 * Provides i, e, d, v and w logging calls whose bodies are empty, so each call made through this
 * class does nothing.
 */
package pl.kk.wcalendarlite.common;

public class Log
{
	static final boolean LOG = false;
	
	public static void i(String tag, String string) 
	{
	}
	
	public static void e(String tag, String string) 
	{
	}
	
	public static void d(String tag, String string) 
	{
	}
	
	public static void v(String tag, String string) 
	{
	}
	
	public static void w(String tag, String string) 
	{
	}
}
