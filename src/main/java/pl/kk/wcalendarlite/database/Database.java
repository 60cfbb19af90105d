package pl.kk.wcalendarlite.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Vector;

import pl.kk.wcalendarlite.R;
import pl.kk.wcalendarlite.common.Log;
import pl.kk.wcalendarlite.database.base.DataRow;
import pl.kk.wcalendarlite.database.base.DataTable;

/**
 * Local Android databse manager
 * 
 */
public class Database extends SQLiteOpenHelper 
{
    public static final String DATABASE_NAME = "kk_WCalendarLite.db";
    /**
     * Database version. Need to change when need upgrade database
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Application context
     */
    private Context m_ctx = null;
    /**
     * Database
     */
    private SQLiteDatabase m_db = null;
	/**
	 * Database tables creation result
	 */
	private Result m_resultDbTablesCreated =  Result.errUnknown;

    /*
     * Events data table
     */
    public static final String sTableNameEvents = "wc_events";

	/**
     * Default constructor
     * 
     * @param context
     */
    public Database(Context context) 
    {
        // SQLiteOpenHelper calls onCreate when the file does not exist, and onUpgrade when the
        // stored version is lower than DATABASE_VERSION.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        m_ctx = context;
    }

    @Override
	public void onCreate(SQLiteDatabase a_database) 
    {
        // Tables must be created through a_database. Calling getWritableDatabase from inside
        // onCreate is rejected as a recursive call, which is why the ExecSQL overload that takes a
        // database exists.
        if(!CreateTables(a_database))
        {
            Log.e("ERROR", "No tables!");
        }
    }

    @Override
	public void onUpgrade(SQLiteDatabase a_database, int a_iOldVersion, int a_iNewVersion) 
    {
        /**
         * Upgrade is not supported yet; a new database version only reports an error
         */
         try
         {
        	 // The exception is caught at once and only printed. Existing tables stay unchanged,
        	 // while the helper still records the new version.
        	 throw new Exception("NEW VERSION OF DATABASE!");
         }
         catch(Exception e)
         {
        	e.printStackTrace();
         }
    }

    /**
     * This is DataBase Operations result type: ok, can't do something
     */
    public enum Result
    {
    	Success,
        errUnknown, errCantInsertNewData, errCantUpdateData, errCantCreateTable, errNoDbAccess,
        errCantGetDataFromTable, errCantFindData, errCantGetData, errCantDeleteData, errTableNotExists, 
        errCantSetValuesForDataRow, errCantGetValuesFromDataRow
    };
 
    final public String Name()
    {
		return DATABASE_NAME;
    }
     
    /**
     * Needed open database modres
     *
     */ 
    public enum eOpenMode
    {
    	ReadOnly, ReadWrite
    }
    
    /**
     * Open Database
     * 
     * @param a_openMode Open mode
     * @return always false
     */
    public boolean Open(eOpenMode a_openMode)
    {
    	boolean bSuccess = false;
    	
    	// Opening is done by the getter calls, which throw on failure; bSuccess is never set to
    	// true.
    	switch(a_openMode)
    	{
    		case ReadOnly:
    			m_db = getReadableDatabase();
    			break;
    			
    		case ReadWrite:
    			m_db = getWritableDatabase();
    			break;
    			
    		default:
    			bSuccess = false;
    			break;
    	}
    	
    	return bSuccess;
    }
    
    /**
     * Close application database
     */
    @Override
	public synchronized void close() 
    {
        /*
         * Set references to null, other wise the objects cant be GC
         */
        m_ctx = null;
       
        /*
         * Close database
         */
        if(m_db != null) m_db.close();
        
        super.close();
    }
    
    /**
     * return writable SQLite database 
     * 
     * @return writable database
     */
    public SQLiteDatabase GetSQLiteDb()
    {
    	// This always asks for the writable database, whatever mode Open() was given; the helper
    	// reuses the instance it already opened.
    	return getWritableDatabase();
    }

    /**
     * Delete database
     * 
     * @return true if the database was deleted
     */
    public boolean Delete()
    {
    	boolean bSuccess;
    	
    	// The helper's connection is closed before the file is deleted.
    	m_db = getWritableDatabase();
    	m_db.close();	
    	bSuccess = m_ctx.deleteDatabase(DATABASE_NAME);
    	
    	return bSuccess;
    }
    
