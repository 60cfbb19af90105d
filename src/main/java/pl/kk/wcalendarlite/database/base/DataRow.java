package pl.kk.wcalendarlite.database.base;

import android.content.ContentValues;

import java.util.Calendar;

import pl.kk.wcalendarlite.database.Database;

/**
 * One row of a data table: its definition and the values written to the database
 * 
 */
public abstract class DataRow 
{
    private Database m_db;
    private DataField[] m_tableDef;
    private ContentValues m_values = new ContentValues();

    /**
     * The database is only kept here, not opened: rows are also built inside
     * SQLiteOpenHelper.onCreate, where getWritableDatabase is a recursive call.
     */
    public DataRow(Database a_db) 
    {
        m_db = a_db;
    }

    public abstract boolean Validate();

    /**
     * Copies the row's members into its values
     */
    public abstract void SetValuesForDataRow();

    /**
     * Copies the row's values into its members
     */
    public abstract void GetValuesFromDataRow();

    public abstract String GetTableName();

    public void SetTableDefinition(DataField[] a_tableDef)
    {
        m_tableDef = a_tableDef;
    }

    public DataField[] GetTableDefinition()
    {
        return m_tableDef;
    }

    public Database GetDatabase()
    {
        return m_db;
    }

    public ContentValues GetContentValues()
    {
        return m_values;
    }

    public void ClearContentValues()
    {
        m_values.clear();
    }

    /**
     * Value of the field with the given index of the table definition
     */
    public FieldValue Value(int a_iFieldIndex)
    {
        return new FieldValue(m_tableDef[a_iFieldIndex].GetName());
    }

    public class FieldValue
    {
        private String m_sName;

        FieldValue(String a_sName)
        {
            m_sName = a_sName;
        }

        public void set(int a_iValue)
        {
            m_values.put(m_sName, a_iValue);
        }

        /**
         * Dates are kept as epoch milliseconds, the form DataViewEvents reads back.
         */
        public void set(Calendar a_date)
        {
            m_values.put(m_sName, a_date.getTimeInMillis());
        }

        public long asLong()
        {
            return m_values.getAsLong(m_sName);
        }

        public Calendar asCalendar()
        {
            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(asLong());
            return date;
        }
    }
}
