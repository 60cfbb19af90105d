package pl.kk.wcalendarlite.database.base;

/**
 * Definition of one column of a data table
 * 
 */
public class DataField 
{
    /**
     * Column types
     */
    public enum DataFieldType
    {
        INT
    }

    private String m_sName;
    private boolean m_fPrimaryKey;
    private boolean m_fAutoIncrement;

    /**
     * @param a_iIndex index of the column in the table definition, the same as its position there
     * @param a_sName column name
     * @param a_eType column type; INT, the only one, is an SQL integer
     * @param a_fPrimaryKey true for the key column
     * @param a_fAutoIncrement true if the database numbers the column itself
     */
    public DataField(int a_iIndex, String a_sName, DataFieldType a_eType, boolean a_fPrimaryKey, boolean a_fAutoIncrement)
    {
        m_sName = a_sName;
        m_fPrimaryKey = a_fPrimaryKey;
        m_fAutoIncrement = a_fAutoIncrement;
    }

    public String GetName()
    {
        return m_sName;
    }

    public boolean IsPrimaryKey()
    {
        return m_fPrimaryKey;
    }

    public boolean IsAutoIncrement()
    {
        return m_fAutoIncrement;
    }
}
