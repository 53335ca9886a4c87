package oracle.dmt.jdm.data;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.datamining.JDMException;
import javax.datamining.NamedObject;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.PhysicalAttribute;
import javax.datamining.data.PhysicalAttributeRole;
import javax.datamining.data.PhysicalDataSet;
import javax.datamining.resource.Connection;

import oracle.dmt.jdm.OraDataURI;
import oracle.dmt.jdm.OraMiningObject;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.utils.OraStringUtils;

/**
 * The physical data set describes the data of a table: its location (table
 * and schema name) and its attributes, each a column with a data type and a
 * role (case id, data, ...). It is a transient object: saving it keeps it in
 * the in-memory repository of the connection.
 */
public class OraPhysicalDataSet extends OraMiningObject implements PhysicalDataSet
{
  /* **********************************
   * PUBLIC IMPLEMENTATIONS
   * **********************************
  */

  /**
   * Returns the URI of the data, in the form table name or schema name.table name.
   *
   * @return the URI
   */
  public String getURI()
  {
    return m_dataURI.getURI();
  }

  /**
   * Returns the table name of the data: in upper case unless it was quoted.
   *
   * @return the table name
   */
  public String getTableName()
  {
    return m_dataURI.getTableName();
  }

  /**
   * Returns the schema name of the data, null when the URI has none.
   *
   * @return the schema name
   */
  public String getSchemaName()
  {
    return m_dataURI.getSchemaName();
  }

  /**
   * Adds an attribute to the data set.
   *
   * @param attribute the attribute
   *
   * @exception JDMException an attribute of the same name exists
   */
  public void addAttribute(PhysicalAttribute attribute) throws JDMException
  {
    getValidationHandler().validateNotNull(attribute, "attribute");
    // Attributes are kept by their name as the database holds it, so "age" and "AGE" are one.
    String key = getValidationHandler().validateTableColumnName(attribute.getName(), "attribute");
    if (m_attributes.containsKey(key))
    {
      createException(OraJDMBundleKeys.JDM_DUPLICATE_ENTRY, new Object[] {
                        attribute.getName(), "PhysicalDataSet", getURI()
                      }, null);
    }
    m_attributes.put(key, attribute);
  }

  /**
   * Returns the attribute of the given name, null if there is none.
   *
   * @param name the attribute name
   *
   * @return the attribute
   */
  public PhysicalAttribute getAttribute(String name) throws JDMException
  {
    String key = getValidationHandler().validateTableColumnName(name, "name");
    return (PhysicalAttribute) m_attributes.get(key);
  }

  /**
   * Returns the attributes of the data set, in the order they were added.
   *
   * @return a collection of PhysicalAttribute
   */
  public Collection getAttributes()
  {
    return new ArrayList(m_attributes.values());
  }

  /**
   * Removes the attribute of the given name.
   *
   * @param name the attribute name
   *
   * @exception JDMException no attribute of that name exists
   */
  public void removeAttribute(String name) throws JDMException
  {
    String key = getValidationHandler().validateTableColumnName(name, "name");
    if (!m_attributes.containsKey(key))
    {
      createException(OraJDMBundleKeys.JDM_ENTRY_NOT_FOUND, new Object[] {
                        name, "PhysicalDataSet", getURI()
                      }, null);
    }
    m_attributes.remove(key);
  }

  /**
   * Returns the attribute whose role is case id, null if there is none.
   *
   * @return the case id attribute
   */
  public PhysicalAttribute getCaseIDAttribute()
  {
    Iterator iterator = m_attributes.values().iterator();
    while (iterator.hasNext())
    {
      OraPhysicalAttribute attribute = (OraPhysicalAttribute) iterator.next();
      if (PhysicalAttributeRole.caseId.equals(attribute.getRole()))
      {
        return attribute;
      }
    }
    return null;
  }

  /**
   * A data set describes input data.
   */
  public boolean isInputObject()
  {
    return true;
  }

  /* **********************************
   * PROTECTED IMPLEMENTATIONS
   * **********************************
  */

