package oracle.dmt.jdm.transform;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.OraDataURI;
import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.utils.OraStringUtils;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

/**
 * OraTransformationImpl is the abstract class for all the 
 * transformation classes
 *
 */
public abstract class OraTransformationImpl extends OraDMObject 
  implements
    OraTransformation 
{
    //stores properties that we currently support
    protected HashMap m_xformProperties = new HashMap();
    /**
     * Both URIs stay null until their setters run; the getters and getProcessedTableName
     * dereference them without a null check.
     */
    protected OraDataURI m_transformationInputData = null;
    protected OraDataURI m_transformationOutputData = null;
    
    private String m_excludedColumns[] = null;
    private String m_includedColumns[] = null;
    
    protected boolean m_bOutputAsView = false;
    
    protected static String COLUMN_LIST = "COLUMN_LIST_JDM";
    
    /**
     * The type holds at most 1000 column names of up to 32 characters each.
     */
    protected static String CREATE_JDM_TYPE = "create or replace  TYPE " +
    COLUMN_LIST + "  IS VARRAY(1000) OF VARCHAR2(32)";
    
    protected static String DROP_JDM_TYPE = "DROP TYPE " + COLUMN_LIST;

  protected static final String IN_INPUT_TABLE   = "IN_INPUT_TABLE";
  protected static final String IN_OUTPUT_TABLE  = "IN_OUTPUT_TABLE";
  protected static final String IN_INPUT_SCHEMA  = "IN_INPUT_SCHEMA";
  protected static final String IN_OUTPUT_SCHEMA = "IN_OUTPUT_SCHEMA";
  protected static final String IN_IS_OUTPUT_VIEW= "IN_IS_OUTPUT_VIEW";
  protected static final String IN_EXCLUDE_ATTRS = "IN_EXCLUDE_ATTRS";
  protected static final String IN_INCLUDE_ATTRS = "IN_INCLUDE_ATTRS";
    
  /**
   * Constructor
   * @param dmeConn OraConnection that specifies the database connection.
   * @param parentFactory OraFactory that has created this object.
   * @param bOutputAsView true if the transformation output is a view.
   * @throws JDMException If an error occurs. 
   */
  protected OraTransformationImpl(OraConnection dmeConn, OraFactory parentFactory, boolean bOutputAsView)
    throws JDMException
  {
    super(dmeConn, parentFactory);
    
    // This flag decides whether doesObjectExist and removeObject look for and drop a VIEW or a
    // TABLE.
    m_bOutputAsView = bOutputAsView;
  }
  
  /**
   * Gets the Mining Data URI representing the input for the transformation
   *@return The Mining Data URI representing the input for the transformation
   */
  public String getTransformInputData()
  {
      // This throws NullPointerException if setTransformInputData was never called.
      return m_transformationInputData.getURI();
  }
  
  /**
   * Sets the input for the transformation
   * @param dataURI input for the transformation
   */

  public void setTransformInputData(String dataURI)
  {
    m_transformationInputData = new OraDataURI(dataURI);
    
    if (dataURI == null)
    {
      m_xformProperties.remove(IN_INPUT_TABLE);
      m_xformProperties.remove(IN_INPUT_SCHEMA);
    }
    
    if (dataURI != null)
    {
      String tableName = m_transformationInputData.getTableName();
      String schemaName = m_transformationInputData.getSchemaName();
          
      // Only the parts the URI actually carries are put into the settings map.
      if (tableName != null)
        m_xformProperties.put(IN_INPUT_TABLE, tableName);
      
      if (schemaName != null)
        m_xformProperties.put(IN_INPUT_SCHEMA, schemaName);
    }
  }

  /**
   * Gets the Mining Data URI representing the output of the transformation
   * @return The Mining Data URI representing the output of the transformation
   */
  public String getTransformOutputData()
  {
    return m_transformationOutputData.getURI();
  }
  
  /**
   * Sets the output for the transformation
   * @param dataURI output for the transformation
   */
  public void setTransformOutputData(String dataURI)
  {
    m_transformationOutputData = new OraDataURI(dataURI);
    
    // A null output URI removes both output keys, so the settings map no longer names an output
    // target.
    if (dataURI == null)
    {
      m_xformProperties.remove(IN_OUTPUT_TABLE);
      m_xformProperties.remove(IN_OUTPUT_SCHEMA);
    }
    else
    {
      String tableName = m_transformationOutputData.getTableName();
      String schemaName = m_transformationOutputData.getSchemaName();
          
      if (tableName != null)
        m_xformProperties.put(IN_OUTPUT_TABLE, tableName);
      
      if (schemaName != null)
        m_xformProperties.put(IN_OUTPUT_SCHEMA, schemaName);
    }
  }


    /**
     * Can be used in pair with the getExcludeColumnList method.
     * Represents a list of columns to be excluded from the inputTable.
     */
  public void setExcludeColumnList(String excludeColumnList[])
  {
      // The field is assigned before the ARRAY is built, so getExcludeColumnList and
      // getReplacedExcludedList see the new list even if building the ARRAY fails.
      m_excludedColumns = excludeColumnList;
      
      if(excludeColumnList == null)
          m_xformProperties.remove(IN_EXCLUDE_ATTRS);
      else
      {
          ARRAY arr_excludeAttrs = null;
          
          try
          {
            ArrayDescriptor attrNamesDesc=null;

            // The JDM_ATTR_NAMES collection type is looked up in DMSYS when is102() holds and in
            // SYS otherwise. If no such type exists for the connection, createDescriptor throws
            // SQLException.
            attrNamesDesc = ArrayDescriptor.createDescriptor((is102()?"DMSYS.":"SYS.")+"JDM_ATTR_NAMES", getConnection().getDatabaseConnection());

            arr_excludeAttrs = new ARRAY(attrNamesDesc, getConnection().getDatabaseConnection(), m_excludedColumns);
            m_xformProperties.put(IN_EXCLUDE_ATTRS, arr_excludeAttrs);
          }
          catch (SQLException exp)
          {
            this.createRuntimeException(OraJDMBundleKeys.JDMR_RUNTIME_GENERIC_ERROR, null, exp);
          }
      }
  }

    /**
     * Returns a list of all the excluded columns.
     * This can be used in pair with the setExcludeColumnList method.
    */
  public String[] getExcludeColumnList()
  {
      return m_excludedColumns;
  }
    
    
  /**
  * Can be used in pair with the getIncludeColumnList method.
  * Represents a list of columns to be included in the inputTable.
  */
  public void setIncludeColumnList(String includeColumnList[])
  {
    
      // As with the exclude list, the field is set before the ARRAY is built and keeps the new
      // value if that fails.
      m_includedColumns = includeColumnList;
    
      if(includeColumnList == null)
          m_xformProperties.remove(IN_INCLUDE_ATTRS);
      else
      {
          ARRAY arr_includeAttrs = null;
          
          try
          {
              ArrayDescriptor attrNamesDesc=null;
              attrNamesDesc = ArrayDescriptor.createDescriptor((is102()?"DMSYS.":"SYS.")+"JDM_ATTR_NAMES", getConnection().getDatabaseConnection());

              arr_includeAttrs = new ARRAY(attrNamesDesc, getConnection().getDatabaseConnection(), m_includedColumns);
              m_xformProperties.put(IN_INCLUDE_ATTRS, arr_includeAttrs);
          }
          catch (SQLException exp)
          {
              this.createRuntimeException(OraJDMBundleKeys.JDMR_RUNTIME_GENERIC_ERROR, null, exp);
          }
      } 
  } 
    
  /**
  * Returns a list of all the included columns.
  * This can be used in pair with the setIncludeColumnList method.
  */
  public String[] getIncludeColumnList()
  {
      return m_includedColumns;
  }
  
  /**
   * Returns true it transformation's output is a view 
   * or false if transformation's output is a table.
   */
  public boolean isOutputView()
  {
    return m_bOutputAsView;
  }
  
  /**
   * Save the transformation in the database.
   * @param dmeConn OraConnection that specifies the database connection.
   * @param name Name that represents the Model in the database.
   * @param replace true to drop an existing object of the same name first.
   * @throws JDMException If an error occurs.
   */
  public String saveObjectInDatabase(OraConnection dmeConn, String name, boolean replace)
    throws JDMException, SQLException
  {
    if (replace)
    {
      // Any existing object is dropped before the tables are recreated. The transform-specific
      // objects are cleaned even when no object of that name was found.
      if (doesObjectExist(dmeConn, name))
        removeObject(dmeConn, name);
        
      cleanXformSpecificObjects(dmeConn, name);
    }

    return saveObjectInDatabase(dmeConn, name);
  }

  /**
   * Save the transformation in the database.
   * @param dmeConn OraConnection that specifies the database connection.
   * @param name Name that represents the Model in the database.
   * @throws JDMException If an error occurs.
   */
  protected String saveObjectInDatabase(OraConnection dmeConn, String name)
    throws JDMException, SQLException
  {
    // The tables must exist before they can be populated, so this order is fixed.
    createTransformationTable(dmeConn, name);
    populateTransformationTables(dmeConn, name);
    return getStack ();
  }
  
    /**
     * This method can be overridden by subclasses.
     */
    protected String getStack ()
    {
        // Returning null here means saveObjectInDatabase returns null unless a subclass overrides
        // this method.
        return null;

    }

  /**
   * This will populate the transformation tables for a given transformation
   * The transformation tables are specific to each transformation.
   * @param connCtx OraConnection that specifies the database connection.
   * @param name Name that represents the Model in the database.
   */
  protected abstract void populateTransformationTables(OraConnection
    connCtx, String name)
      throws SQLException;


  /**
   * This will create all the transformation tables for a given transformation
   * The transformation tables are specific to each transformation.
   */
  protected abstract void createTransformationTable(OraConnection dmeConn,
    String name)
      throws SQLException;


  /**
   * Clean transformation specific objects (e.g. transform definition tables or supervised outlier transformation)
   * @param dmeConn  OraConnection that specifies the database connection.
   * @param name   Name of object in database.
   */
  protected abstract void cleanXformSpecificObjects(OraConnection dmeConn, String name);


  /**
   * Get the name used to create the settings table1
   *@return Name of settings table1
   */
  public abstract String getSettingsTable1();

  /**
   * Get the name used to create the settings table2
   *@return Name of settings table2
   */
  public abstract String getSettingsTable2();

  /**
   * Get the Oracle Data Mining Transformer type name.
   */
  public abstract String getType();

  /**
   * Returns the name of a table made for a transformation: the suffix goes inside the quotes of a
   * quoted name, so "\"MyX\"" gives "\"MyX_EXPR\"", while MYX gives MYX_EXPR.
   */
  protected static String getSuffixedTableName(String name, String suffix)
  {
    if (name.startsWith("\"") && name.endsWith("\""))
      return "\"" + OraStringUtils.trimDoubleQuotes(name) + suffix + "\"";
    return name + suffix;
  }

  /**
   * Subclasses may provide name for internal system parameters table.
   */
  String getSettingsTable1Property()
  {
      return null;
  }


  /**
   * Subclasses may provide name for internal normalization parameters table.
   */
  String getSettingsTable2Property()
  {
      return null;
  }


  /**
   * Returns map of properties for DMT transform. Key is the string
   * representation for the property.
   */
  Map getSettingsMap()
  {
      // This returns the live map rather than a copy, so a caller's changes alter this transform's
      // settings.
      return m_xformProperties;
  }


  /**
   * Check does object exist in the database.
   * @param name Name of the object
   * @param dmeConn OraConnection that specifies the database connection.
   * @returns Boolean flag is object exist or not.
   */
  protected boolean doesObjectExist(OraConnection dmeConn, String name)
  {
    // The lookup covers only the current user's objects, and only of the type chosen by
    // m_bOutputAsView. An object of the same name but the other type is not found, so replace does
    // not drop it.
    String getExistObjectName = "SELECT OBJECT_NAME FROM " +
      "( SELECT OBJECT_NAME FROM USER_OBJECTS WHERE " +
      (((!m_bOutputAsView)? "OBJECT_TYPE='TABLE'"  : "OBJECT_TYPE='VIEW' ")) +
      " ) " +
      "WHERE OBJECT_NAME = ?";

    Connection dbConn = dmeConn.getDatabaseConnection();
	PreparedStatement stmt = null;
	ResultSet rs = null;
    boolean bExist = false;
    try
    {
		stmt = dbConn.prepareStatement(getExistObjectName);
		stmt.setString(1, OraStringUtils.processQuotedName(name));
	  	rs = stmt.executeQuery();
	  	String sName = null;
	  	if (rs.next())
	    	sName = rs.getString(1);
	  	if (sName != null)
	    	bExist = true;
	} 
	catch (Exception e)
	{
      logTrace("Failed Operation: OraTransformationImpl.doesObjectExist: Object:"+name+": ", e);
    }
	finally
	{
	  if (stmt != null)
	  {
		try { stmt.close(); } catch (SQLException sqlExp) { }
	  }
	  
	  if (rs != null)
	  {
	  	try { rs.close(); } catch (SQLException sqlExp) { }
	  }
	}

    return bExist;
  }


	/**
     * Remove object (view or table) from the database.
     * @param name Name of the object
     * @param dmeConn OraConnection that specifies the database
     *        connection.
     */
	private void removeObject(OraConnection dmeConn, String name)
	{
		Connection dbConn = dmeConn.getDatabaseConnection();
		PreparedStatement pStmt = null;
		try 
		{
			// The name is used here as given, whereas the lookup uses processQuotedName. Every
			// failure is silently ignored.
			pStmt = dbConn.prepareStatement("DROP "+ ((!m_bOutputAsView) ? " TABLE " : " VIEW ") + name);
			pStmt.execute();
		} 
		catch (Exception e) 
		{
		} 
		finally 
		{
			if (pStmt != null)
			{
				try { pStmt.close(); } catch (Exception e) { }
			}
		}
	}


     /**
     * Drops a table from the database.
     * @param name Name of the object
     */
	protected void dropTable(String name)
	{
		Connection dbConn = getConnection().getDatabaseConnection();
		PreparedStatement pStmt = null;
		try 
		{
			// Failures, including a missing table, are silently ignored.
			pStmt = dbConn.prepareStatement("DROP TABLE " + name);
			pStmt.execute();
		} 
		catch (Exception e) 
		{
		} 
		finally 
		{
			if (pStmt != null)
			{
				try { pStmt.close(); } catch (Exception e) { }
			}
		}
	}

  protected String getProcessedTableName()
  {
    String processedTableName = m_transformationInputData.getTableName ();
    
    // Only a name wrapped in double quotes is rebuilt, as a quote, processQuotedName of the name,
    // and a quote; any other name is returned unchanged. The input URI must be set and carry a
    // table name.
    if (processedTableName.startsWith ("\"") && processedTableName.endsWith ("\""))
    {
      processedTableName = "\"" +
        OraStringUtils.processQuotedName (m_transformationInputData.getTableName ()) + "\"";
    }
    return processedTableName;
  }
  
  protected String getProcessedSchemaName(String schemaName)
  {
    String processedSchemaName = schemaName;
    
    // schemaName must be non-null.
    if (schemaName.startsWith ("\"") && schemaName.endsWith ("\""))
    {
      processedSchemaName = "\"" + OraStringUtils.processQuotedName (schemaName) + "\"";
    }
    
    return processedSchemaName;
  }

    /**
     * This replaces the <exclude_list> placeholder with null when no list is set, and otherwise
     * with a column_list call. For the columns AGE and O'NEIL the result is
     * dbms_data_mining_transform.column_list ( 'AGE','O''NEIL'). An empty array gives
     * dbms_data_mining_transform.column_list ( ).
     */
    protected String getReplacedExcludedList (String inSql)
    {
        StringBuffer insertSql = new StringBuffer ();

        if (m_excludedColumns == null)
        {
            insertSql.append (OraStringUtils.getReplacedString (inSql, "<exclude_list>", "null"));
        }
        else
        {
            String list = "dbms_data_mining_transform.column_list ( ";

            for (int i = 0; i < m_excludedColumns.length; i++)
            {
                //process the attribute name.
                String processedAttrName = OraStringUtils.getReplacedString (m_excludedColumns [i], "'", "''");

                // A comma follows every name except the last.
                if (i < m_excludedColumns.length -1)
                  list += ("'"+ processedAttrName +"'"+",");
                else
                  list += ("'"+ processedAttrName +"'" );
            }

            list += ")";

            insertSql.append (OraStringUtils.getReplacedString (inSql, "<exclude_list>", list));
        }

        return insertSql.toString ();
    }


}
