package pl.kk.wcalendarlite.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

/*
 * 
 * Little set of common functions...
 */
public class Utils
{
	/**
	 * Helper - delete time from given date
	 * 
	 * @param a_date - date which contain time
	 * @return Same date without time (hours/min/sec/ms)
	 */
	public static Calendar removeTime(Calendar a_date) 
	{
		// Works on a clone, so the caller's calendar keeps its time fields.
		Calendar date = (Calendar) a_date.clone();
		
		// HOUR_OF_DAY rather than HOUR, so the result is midnight whether the input is AM or PM.
		date.set(Calendar.HOUR_OF_DAY, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);
		return date;
	}
	
	/**
	 * Restart activity
	 * 
	 * @param a_ctx
	 * @param a_class
	 */
	public void restartActivity(Activity a_ctx, Class<?> a_class) 
	{
  	    Intent mainIntent = new Intent(a_ctx, a_class);
	    // If the target activity is already in the task, the activities above it are closed
	    // instead of a second copy being stacked.
	    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
	    a_ctx.startActivity(mainIntent);
	    a_ctx.finish();
	}
	
	/**
	 * Each byte becomes two lowercase hex digits, high nibble first; for example 0x3A gives "3a"
	 * and a 20-byte SHA-1 digest gives 40 characters.
	 */
	private static String convertToHex(byte[] a_aData) 
	{
	    StringBuffer buf = new StringBuffer();
	    for (int i = 0; i < a_aData.length; i++) 
	    {
	      // The mask is needed because the byte is sign-extended before the shift; 0xF0 would
	      // otherwise not give 15.
	      int halfbyte = (a_aData[i] >>> 4) & 0x0F;
	      int two_halfs = 0;
	      // The loop body runs exactly twice: first for the high nibble, then for the low nibble.
	      do 
	      {
	        if ((0 <= halfbyte) && (halfbyte <= 9)) buf.append((char) ('0' + halfbyte));
	        else buf.append((char) ('a' + (halfbyte - 10)));
	        halfbyte = a_aData[i] & 0x0F;
	      }
	      while (two_halfs++ < 1);
	    }
	    return buf.toString();
	}  

	/**
	 * Little helper for make SHA1 string...
	 * 
	 * @param a_sText Text to make SHA1 string
	 * @return SHA1 convert result
	 */
	public static String SHA1(String a_sText) throws NoSuchAlgorithmException, UnsupportedEncodingException
	{
		MessageDigest md;
		
		md = MessageDigest.getInstance("SHA-1");
		// ISO-8859-1 uses one byte per char, so length() equals the byte count for Latin-1 text.
		md.update(a_sText.getBytes("iso-8859-1"), 0, a_sText.length());
		
		return convertToHex(md.digest());
	}
	
	/**
	 * The enum copies these values when it is initialised; later assignments do not change
	 * toInt().
	 */
	public static int MSGTYPE_DEFAULT = 0;
	public static int MSGTYPE_INFO = 1;
	public static int MSGTYPE_WARNING = 2;
	public static int MSGTYPE_ERROR = 3;
	
	public enum eMessageType 
	{
		eMessageTypeUnknown(MSGTYPE_DEFAULT),
		eMessageTypeInfo(MSGTYPE_INFO),
		eMessageTypeWarning(MSGTYPE_WARNING),
		eMessageTypeError(MSGTYPE_ERROR);
	
		int m_iMessageType = 0;
		
		eMessageType(int a_iMsgType)
		{
			m_iMessageType = a_iMsgType;
		}

		public int toInt()
		{
			return m_iMessageType;
		}
	};

	/**
	 * Show message dialog
	 * 
	 * @param a_ctx Context
	 * @param a_eMessageType Message type
	 * @param a_sTitleString Dialog title
	 * @param a_sMessageString Displayed message
	 */
	public static void ShowMessage(Context a_ctx, eMessageType a_eMessageType, String a_sTitleString, String a_sMessageString)
	{
		AlertDialog.Builder dlg;
		int iIco;
		
		iIco = 0;
		// A null message type throws NullPointerException here. Unknown gets no icon; Warning and
		// Error share the alert icon.
		switch(a_eMessageType)
		{
			case eMessageTypeUnknown: 
				iIco = 0;
				break;
			case eMessageTypeInfo:
				iIco = android.R.drawable.ic_dialog_info;				
				break;
			case eMessageTypeWarning:
				iIco = android.R.drawable.ic_dialog_alert;
				break;
			case eMessageTypeError:
				iIco = android.R.drawable.ic_dialog_alert;
				break;
		}

		
		dlg = new AlertDialog.Builder(a_ctx);		
		// With a null listener, OK only dismisses the dialog.
		dlg.setPositiveButton(android.R.string.ok, null);
		dlg.setTitle(a_sTitleString);
		dlg.setMessage(a_sMessageString);
		// An icon of 0 means no icon, so none is set for eMessageTypeUnknown.
		if(iIco != 0) dlg.setIcon(iIco);
		dlg.show();
	}
	
	/**
	 * Show message dialog
	 * 
	 * @param a_ctx Context
	 * @param a_eMessageType Message type
	 * @param a_iTitleString Dialog title Resource Id
	 * @param a_iMessageString Displayed message string Resource Id
	 */
	public static void ShowMessage(Context a_ctx, eMessageType a_eMessageType, int a_iTitleString, int a_iMessageString)
	{
		AlertDialog.Builder dlg;
		int iIco;
		
		iIco = 0;
		// This has the same icon mapping as the String overload; here the title and message are
		// string resource ids.
		switch(a_eMessageType)
		{
			case eMessageTypeUnknown: 
				iIco = 0;
				break;
			case eMessageTypeInfo:
				iIco = android.R.drawable.ic_dialog_info;				
				break;
			case eMessageTypeWarning:
				iIco = android.R.drawable.ic_dialog_alert;
				break;
			case eMessageTypeError:
				iIco = android.R.drawable.ic_dialog_alert;
				break;
		}

		dlg = new AlertDialog.Builder(a_ctx);		
		dlg.setPositiveButton(android.R.string.ok, null);
		dlg.setTitle(a_iTitleString);
		dlg.setMessage(a_iMessageString);
		if(iIco != 0) dlg.setIcon(iIco);
		dlg.show();
	}
}