  /**
   * A physical data set is not stored in the database: it is saved in the
   * in-memory repository of the connection.
   *
   * @param dmeConn the connection
   * @param name the name of the data set
   */
  protected void saveObjectInDatabase(Connection dmeConn, String name) throws JDMException
  {
    dmeConn.saveObject(name, this, true);
  }

  /**
   *  Constructor
   */
  OraPhysicalDataSet(OraConnection dmeConn, OraPhysicalDataSetFactory factory,
                     String uri, boolean importMetaData)
    throws JDMException
  {
    super(dmeConn, factory, NamedObject.physicalDataSet);
    getValidationHandler().validateDataSourceURI(uri, "uri");
    m_dataURI = new OraDataURI(uri);
    if (importMetaData)
    {
      importMetaData();
    }
  }

  /* **********************************
   * PRIVATE IMPLEMENTATIONS
   * **********************************
  */

  /**
   * Adds an attribute with the data role for each column of the table, in
   * the column order, its data type taken from the JDBC column type.
   */
  private void importMetaData() throws JDMException
  {
    java.sql.Connection dbConn = getDatabaseConnection();
    ResultSet rs = null;
    int columnCount = 0;
    try
    {
      DatabaseMetaData dbMetaData = dbConn.getMetaData();
      // Without a schema in the URI the table is in the schema of the user.
      String schemaName = (getSchemaName() == null) ? dbMetaData.getUserName() :
                          OraStringUtils.trimDoubleQuotes(getSchemaName());
      rs = dbMetaData.getColumns(null, schemaName,
                                 OraStringUtils.trimDoubleQuotes(getTableName()), null);
      while (rs.next())
      {
        String columnName = rs.getString("COLUMN_NAME");
        // A column name that is not in upper case was created quoted, and is kept quoted.
        if (!columnName.equals(columnName.toUpperCase()))
        {
          columnName = "\"" + columnName + "\"";
        }
        int sqlType = rs.getInt("DATA_TYPE");
        // A number column without a precision (NUMBER) holds any number, so only a number
        // column with a precision and no decimal digits holds whole numbers.
        int decimalDigits = rs.getInt("DECIMAL_DIGITS");
        if (rs.wasNull() || rs.getInt("COLUMN_SIZE") <= 0)
        {
          decimalDigits = -1;
        }
        OraPhysicalAttribute attribute = new OraPhysicalAttribute(
          getConnection(), this, columnName, getDataType(sqlType, decimalDigits));
        attribute.setRole(PhysicalAttributeRole.data);
        addAttribute(attribute);
        columnCount++;
      }
    }
    catch (SQLException sqlExp)
    {
      createException(OraJDMBundleKeys.JDM_INACCESSIBLE_URI, new Object[] {getURI()}, sqlExp);
    }
    finally
    {
      try { if (rs != null) rs.close(); } catch (SQLException sqlExp) {}
    }
    // A table without columns does not exist.
    if (columnCount == 0)
    {
      createException(OraJDMBundleKeys.JDM_INVALID_URI, new Object[] {getURI()}, null);
    }
  }

  /**
   * Maps a JDBC column type to an attribute data type: whole numbers to
   * integer, other numbers to double, character data to string.
   */
  private static AttributeDataType getDataType(int sqlType, int decimalDigits)
  {
    switch (sqlType)
    {
      case Types.TINYINT:
      case Types.SMALLINT:
      case Types.INTEGER:
      case Types.BIGINT:
        return AttributeDataType.integerType;
      case Types.NUMERIC:
      case Types.DECIMAL:
        return (decimalDigits == 0) ? AttributeDataType.integerType
                                    : AttributeDataType.doubleType;
      case Types.FLOAT:
      case Types.REAL:
      case Types.DOUBLE:
        return AttributeDataType.doubleType;
      case Types.CHAR:
      case Types.VARCHAR:
      case Types.LONGVARCHAR:
      case Types.NCHAR:
      case Types.NVARCHAR:
      case Types.LONGNVARCHAR:
      case Types.CLOB:
      case Types.NCLOB:
        return AttributeDataType.stringType;
      default:
        return AttributeDataType.unknownType;
    }
  }

  private OraDataURI m_dataURI = null;
  /** Attributes by their name as the database holds it, in the order they were added */
  private LinkedHashMap m_attributes = new LinkedHashMap();
}
