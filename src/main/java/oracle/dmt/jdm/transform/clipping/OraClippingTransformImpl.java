/*
 * Clips outlying values of a data set by building a clip definition table with
 * DBMS_DATA_MINING_TRANSFORM and stacking it onto a transform list. The caller may name an
 * existing definition table, and then creation, population and cleanup all return early. Otherwise
 * a table named from the task name plus "_CLIP" is created with CREATE_CLIP and then filled by the
 * trim or winsorize tail procedure. populateTransformationTables reads the table name that
 * createTransformationTable sets, so creation has to run first. Settings are copied into the
 * inherited m_xformProperties map under the metadata keys below whenever they are set.
 */
package oracle.dmt.jdm.transform.clipping;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraDataURI;
import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.transform.OraTransformationImpl;
import oracle.dmt.jdm.utils.OraSQLUtils;
import oracle.dmt.jdm.utils.OraStringUtils;

/**
 * Implementation class for External System's <code>ClippingTransform</code>
 * 
 *  <p></p>Transform that clips the outlying (that is, extremely low or high) values in a
 *  data set based on the specified clipping type and the user-supplied tail fraction. 
 *  The clipping transform eliminates the effects of outliers by replacing them with specified lower and upper bounding values.   
 *  The clipping transform is based on the 
 *  DBMS_DATA_MINING_TRANSFORM.INSERT_CLIP_TRIM_TAIL and 
 *  DBMS_DATA_MINING_TRANSFORM.INSERT_CLIP_WINSOR_TAIL PL/SQL packages  </p>
 */
