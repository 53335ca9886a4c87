package oracle.dmt.jdm.data;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.datamining.JDMException;
import javax.datamining.data.PhysicalDataRecord;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.utils.OraStringUtils;

/**
 * The physical data record interface. 
 */
public class OraPhysicalDataRecord extends OraDMObject implements PhysicalDataRecord {

  /* **********************************
   * PUBLIC IMPLEMENTATIONS
   * **********************************
  */
  /**
   * Gets the value of the attribute specified by attributeName.
   *
   * @param attributeName the attribute name
   *
   * @return the value of the specified attribute
   *
   * @exception  javax.datamining.JDMException Attribute with the given name is not 
found. 
   */
  public Object getValue(String attributeName) throws JDMException
  {
    // The validated name, not the caller's string, is the map key, while the error message reports
    // the caller's original name.
    String name = getValidationHandler().validateTableColumnName(attributeName, "attributeName");
    if(!m_attrValPairs.containsKey(name))
      createException(OraJDMBundleKeys.JDM_ENTRY_NOT_FOUND, new Object[] {
                   attributeName, "PhysicalDataRecord", ""
                 }, null);
    return m_attrValPairs.get(name);
  }

  /**
   * Sets the value of the attribute specified by attributeName. If
attributeName exists,
   * then the value of the corresponding entry is overwritten. Otherwise, a
new entry
   * is added. If value is set to null, a placeholder for the attribute is
established
   * and the value is set to null.
   *
   * @param attributeName the name of the attribute
   * @param value the value of the attribute
   *
   * @exception  javax.datamining.JDMException The value is inappropriate for an
   * attribute of the specified attributeName.
   */
  public void setValue(String attributeName, Object value) throws JDMException
  {
    String name = getValidationHandler().validateTableColumnName(attributeName, "attributeName");
    // A null value skips the category check and is stored as a placeholder for the name.
    if ( value != null )
    {
      getValidationHandler().validateCategory(value, "value");
    }
    m_attrValPairs.put(name, value);
  }

  /**
   * Gets the names of the attributes in this collection.
   *
   * @return a collection of the attribute names
   */
  public Collection getAttributeNames()
  {
    // This is the live key view of the internal map, so removals through it change the record.
    return m_attrValPairs.keySet();
  }

  /**
   * Gets a map of the name and values of all attributes in this collection.
   *
   * @return a map of the attribute names and its corresponding values
   */
  public Map getAttributeNameValueMap()
  {
    // The internal map is returned, so changes made through it change this record.
    return m_attrValPairs;
  }

  /**
   * Gets the count of attributes available in this collection.
   *
   * @return the count of attributes
   */
  public int getAttributeCount()
  {
    return m_attrValPairs.size();
  }

  /**
   * Removes an attribute and it's corresponding value pair specified by
   * attributeName.
   *
   * @param attributeName the name of the attribute to be removed
   *
   * @exception  javax.datamining.JDMException Specified attributeName does not exist.
   */
  public void removeAttribute(String attributeName) throws JDMException
  {
    String name = getValidationHandler().validateTableColumnName(attributeName, "attributeName");
    if(!m_attrValPairs.containsKey(name))
      createException(OraJDMBundleKeys.JDM_ENTRY_NOT_FOUND, new Object[] {
                   attributeName, "PhysicalDataRecord", ""
                 }, null);
    m_attrValPairs.remove(name);
  }

  /**
   * Removes the entries of all attribute names and values in this
   * PhysicalDataRecord object.
   */
  public void removeAllAttributes()
  {
    m_attrValPairs.clear();
  }

  /**
   * This method resets the value of every attribute in this PhysicalDataRecord to
   * null without removing the attribute name.
   */
  public void resetValues()
  {
    Set keySet = m_attrValPairs.keySet();
    Iterator iKey = keySet.iterator();
    // Replacing values for existing keys is not a structural change, so the iteration does not
    // fail with ConcurrentModificationException.
    while(iKey.hasNext())
    {
      String attrName = (String)iKey.next();
      m_attrValPairs.put(attrName, null);
    }
  }

  /**
   * Converts a record to SQL. 
   *
   * @return the SQL string equivalent of this object if successful; null otherwise.
   */
  public String toSQL()
  {
    /* generate select like
     *   select ? "attr1", ? "attr2", ?(no trailing comma) from dual
     * */
    if(m_attrValPairs.size() == 0) return "select 0 dummy from dual";
    // Columns come out in TreeMap key order, skipping null values and types other than Number,
    // String and Character. Bind values must follow that same order. For example, {A=1, B=null,
    // C="x"} gives: select ? "A", ? "C" from dual
    StringBuffer sqlStmt = new StringBuffer("select ");
    int nonNullEntries = 0;

    Set keySet  = m_attrValPairs.keySet();
    Iterator iKey = keySet.iterator();
    while(iKey.hasNext())
    {
      String attrName = (String)iKey.next();
      Object value    = m_attrValPairs.get(attrName);

      // check for non-null and valid type
      if(( value != null )
          &&
         (
           ( value instanceof Number    )
           ||
           ( value instanceof String    )
           ||
           ( value instanceof Character )
         ))
      {
         if(nonNullEntries > 0) 
                sqlStmt.append(", ");
            // Quoted aliases keep the name's exact case in the result columns.
            sqlStmt.append("? ").append("\"" + OraStringUtils.trimDoubleQuotes(attrName) + "\"");
            ++nonNullEntries;
     }
  }
   
  // A record whose entries are all null or of unsupported types yields null, while an empty record
  // yields the dummy select above.
  if(nonNullEntries == 0) return null;
  
  sqlStmt.append(" from dual");
  
  return sqlStmt.toString();
  }
  /* **********************************
   * PRIVATE IMPLEMENTATIONS
   * **********************************
  */

  /**
   *  Constructor
   */
  OraPhysicalDataRecord(OraConnection dmeConn, OraPhysicalDataRecordFactory factory) 
    throws JDMException
  {
    super(dmeConn,factory);
    // A sorted map keeps the toSQL column order fixed for the same set of names.
    m_attrValPairs = new TreeMap();
  }

  private TreeMap m_attrValPairs = null;
}
