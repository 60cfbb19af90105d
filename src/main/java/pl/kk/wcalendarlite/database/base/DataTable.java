/*
 * Turns one data row's table definition into SQL and writes that row through the SQLite database
 * the row holds. GetSqlTableDefinition reads the field list; UpdateData validates the row, has it
 * copy its members into its ContentValues, then inserts or updates; DeleteData removes a row by
 * id. Update and delete find the row through KeyWhereClause, which uses the first primary-key
 * column. The row's table definition must be set before any of these calls. Failures, including an
 * SQLException, come back as Database.Result error codes instead of being thrown.
 */
package pl.kk.wcalendarlite.database.base;

import android.database.SQLException;

import pl.kk.wcalendarlite.database.Database;

/**
 * Table operations for the rows of one data row type
 * 
 */
public class DataTable 
{
    private DataRow m_row;

    public DataTable(DataRow a_row)
    {
        m_row = a_row;
    }

    /**
     * @return the CREATE TABLE statement of the row's table
     */
    public String GetSqlTableDefinition()
    {
        // Example: fields "id" (primary key, autoincrement) and "d" give "create table T (id
        // integer primary key autoincrement, d integer)".
        String sql = "create table " + m_row.GetTableName() + " (";
        DataField[] aFields = m_row.GetTableDefinition();

        for(int i = 0; i < aFields.length; i++)
        {
            // The comma goes before every field but the first, so the list has no trailing
            // separator.
            if(i > 0) sql += ", ";
            // INT is the only column type
            sql += aFields[i].GetName() + " integer";
            if(aFields[i].IsPrimaryKey()) sql += " primary key";
            if(aFields[i].IsAutoIncrement()) sql += " autoincrement";
        }

        return sql + ")";
    }

    /**
     * Inserts the row (a_fInsert true) or updates the row with the given id
     */
    public Database.Result UpdateData(boolean a_fInsert, long a_lId)
    {
        // A row that fails validation returns here before its ContentValues or the database are
        // touched.
        if(!m_row.Validate()) return Database.Result.errCantSetValuesForDataRow;

        // The ContentValues must be filled before insert or update reads them.
        m_row.SetValuesForDataRow();
        try
        {
            if(a_fInsert)
            {
                // SQLiteDatabase.insert returns -1 on failure and the new row id otherwise; update
                // below returns the count of changed rows, so zero means no row has that id.
                if(m_row.GetDatabase().GetSQLiteDb().insert(m_row.GetTableName(), null, m_row.GetContentValues()) != -1)
                    return Database.Result.Success;
            }
            else if(m_row.GetDatabase().GetSQLiteDb().update(m_row.GetTableName(), m_row.GetContentValues(), KeyWhereClause(), new String[] { String.valueOf(a_lId) }) > 0)
                return Database.Result.Success;
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }

        // Reached for a -1 insert, an update of zero rows, or a caught exception.
        return a_fInsert ? Database.Result.errCantInsertNewData : Database.Result.errCantUpdateData;
    }

    /**
     * Deletes the row with the given id
     */
    public Database.Result DeleteData(long a_lId)
    {
        try
        {
            // Zero deleted rows means no row had the id, which counts as an error.
            if(m_row.GetDatabase().GetSQLiteDb().delete(m_row.GetTableName(), KeyWhereClause(), new String[] { String.valueOf(a_lId) }) > 0)
                return Database.Result.Success;
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }

        return Database.Result.errCantDeleteData;
    }

    private String KeyWhereClause()
    {
        // Returns the clause for the first key field; with no key field in the definition it
        // returns null.
        for(DataField field : m_row.GetTableDefinition())
        {
            if(field.IsPrimaryKey()) return field.GetName() + " = ?";
        }
        return null;
    }
}