public class OraClippingTransformImpl extends OraTransformationImpl
    implements OraClippingTransform
  {
    //Strings for XFormMetaRelation -  <type, numeric>
    private static final String CLIPPING_XFORM = "CLIPPING";
    /**
     * True only after the constructor that takes a table URI, which makes create, populate and
     * clean skip their work, so a table the caller supplied is never created, filled or dropped
     * here.
     */
    protected boolean m_bUserSuppliedTable = false;

    /**
     * PL/SQL block template: insertClip swaps each angle-bracket placeholder for literal text, so
     * values arrive as quoted literals rather than bind variables; INSERT_CLIP_WINSORIZE below has
     * the same placeholders but calls the winsorizing procedure.
     */
    private static final String INSERT_CLIP_TRIM=
      "BEGIN "+
        "DBMS_DATA_MINING_TRANSFORM.INSERT_CLIP_TRIM_TAIL ( <clip_table_name>,   <data_table_name>,   <tail_frac>,   <exclude_list>,   <clip_schema_name>,   <data_schema_name>); "+
        "END;";
    private static final String INSERT_CLIP_WINSORIZE = 
       "BEGIN "+
         "DBMS_DATA_MINING_TRANSFORM.INSERT_CLIP_WINSOR_TAIL ( <clip_table_name>,   <data_table_name>,   <tail_frac>,   <exclude_list>,   <clip_schema_name>,   <data_schema_name>); "+
         "END;";
    
    /**
     * Appended to the task name to name the generated definition table; cleanup must use the same
     * suffix to find the table it drops.
     */
    private static final String CLIP_DEFINITION_SUFFIX = "_CLIP";
  
   /**
    * Defaults used when a constructor without type and fraction runs; these defaults are not
    * written into m_xformProperties.
    */
   private OraClippingType m_clippingType=OraClippingType.trim;
   private String m_clippingTable=null;
   private String m_clippingSchema=null;
   private double m_tailFraction=0.025;
   
   // Metadata properties
   private static final String IN_CLIP_TYPE="IN_CLIP_TYPE";
   private static final String IN_TAIL_FRACTION="IN_TAIL_FRACTION";
   private static final String CLIP_DEF_TABLE="CLIP_DEF_TABLE";
   private static final String CLIP_DEF_SCHEMA="CLIP_DEF_SCHEMA";
   
    /**
     * Updates both the value that insertClip substitutes into SQL and the metadata property, so
     * the two stay equal.
     */
    public void setTailFraction(double tail) {
      m_tailFraction = tail;
      m_xformProperties.put(IN_TAIL_FRACTION,new Double(m_tailFraction));
    }
    /**
     * Return a string representation of this object's type.
     * @return A string representation of this object's type.
     */
    @Override public String getType()
      {
        return CLIPPING_XFORM;
      }

  /**
   * Leaves the defaults in place: trim clipping, a 0.025 tail fraction and no table name until
   * createTransformationTable derives one.
   */
  public OraClippingTransformImpl(OraConnection dmeConn, OraFactory parentFactory, boolean isOutputAsView) throws JDMException
    {
      super(dmeConn, parentFactory, isOutputAsView);
    }

  /**
   * The URI is split into table and optional schema; with no schema, CLIP_DEF_SCHEMA is left unset
   * and getStack omits CLIP_SCHEMA_NAME.
   */
  public OraClippingTransformImpl(OraConnection dmeConn, OraFactory parentFactory,
  boolean isOutputAsView, String inputClippingTable)
          throws JDMException
    {
      super(dmeConn, parentFactory, isOutputAsView);
      m_bUserSuppliedTable = true;
      OraDataURI clippingURI = new OraDataURI(inputClippingTable);
      m_clippingTable = clippingURI.getTableName();
      m_clippingSchema = clippingURI.getSchemaName();
      //Set Properties
      m_xformProperties.put(CLIP_DEF_TABLE, m_clippingTable);
      if(m_clippingSchema!=null)
        {
          m_xformProperties.put(CLIP_DEF_SCHEMA,m_clippingSchema);
        }
    }
  /**
   * Records both settings as properties; the type is stored by its enum name, for example
   * "winsorize".
   */
  public OraClippingTransformImpl(OraConnection dmeConn, OraFactory parentFactory,
  boolean isOutputAsView, OraClippingType clippingType, double tailFraction)
          throws JDMException
    {
      super(dmeConn, parentFactory, isOutputAsView);
      m_clippingType=clippingType;
      m_tailFraction=tailFraction;
      //Set properties of OraTransformationImpl
      m_xformProperties.put(IN_CLIP_TYPE, m_clippingType.name());
      m_xformProperties.put(IN_TAIL_FRACTION,new Double(m_tailFraction));
    }

    /**
    * Gets the clipping type.
    * @return the clipping type
    */
    public OraClippingType getClippingType() {
      return m_clippingType;
    }

    /**
    * Sets the clipping type.
    * @param type The clipping type
    */
    public void setClippingType(OraClippingType type) {
      m_clippingType = type;
      m_xformProperties.put(IN_CLIP_TYPE, m_clippingType.name());      
    }

    /**
    * Gets the clipping table name.
    * @return the clipping table name
    */
    public String getClippingTable() {
      return m_clippingTable;
    }

    /**
     * Return name of table containing settings data
     * stored in Oracle DM.
     */

    @Override
    public String getSettingsTable1()
    {
      // Null until createTransformationTable has derived a name, unless a table was supplied at
      // construction.
      return getClippingTable();
    }

    /**
     * Return name of table containing more settings
     * stored in Oracle DM, that follow settingsTable1.
     */

    @Override
    public String getSettingsTable2()
    {
      //There is no other table containing settings data
      return null;
    }

    /**
     * Metadata key under which the settings table name is stored, the same key the table-URI
     * constructor writes.
     */
    String getSettingsTable1Property()
      {
        return CLIP_DEF_TABLE;
      }

    @Override
    protected void cleanXformSpecificObjects(OraConnection dmeConn, String name)
      {
        // Only the generated table is dropped, using the same task-name-plus-suffix naming as
        // createTransformationTable.
        if(!m_bUserSuppliedTable)
          dropTable(getSuffixedTableName(name, CLIP_DEFINITION_SUFFIX));
      }
    @Override
    protected void createTransformationTable(OraConnection dmeConn,String taskName) throws SQLException
      {
        if(m_bUserSuppliedTable)
           return;
        // For example, a task named T gives the name that getSuffixedTableName builds from T and
        // "_CLIP".
        m_clippingTable=getSuffixedTableName(taskName, CLIP_DEFINITION_SUFFIX);
        createClipDefinitionTable(dmeConn);
      }
      
   /**
    * Runs CREATE_CLIP with named arguments, placing the table in the output data's schema, on the
    * object's own connection from getConnection() rather than the one passed to the caller; the
    * statement is closed in finally even when execute throws.
    */
   private void createClipDefinitionTable(OraConnection dmeConn) throws SQLException
      {
        String sqlStr = "DBMS_DATA_MINING_TRANSFORM.CREATE_CLIP";
        String paramNames[] =
        {
          "clip_table_name", "clip_schema_name"
        };
        Object paramValues[] =
        {
          m_clippingTable, m_transformationOutputData.getSchemaName()
        };
        int sqlTypes[] =
        {
          Types.VARCHAR, Types.VARCHAR
        };
        CallableStatement cStmt= OraSQLUtils.createCallableStatement(getConnection().getDatabaseConnection(), sqlStr, paramNames, paramValues, sqlTypes, null,getLogger());
        try
        {
          cStmt.execute();
        }
        finally
        {
          cStmt.close();
        }

      }

    @Override
    protected void populateTransformationTables(OraConnection dmeConn,String taskName) throws SQLException
      {
        if(m_bUserSuppliedTable)
          return ;
        // Any other type, such as one added through OraClippingType.addExtension, inserts nothing
        // and leaves the created table empty.
        if(m_clippingType.equals(OraClippingType.trim))
         {
            insertClip(INSERT_CLIP_TRIM);
         }
        else if (m_clippingType.equals(OraClippingType.winsorize))
         {
          insertClip(INSERT_CLIP_WINSORIZE);
         }
      }
    

    @Override
    protected String getStack()
      {
        // With no table name known there is nothing to stack, so null is returned.
        if(m_clippingTable==null)
          return null;
        // Single quotes are doubled so names stay valid SQL literals, e.g. O'T becomes 'O''T'; the
        // block refers to v_xform_stack, which the surrounding PL/SQL must declare.
        StringBuffer stack = new StringBuffer("BEGIN ")
                                    .append("DBMS_DATA_MINING_TRANSFORM.STACK_CLIP( CLIP_TABLE_NAME => '"+OraStringUtils.getReplacedString(m_clippingTable, "\'", "\'\'")+"',")
                                    .append(" TRANSFORM_LIST => v_xform_stack"+
                                    (m_clippingSchema ==null?"":", CLIP_SCHEMA_NAME => '"+OraStringUtils.getReplacedString(m_clippingSchema, "\'", "\'\'")+"'")+" ); END; ");
        return stack.toString();
    }

    /**
     * Fills the chosen template in order: quoted table name, processed data table name, tail
     * fraction, the inherited exclude-list substitution, then the clip schema from the output data
     * and the data schema from the input data.
     */
    private void insertClip(String insertSql) throws SQLException
      {
          CallableStatement cStmt = null;
          try
          {
            String clip_table_name = OraStringUtils.getReplacedString(m_clippingTable, "\'", "\'\'");
            insertSql = OraStringUtils.getReplacedString(insertSql,"<clip_table_name>" , "'"+clip_table_name+"'");
            insertSql = OraStringUtils.getReplacedString(insertSql,"<data_table_name>" , "'"+getProcessedTableName()+"'");
            // Double-to-string conversion: 0.025 becomes "0.025", while values below 0.001 come
            // out in E notation such as "1.0E-4".
            insertSql =OraStringUtils.getReplacedString(insertSql,"<tail_frac>",m_tailFraction+"");
            insertSql = getReplacedExcludedList(insertSql);  
            // A null schema becomes the unquoted SQL null, so the procedure receives NULL rather
            // than the string 'null'.
            insertSql = OraStringUtils.getReplacedString(insertSql,"<clip_schema_name>",(m_transformationOutputData.getSchemaName()==null?"null":"'"+getProcessedSchemaName(m_transformationOutputData.getSchemaName())+"'"));
            insertSql = OraStringUtils.getReplacedString(insertSql,"<data_schema_name>",(m_transformationInputData.getSchemaName()==null?"null":"'"+getProcessedSchemaName(m_transformationInputData.getSchemaName())+"'"));
            OraSQLUtils.execSql(getConnection().getDatabaseConnection(), insertSql,getLogger());
          }
          catch (SQLException e)
          {
             // Logs and rethrows the original exception, so callers still see the database error.
             logTrace("Failed Operation: OraClippingTransformImpl.insertClip: colName: ", e);
            throw e;
          } 
          finally
          {
            if (cStmt != null)
            {
              try
              {
                cStmt.close(); //Release the resources of CallableStatment
              }
              catch (Exception anyExp){}
              }
          }
      }
  }