    public boolean ExecSQL(String sql)
    {
    	boolean bSuccess = false;
    	
    	try
		{
    		// On SQLException this prints the trace and returns false instead of rethrowing.
    		m_db = getWritableDatabase();
    		m_db.execSQL(sql);
    		bSuccess = true;
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
    	
    	return bSuccess;
    }

    public boolean ExecSQL(SQLiteDatabase a_db, String sql) 
    {
    	boolean fSuccess = false;
    	
    	try
		{
    		a_db.execSQL(sql);
    		fSuccess = true;
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
    	
    	return fSuccess;
    }
    
    /**
     * Check if the table already exists
     * 
     * @param sTableName Table name 
     * @return true - if exist, false - if not exists
     */
    public boolean TableExists (String sTableName)
    {
    	boolean fResult = false;
    	Cursor cr;
		String sql;

		// The table name is bound as a parameter; any matching row means the table exists.
		sql = "select name from sqlite_master where type = 'table' and name = ?";
		
		m_db = getWritableDatabase();
		cr = m_db.rawQuery(sql, new String[] { String.valueOf(sTableName) });
		if(cr.getCount() > 0) fResult = true;
		
		cr.close();
       
		return fResult;
    }
    
    /**
     * Generate - create new database
     */
    private boolean CreateTables(SQLiteDatabase a_db)
    {
    	boolean fResult = false;
    	String sql = "";
    	Vector<DataRow> vecDataRows;
   
    	// This is set only while onCreate runs. If the file already existed, it stays errUnknown
    	// and TablesCreated() returns false.
    	m_resultDbTablesCreated = Result.errUnknown;

        vecDataRows = new Vector<DataRow>();
        vecDataRows.add(new DataRowEvents(this));
   
        // One DataRow per table. The loop stops at the first table whose statement fails, and
        // fResult is true only if the last attempted table succeeded.
        for(int i = 0; i < vecDataRows.size(); i++)
        {
        	DataTable dataTable = new DataTable(vecDataRows.get(i));
        	sql = dataTable.GetSqlTableDefinition();
        	
            if(!ExecSQL(a_db, sql))
            {
            	m_resultDbTablesCreated = Result.errCantCreateTable;
            	break;
            }
            else
            {
            	m_resultDbTablesCreated = Result.Success;
            	fResult = true;
            }
        }

        return fResult;
    }
    
    public boolean TablesCreated()
    {
    	return (m_resultDbTablesCreated == Result.Success);
    }
    /**
     * Get created database result
     * 
     * @return Result code
     */
    public Result TablesCreationResult()
    {
    	return m_resultDbTablesCreated;
    }
    
    
    /**
     * Map a database result to its error message string resource
     * 
     * @param result Database operation result
     * @return String resource id of the error description
     */
    public static int GetErrDesc(Database.Result result)
    {
		// Results with no mapping below, such as Success and errUnknown, give R.string.errUnknown.
		int msgId = R.string.errUnknown;
		
		if(result == Result.errCantInsertNewData) 		msgId = R.string.errCantInsertNewData;
		if(result == Result.errCantUpdateData)			msgId = R.string.errCantUpdateData;
		if(result == Result.errCantCreateTable)			msgId = R.string.errCantCreateTable;
		if(result == Result.errNoDbAccess)				msgId = R.string.errNoDbAccess;
		if(result == Result.errCantGetDataFromTable)	msgId = R.string.errCantGetDataFromTable;
		if(result == Result.errCantFindData)			msgId = R.string.errCantFindData;
		if(result == Result.errCantGetData)				msgId = R.string.errCantGetData;
		if(result == Result.errCantDeleteData)			msgId = R.string.errCantDeleteData;
		if(result == Result.errTableNotExists)			msgId = R.string.errTableNotExists;
		if(result == Result.errCantSetValuesForDataRow)	msgId = R.string.errCantSetValuesForDataRow;
		if(result == Result.errCantGetValuesFromDataRow)msgId = R.string.errCantGetValuesFromDataRow;
    	return msgId;
    }
}
