package pl.kk.wcalendarlite.database;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

import pl.kk.wcalendarlite.R;
import pl.kk.wcalendarlite.common.Utils;

/**
 * Database backup manager.
 * Copies the application database to and from a folder on external storage.
 */
public class DatabaseBackupManager {

	public enum BackupResult
	{
		backupResultNone,		///< initial state
		backupResultError,		///< run time IO error 
		backupResultPathNotExist,	///< backup file does not exist 
		backupResultSDCardAccess,	///< SDcard not accessible		
	}

	private static BackupResult m_lastError=BackupResult.backupResultNone;
	
	/** Path of the last written backup, or of the missing backup file on a failed restore. */
	private static String m_sPathToDatabase="";
	
	/**
	 * Backs up the database and shows a message with the result to the user.
	 * @param a_context context used for resources and messages
	 * @return boolean value, true if backup succeeded else false.
	 */
	static public boolean backupDatabase(Context a_context)
	{
		boolean fResult=false;
		
		Resources res = a_context.getResources();
		
		// read messages
		String sMsgTitle=res.getString(R.string.dialBackupDbTitle);
		String sMsgOK=res.getString(R.string.dialBackupDbMessageOK);
		String sMsgErr=res.getString(R.string.dialBackupDbMessageError);
		
		try
		{
			PackageManager manager = a_context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(a_context.getPackageName(), 0);
			
			// set params
			String sPackageName=info.packageName;
			String sAppName=res.getString(R.string.app_name);
			String sDatabaseName=Database.DATABASE_NAME;
			
			// call main function
			fResult=backupDatabase(sAppName, sPackageName, sDatabaseName);
			
			if(fResult)
			{
				sMsgOK=sMsgOK+m_sPathToDatabase;
				// and confirm
				Utils.ShowMessage(a_context, Utils.eMessageType.eMessageTypeInfo,
			    		sMsgTitle, sMsgOK);
			}
		}
		catch(PackageManager.NameNotFoundException e){
			// write error to log
	        Log.e("Backup", e.toString());
	    }
		
		if(fResult==false)
		{
			Utils.ShowMessage(a_context, Utils.eMessageType.eMessageTypeError,
		    		sMsgTitle, sMsgErr);
		}
		
		return fResult;
	}

	/**
	 * @param a_sAppName e.g. YourApp
	 * @param a_sPackageName e.g. com.you.mypackage
	 * @param a_sDatabaseName e.g. mydb.db
	 * @return boolean true if success otherwise false
	 */
	static public boolean backupDatabase(String a_sAppName, String a_sPackageName, String a_sDatabaseName)
	{
		boolean fResult=false;
		// init error
		m_lastError=BackupResult.backupResultNone;
		try 
	    {
	        File sd = Environment.getExternalStorageDirectory();
	        File data = Environment.getDataDirectory();

	        if (sd.canWrite()) 
	        {
	            // build destination filepath and make sure the folder exists
	        	File backupDir = new File(sd.getAbsolutePath() +"//" + a_sAppName);
	        	backupDir.mkdirs();
	            String currentDBPath = "//data//" + a_sPackageName + "//databases//" + a_sDatabaseName;
	            File currentDB = new File(data, currentDBPath);
	            File backupDB = new File(backupDir, a_sDatabaseName);

	            try (FileChannel src = new FileInputStream(currentDB).getChannel();
	                 FileChannel dst = new FileOutputStream(backupDB).getChannel())
	            {
	                dst.transferFrom(src, 0, src.size());
	            }
	            
	            m_sPathToDatabase=backupDB.toString();
	            fResult=true;
	        } 
	        else
	        {
	        	m_lastError=BackupResult.backupResultSDCardAccess;
	        }
	    } 
	    catch (Exception e) 
	    {
	    	m_lastError=BackupResult.backupResultError;
	    }
		
		return fResult;
	}
	
	/**
	 * Restores the database and shows a message after success or error.
	 * @param a_context context used for resources and messages
	 * @return boolean value, true if restore succeeded else false.
	 */
	static public boolean restoreDatabase(Context a_context)
	{
		boolean fResult=false;
		
		Resources res = a_context.getResources();
		
		// read messages
		String sMsgTitle=res.getString(R.string.dialRestoreDbTitle);
		String sMsgOK=res.getString(R.string.dialRestoreDbMessageOK);
		String sMsgErr=res.getString(R.string.dialRestoreDbMessageError);
		String sMsgErrPath=res.getString(R.string.dialRestoreDbMessageErrorWrongPath);
		try
		{
			PackageManager manager = a_context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(a_context.getPackageName(), 0);
			
			// set params
			String sPackageName=info.packageName;
			String sAppName=res.getString(R.string.app_name);
			String sDatabaseName=Database.DATABASE_NAME;
						
			// call main function and parse result
			fResult=restoreDatabase(sAppName, sPackageName, sDatabaseName);
			
			if(fResult)
			{
				// success-inform about the fact
				Utils.ShowMessage(a_context, Utils.eMessageType.eMessageTypeInfo,
			    		sMsgTitle, sMsgOK);
			}
			else
			{
				if(m_lastError!=BackupResult.backupResultPathNotExist)
				{
					// general error, or no access to the storage
					Utils.ShowMessage(a_context, Utils.eMessageType.eMessageTypeError,
				    		sMsgTitle, sMsgErr);
				}
				else 
				{
					// add path to database
					sMsgErrPath=sMsgErrPath+m_sPathToDatabase;
					// error-inform about the fact
					Utils.ShowMessage(a_context, Utils.eMessageType.eMessageTypeError,
				    		sMsgTitle, sMsgErrPath);
				}
			}
		}
		catch(PackageManager.NameNotFoundException e){
			// write error to log
	        Log.e("Backup", e.toString());
	        // general error
			Utils.ShowMessage(a_context, Utils.eMessageType.eMessageTypeError,
		    		sMsgTitle, sMsgErr);
	    }
		
		return fResult;
	}

	/**
	 * @param a_sAppName
	 * @param a_sPackageName
	 * @param a_sDatabaseName
	 * @return boolean true if success otherwise false
	 */
	static public boolean restoreDatabase(String a_sAppName, String a_sPackageName, String a_sDatabaseName)
	{
		boolean fResult=false;
		// init error
		m_lastError=BackupResult.backupResultNone;
		try 
	    {
	        File sd = Environment.getExternalStorageDirectory();
	        File data = Environment.getDataDirectory();

	        if (sd.canWrite()) 
	        {
	            // build source filepath
	        	File backupDir = new File(sd.getAbsolutePath() +"//" + a_sAppName);
	            String currentDBPath = "//data//" + a_sPackageName + "//databases//" + a_sDatabaseName;
	            File currentDB = new File(data, currentDBPath);
	            File backupDB = new File(backupDir, a_sDatabaseName);

	            if(backupDB.exists())
	            {
	            	try (FileChannel src = new FileInputStream(backupDB).getChannel();
		                 FileChannel dst = new FileOutputStream(currentDB).getChannel())
		            {
		                dst.transferFrom(src, 0, src.size());
		            }
		            
		            fResult=true;
	            }
	            else
	            {
	            	// store the missing path for the message
	            	m_sPathToDatabase=backupDB.toString();
	            	
	            	// set error
	            	m_lastError=BackupResult.backupResultPathNotExist;
	            }
	        }
	        else
	        {
	        	// there is problem...
	        	m_lastError=BackupResult.backupResultSDCardAccess;
	        }
	    } 
	    catch (Exception e) 
	    {
	    	// general error
	    	m_lastError=BackupResult.backupResultError;
	    }


		return fResult;
	}

}
