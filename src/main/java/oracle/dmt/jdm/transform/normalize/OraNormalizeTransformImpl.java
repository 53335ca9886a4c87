/*
 * Normalizes numeric columns linearly (z-score, scale or min-max) through
 * DBMS_DATA_MINING_TRANSFORM. The definition table either comes from the constructor or is named
 * from the task name plus "_NORM", created by CREATE_NORM_LIN and filled by the procedure matching
 * the type. Because populateTransformationTables and getStack use the name that
 * createTransformationTable sets, creation must come first. getShift and getScale read per-column
 * parameters back from the table. cleanXformSpecificObjects drops only a generated table, and the
 * static getUnnormalizeClause builds a query over a named table for mining explain statistics.
 */
package oracle.dmt.jdm.transform.normalize;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraDataURI;
import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.transform.OraTransformationImpl;
import oracle.dmt.jdm.utils.OraSQLUtils;
import oracle.dmt.jdm.utils.OraStringUtils;

public class OraNormalizeTransformImpl extends OraTransformationImpl
    implements OraNormalizeTransform
  {

        /**
         * Public type name returned by getType.
         */
        public static final String NORMALIZE_XFORM = "NORMALIZE";

        /**
         * Always replaced by the constructor argument.
         */
        private OraNormalizeType m_normalizeType=OraNormalizeType.systemDefault;
        /**
         * Rounding precision used when the constructor receives null; in that case
         * IN_ROUNDING_NUMBER is not recorded.
         */
        private Integer m_roundingNumber = new Integer(6);
        /**
         * Non-null only when the caller supplied a table, which makes create, populate and clean
         * return early.
         */
        private String m_inputNormalizationDefinitionTable = null;
        private String m_normalizationDefinitionTable=null;
        private String m_normalizationDefinitionSchema=null;
        
        /**
         * Same suffix for creation and the DROP in cleanup, so both refer to one table.
         */
        private static final String NORM_DEFINITION_SUFFIX = "_NORM";
        /**
         * Procedure name used with named arguments, not a full PL/SQL block.
         */
        private static final String CREATE_NORM_LIN = "DBMS_DATA_MINING_TRANSFORM.CREATE_NORM_LIN";
        /**
         * PL/SQL templates whose placeholders populateTransformationTables replaces as literal
         * text; the three differ only in the procedure called.
         */
        private static final String INSERT_NORM_LIN_ZSCORE=
            "BEGIN "+
              "DBMS_DATA_MINING_TRANSFORM.INSERT_NORM_LIN_ZSCORE ( <norm_table_name>,   <data_table_name>,   <exclude_list>,   <round_num>,   <norm_schema_name>,   <data_schema_name>); "+
              "END;";
        private static final String INSERT_NORM_LIN_MINMAX=
            "BEGIN "+
              "DBMS_DATA_MINING_TRANSFORM.INSERT_NORM_LIN_MINMAX ( <norm_table_name>,   <data_table_name>,   <exclude_list>,   <round_num>,   <norm_schema_name>,   <data_schema_name>); "+
              "END;";
        private static final String INSERT_NORM_LIN_SCALE=
          "BEGIN "+
            "DBMS_DATA_MINING_TRANSFORM.INSERT_NORM_LIN_SCALE ( <norm_table_name>,   <data_table_name>,   <exclude_list>,   <round_num>,   <norm_schema_name>,   <data_schema_name>); "+
            "END;";

        //Query used to revert the effect of normalize transforms in mining explain stats.
    private static final String QRY_DECODE_NORM_TABLE = "SELECT NVL2( att,  col || '.' || att, col ) col, shift, scale  FROM {0} ";

        //Same query for 10.2 servers, which have no attribute column.
    private static final String QRY_DECODE_NORM_TABLE_102 = " SELECT col, shift, scale  FROM {0} ";
        
        // Metadata properties
    private static final String IN_NORM_TYPE="IN_NORM_TYPE";
    /**
     * Metadata keys written into the inherited m_xformProperties.
     */
    private static final String IN_ROUNDING_NUMBER="IN_ROUNDING_NUMBER";
    private static final String NORM_DEF_TABLE="NORM_DEF_TABLE";
    private static final String NORM_DEF_SCHEMA="NORM_DEF_SCHEMA";

    /**
     * Construct an OraNormalizeTransformImpl object.
     */
    public OraNormalizeTransformImpl(OraConnection dmeComm,
                                         OraFactory parentFactory,
                                         boolean isOutputAsView,
                                         OraNormalizeType normalizeType,
                                         Integer roundingNumber,
                                         String inputNormalizationDefinitionTable)
      throws JDMException
    {
        // The type is recorded by name; the rounding number only when given, leaving the default
        // of 6 otherwise.
        super(dmeComm, parentFactory,isOutputAsView);
        m_normalizeType = normalizeType;
        m_xformProperties.put(IN_NORM_TYPE,m_normalizeType.name());
        if(roundingNumber != null)
        { 
          m_roundingNumber= roundingNumber;
          m_xformProperties.put(IN_ROUNDING_NUMBER,m_roundingNumber); 
        }
	m_inputNormalizationDefinitionTable = inputNormalizationDefinitionTable;
        // A supplied URI is split into table and optional schema; the schema property is set only
        // when present.
        if(m_inputNormalizationDefinitionTable != null)
         {
           OraDataURI normDefTabURI = new OraDataURI(m_inputNormalizationDefinitionTable);
           m_normalizationDefinitionTable = normDefTabURI.getTableName();
           m_normalizationDefinitionSchema = normDefTabURI.getSchemaName();
           m_xformProperties.put(NORM_DEF_TABLE,m_normalizationDefinitionTable);
         if(m_normalizationDefinitionSchema!=null)
           m_xformProperties.put(NORM_DEF_SCHEMA,m_normalizationDefinitionSchema);
         }
    }

    public OraNormalizeType getNormalizeType()
      {
        return m_normalizeType;
      }

    public String getNormalizationDefinitionTable()
      {
        return m_normalizationDefinitionTable;
      }

    /**
     * 6 unless the constructor was given another value.
     */
    public int getRoundingNumber()
      {
        return m_roundingNumber.intValue();
      }

    /**
     * Looks up the SHIFT of the first row whose COL equals the attribute name; returns null when
     * no row matches or SHIFT is null. The table and schema are concatenated into the SQL text,
     * while only the attribute name is bound as a parameter.
     */
    public Double getShift(String attributeName) throws JDMException
      {
        getValidationHandler().validateTableColumnName(attributeName,"attributeName");
	Connection dbConn = getDatabaseConnection();
	PreparedStatement pStmt = null;
        ResultSet rs = null;
        try
          {
            String qry = "select SHIFT from " +
                     (m_normalizationDefinitionSchema == null ? "" : m_normalizationDefinitionSchema + ".") +
                     m_normalizationDefinitionTable + " " +
                     "where COL = ?";
            pStmt = dbConn.prepareCall(qry);
            // Upper-cased before binding, so "age" is searched as "AGE" and matches only
            // upper-case COL values.
            pStmt.setString(1, attributeName.toUpperCase());
            rs = pStmt.executeQuery();
            BigDecimal shift = null;
            // Only the first row is read; any further matches are ignored.
            if(rs.next())
              {
                shift = rs.getBigDecimal("SHIFT");
              }

            if(shift != null)
              return new Double(shift.doubleValue());
            else
              return null;
          }
	catch(SQLException sqlExp)
          {
            // A database failure is rethrown as JDMException code 1 carrying the driver message.
            throw new JDMException(1, "Failed in OraNormalizeTransformImpl.getShift(attributeName) method."+sqlExp.getMessage());
          }
        finally
          {
	    // Close failures are swallowed, so they never replace the result or the earlier exception.
	    try
              {
        	if(rs != null)
                  rs.close();
              }
	    catch(SQLException sqlExp)
              {
              }

            try
              {
                if(pStmt != null)
                  pStmt.close();
              }
            catch(SQLException sqlExp)
              {
              }

          }
      }

    /**
     * Same lookup as getShift, reading SCALE instead; null when no row matches or the value is
     * null.
     */
    public Double getScale(String attributeName) throws JDMException
      {
        getValidationHandler().validateTableColumnName(attributeName,"attributeName");
	Connection dbConn = getDatabaseConnection();
	PreparedStatement pStmt = null;
        ResultSet rs = null;
        try
          {
            String qry = "select SCALE from " +
                    (m_normalizationDefinitionSchema == null ? "" : m_normalizationDefinitionSchema + ".") +
                    m_normalizationDefinitionTable + " " +
                    "where COL = ?";
            pStmt = dbConn.prepareCall(qry);
            pStmt.setString(1, attributeName.toUpperCase());
            rs = pStmt.executeQuery();
            BigDecimal scale = null;
            if(rs.next())
              {
                scale = rs.getBigDecimal("SCALE");
              }

            if(scale != null)
              return new Double(scale.doubleValue());
            else
              return null;
          }
	catch(SQLException sqlExp)
          {
            throw new JDMException(1, "Failed in OraNormalizeTransformImpl.getScale(attributeName) method."+sqlExp.getMessage());
          }
        finally
          {
	      try
              {
	        if(rs != null)
                  rs.close();
              }
	      catch(SQLException sqlExp)
              {
              }
	      try
                {
                  if(pStmt != null)
                    pStmt.close();
                }
              catch(SQLException sqlExp)
                {
                }
          }
      }
    
    
    /**
     * Return name of table containing settings data
     * stored in Oracle DM.
     */

    @Override
    public String getSettingsTable1()
    {
      // Null until createTransformationTable sets it, unless a table was supplied.
      return m_normalizationDefinitionTable;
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
     * Metadata key matching the one the constructor writes for a supplied table.
     */
    String getSettingsTable1Property()
      {
        return NORM_DEF_TABLE;
      }

    /**
     * Return a string representation of this object's type.
     * @return A string representation of this object's type.
     */
    @Override
    public String getType()
      {
        return NORMALIZE_XFORM;
      }

    @Override
    protected void createTransformationTable(OraConnection dmeConn,String taskName) throws SQLException
      {
        CallableStatement cStmt = null;
	try
        {
          // A supplied table already exists, so nothing is created.
          if(m_inputNormalizationDefinitionTable != null)
            return;//Table already exists
            // The generated name is kept in the field for populate, getStack and
            // getSettingsTable1.
            m_normalizationDefinitionTable = getSuffixedTableName(taskName, NORM_DEFINITION_SUFFIX);
            String norm_table_name = m_normalizationDefinitionTable;
          String norm_schema_name = null;
          // With no output data the schema stays null and CREATE_NORM_LIN receives NULL.
          if(m_transformationOutputData != null)
            {
              norm_schema_name=m_transformationOutputData.getSchemaName();
            }
            OraSQLUtils.executeCallableStatement(dmeConn.getDatabaseConnection(),
                                                 CREATE_NORM_LIN,
                                                 new String[]{"norm_table_name" ,"norm_schema_name"},
                                                 new Object[]{norm_table_name,norm_schema_name},
                                                 new int[]{Types.VARCHAR,Types.VARCHAR},
                                                 null,
                                                 dmeConn.getLogger());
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

    @Override
    protected void populateTransformationTables(OraConnection dmeConn,String name)throws SQLException
      {
        // A supplied table is an input, so it is never refilled.
        if(m_inputNormalizationDefinitionTable != null)
         return;//No need to populate the definition table. It is an input to the normalization xform.
        // Guards against being called before createTransformationTable has set a name.
        if(m_normalizationDefinitionTable == null)
          return;
        String insertSql=null;
        CallableStatement cStmt = null;
        try
       {  //Call to DBMS_DATA_MINING_TRANSFORM.INSERT_NORM_LIN_XXX
          // Single quotes doubled before the name is embedded in quotes, e.g. A'B becomes 'A''B'.
          String norm_table_name = OraStringUtils.getReplacedString(m_normalizationDefinitionTable, "\'", "\'\'");
          getExcludeColumnList();

          int round_num = getRoundingNumber();
          String norm_schema_name=null;
          String data_schema_name=null;
          if(m_transformationOutputData != null)
           {
             norm_schema_name=m_transformationOutputData.getSchemaName();
           }
          if(m_transformationInputData != null)
          {  
            data_schema_name=m_transformationInputData.getSchemaName();
          }
            

          // Any type other than z_Score or scale, including the systemDefault default, falls
          // through to min-max.
          if(m_normalizeType.equals(OraNormalizeType.z_Score))
          {
            insertSql=INSERT_NORM_LIN_ZSCORE;
          }
          else if(m_normalizeType.equals(OraNormalizeType.scale))
          {
            insertSql=INSERT_NORM_LIN_SCALE;
          }
          else
 { 
            insertSql=INSERT_NORM_LIN_MINMAX;
          }
          insertSql = OraStringUtils.getReplacedString(insertSql,"<norm_table_name>" , "'"+norm_table_name+"'");
          insertSql = OraStringUtils.getReplacedString(insertSql,"<data_table_name>" , "'"+getProcessedTableName()+"'");
          insertSql = getReplacedExcludedList(insertSql);
          // The rounding digits go into the SQL as an integer literal, for example 6.
          insertSql = OraStringUtils.getReplacedString(insertSql,"<round_num>",round_num+"");
          // A missing schema is written as the bare SQL null.
          if(norm_schema_name==null)
            insertSql= OraStringUtils.getReplacedString(insertSql,"<norm_schema_name>","null");
          else
             insertSql = OraStringUtils.getReplacedString(insertSql,"<norm_schema_name>" , "'"+getProcessedSchemaName(norm_schema_name)+"'");
          if(data_schema_name==null)
            insertSql = OraStringUtils.getReplacedString(insertSql,"<data_schema_name>","null" );
          else
             insertSql = OraStringUtils.getReplacedString(insertSql,"<data_schema_name>" , "'"+getProcessedSchemaName(data_schema_name)+"'");
          // Runs on the passed connection, not the object's own one.
          OraSQLUtils.execSql(dmeConn.getDatabaseConnection(), insertSql,dmeConn.getLogger());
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


      /**
      * Get the commands to record this object's stack of transformations.
      * @return A String containing SQL code to record the stack of transformations
      *  that include this object.
      */
    @Override
    protected String getStack()
      {
        // No table name means nothing to stack, so null is returned.
        if(m_normalizationDefinitionTable==null)
          return null;
        // Builds e.g. BEGIN DBMS_DATA_MINING_TRANSFORM.STACK_NORM_LIN( NORM_TABLE_NAME =>
        // 'T_NORM', TRANSFORM_LIST => v_xform_stack );  END; and adds NORM_SCHEMA_NAME only when a
        // schema is known.
        StringBuffer stack = new StringBuffer("BEGIN ")
                .append("DBMS_DATA_MINING_TRANSFORM.STACK_NORM_LIN( NORM_TABLE_NAME => '"+OraStringUtils.getReplacedString(m_normalizationDefinitionTable, "\'", "\'\'")+"',")
                .append(" TRANSFORM_LIST => v_xform_stack"+
                (m_normalizationDefinitionSchema ==null?"":", NORM_SCHEMA_NAME => '"+OraStringUtils.getReplacedString(m_normalizationDefinitionSchema, "\'", "\'\'")+"'")+" );")
                .append("  END;");
        return stack.toString();
      }

    @Override
    protected void cleanXformSpecificObjects(OraConnection dmConn,String taskName)
      {
        // Only a generated table is dropped; every failure, a missing table included, is swallowed
        // so cleanup never throws.
        if(m_inputNormalizationDefinitionTable==null)
 {
          OraConnection dmeConn = dmConn;
          Connection dbConn = dmeConn.getDatabaseConnection();
          PreparedStatement pStmt = null;
          try
          {
            String dropSQL = null;
            // Surrounding quotes are stripped and then put back around the whole identifier, so
            // "MyTask" becomes "MyTask_NORM" with its case kept.
            if(taskName.startsWith("\"") && taskName.endsWith("\""))
  taskName=OraStringUtils.trimDoubleQuotes(taskName);
            // Qualifies the name with the output schema when there is one, e.g. "S"."MyTask_NORM";
            // otherwise it stays unqualified.
            if(m_transformationOutputData == null || m_transformationOutputData.getSchemaName()==null)
              dropSQL = "\""+taskName+ NORM_DEFINITION_SUFFIX +"\"";
            else
              dropSQL = "\""+m_transformationOutputData.getSchemaName()+ "\"." +
                   "\"" + taskName + NORM_DEFINITION_SUFFIX + "\"";

            pStmt = dbConn.prepareStatement("DROP TABLE " + dropSQL);
            pStmt.execute();  
          }
          catch (Exception anyExp)
          {
          }
          finally
            {
              if(pStmt != null)
 {
                try
                {
                  pStmt.close();
                }
                catch (Exception anyExp)
                {
                }
              }
            }
          }
      }
      
    /**
     * Get unnormalize clause used in mining explain statistics 
     * @param normTable is the normalization table name
     * @param is102 is boolean determines if the server version is 102
     * @return unnormalize clause used in mining explain statistics 
     */  
    static public String getUnnormalizeClause(String normTable,boolean is102)
{
      // Returns an empty string when normTable is null.
      String qry = "";
      if (normTable!=null){
          // The 10.2 form reads col directly. The other form joins col and att as col.att with
          // NVL2, or uses col alone when att is null; its quotes are doubled first because
          // MessageFormat treats a single quote as an escape, so '.' survives formatting. For
          // table N, the result is SELECT NVL2( att,  col || '.' || att, col ) col, shift, scale
          // FROM N.
          if (is102){
              qry += MessageFormat.format(QRY_DECODE_NORM_TABLE_102, new String[] {normTable});}          
          else
              qry += MessageFormat.format(QRY_DECODE_NORM_TABLE.replaceAll("'", "''"), new String[] {normTable});    
      }      
      return qry;
      }

  }
