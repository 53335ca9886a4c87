package oracle.dmt.jdm.transform;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.utils.OraSQLUtils;

/**
 * Keeps expression elements keyed by attribute name and writes them into an expression table in
 * one batch when the transformation tables are populated.
 */
public class OraExpressionTransformImpl extends OraTransformationImpl
  implements OraExpressionTransform
{

  /**
   * A TreeMap keeps the keys sorted, so the batch insert runs in name order. Adding the same name
   * again replaces the earlier element.
   */
  private TreeMap m_xformsMap = new TreeMap();
  private String m_expressionTable = null;
  private String m_modelName = null;
  
  /**
   * Create an expression transformation.
   *
   * @param dmeConn Connection for database communication
   * @param factory Factory used to create objects that will contain
   * references to this one
   * @param translateOutput Output view flag passed to the base transformation
   *
   * @throws JDMException
   */
  OraExpressionTransformImpl(OraConnection dmeConn, OraFactory factory, boolean translateOutput)
    throws JDMException {
    super(dmeConn, factory, translateOutput);
  }
  
  /**
   * Create an expression transformation with a
   * user supplied expression table in the Oracle DM schema.
   * 
   * @param dmeConn Connection to be used for db access
   * @param factory Factory used to create objects that will contain
   *  references to this one
   * @param expressionTable User-supplied expression table
   * 
   * @throws JDMException
   */
  OraExpressionTransformImpl(OraConnection dmeConn, OraFactory factory,
                             String expressionTable, boolean translateOutput) throws JDMException {
    super(dmeConn, factory, translateOutput);
    m_expressionTable = expressionTable;
  }
  
  /**
   * Create an expression transformation with a
   * specific model association. Allows expression elements
   * to be retrieved from the model, e.g. by getAttributeExpressionMap().
   * 
   * @param dmeConn Connection to be used for db access
   * @param factory Factory used to create objects that will contain
   *  references to this one
   * @param modelName Specific model name
   * 
   * @throws JDMException
   */
  public OraExpressionTransformImpl(OraConnection dmeConn, OraFactory factory, String modelName)
    throws JDMException {
    super(dmeConn, factory, true);
    m_modelName = modelName;
  }
  
  // Methods from OraExpressionTransform interface
  
  /**
   * This method allows users to add an expression on top of an
   * existing attribute, e.g. concatenating the values of two
   * attributes. The name of the attribute which contains
   * the output of this expression must be the same as the
   * attribute_name value used in this call.
   * 
   * @param attributeName Attribute name
   * @param expression Expression
   * @param reverseExpression Reverse expression
   */
  public void addAttributeExpression(String attributeName,
                                     String expression,
                                     String reverseExpression) {
    // Part [2] is the map key, and parts [0] and [1] become the ATTRIBUTE_NAME and
    // ATTRIBUTE_SUBNAME values in the insert.
    String[] plsqlAttrs = splitAttribute(attributeName, false);
    
    m_xformsMap.put(plsqlAttrs[2], new OraExpressionElementImpl(plsqlAttrs[2],
                                                                expression,
                                                                reverseExpression,
                                                                plsqlAttrs, 
                                                                null));
  }
  
  /**
   * @attributeName Name of the attribute to
   *  be transformed by this expression
   * @expression Transformation expression
   * @revExpression The reverse of the expression
   * @attrSpec Attribute specification
   */
  public void addAttributeExpression(String attributeName,
                                     String expression,
                                     String reverseExpression,
                                     String attributeSpec) {
    String[] plsqlAttrs = splitAttribute(attributeName, false);
    
    m_xformsMap.put(plsqlAttrs[2], new OraExpressionElementImpl(plsqlAttrs[2],
                                                                expression,
                                                                reverseExpression,
                                                                plsqlAttrs, 
                                                                attributeSpec));
  }
  
  /**
   * Retrieve all attribute expression transformations
   * 
   * @return Map The collections of all attribute transformations
   */
  public Map getAttributeExpressionMap() {
    // The map is loaded lazily, and only while it is empty. If every entry has been removed, the
    // next call reloads from the model. The returned map is this object's own map, so any change
    // made to it affects this transform.
    if( (m_xformsMap == null) || (m_xformsMap.size() == 0) ) {
      // populate from the model, if one has been set
        if(m_modelName != null) {
          populateExpressionsFromModel();
        }
    }
    
    return m_xformsMap;
  }
  
  /**
   * Query the model transformations to obtain the (non-empty) expressions.
   */
  private void populateExpressionsFromModel() {
    // NVL2 joins the name and subname with a dot (for example, A and B give A.B) and gives just
    // the name when there is no subname. Rows without an expression are skipped.
    final String query =
    "select NVL2(t.ATTRIBUTE_SUBNAME, t.ATTRIBUTE_NAME || '.' || t.ATTRIBUTE_SUBNAME, t.ATTRIBUTE_NAME) attribute_name," +
    "        t.expression," +
    "        t.reverse_expression " +
    " from " + 
    "TABLE(DBMS_DATA_MINING.GET_MODEL_TRANSFORMATIONS(?)) t " +
    "  where t.expression is not null  " ;

    Connection        dbConn  = getDatabaseConnection();
    PreparedStatement pStmt   = null;
    ResultSet result = null;

    try
    {
      pStmt = dbConn.prepareStatement( query );
      // Set the model name
      pStmt.setString(1, m_modelName);

      // execute the query
      result = pStmt.executeQuery();

      while (result.next()) {
        // Rows go through the same split as user input, so their keys match later
        // removeAttributeExpression calls.
        addAttributeExpression(result.getString(1),
                               result.getString(2),
                               result.getString(3));
      }
    }
    catch (SQLException sqlExp)
    {
      // This becomes a runtime exception because getAttributeExpressionMap declares no checked
      // exception.
      createRuntimeException(OraJDMBundleKeys.JDMR_RUNTIME_GENERIC_ERROR, null, sqlExp);
    }
    finally
    {
      try{ if(result != null) result.close(); } catch (Exception e) {}
      try{ if(pStmt != null) pStmt.close(); } catch (Exception e) {}
  }
  }
  
  /**

   * Remove a transformation expression corresponding to a trasformation expression
   * associated with the attributeName
   * 
   * @attributeName Attribute name
   */
  public void removeAttributeExpression(String rmvName) {
    // The name must be split the same way as in addAttributeExpression, or the key will not match.
    String[] plsqlAttrs = splitAttribute(rmvName, false);
    
    m_xformsMap.remove(plsqlAttrs[2]);
  }
  
  /**
   * Used to populate the expression table in Oracle DM schema.
   * 
   * @param dmeConn Connection object
   * @param name Table name for this transformation
   */
  protected void populateTransformationTables(OraConnection dmeConn,
                                              String        name) throws SQLException {
    Connection dbConn = dmeConn.getDatabaseConnection();
    
    PreparedStatement pStmt = null;
    
    try
    {
      pStmt = dbConn.prepareStatement
        (
         INSERT_XFORM_EXPR_TABLE.replaceAll(
                                            "xform_expr_table",
                                            m_expressionTable
                                            )
         );
      
      // All elements go into one batch, followed by a single commit. On any SQLException, the
      // connection's uncommitted work is rolled back and the exception is rethrown.
      Iterator vals = m_xformsMap.values().iterator();
      while( vals.hasNext() )
      {
        OraExpressionElementImpl elem = (OraExpressionElementImpl)vals.next();
        // The insert lists no columns, so parameters 1-5 must follow the table's column order:
        // name, subname, expression, reverse expression, spec.
        pStmt.setString(1, elem.m_plsqlAttrs[0]);
        if( elem.m_plsqlAttrs[1] == null )
        {
          pStmt.setNull(2, java.sql.Types.VARCHAR);
        }
        else
        {
          pStmt.setString(2, elem.m_plsqlAttrs[1]);
        }
        pStmt.setString(3, elem.m_expr);
        if( elem.m_revExpr == null )
        {
          pStmt.setNull(4, java.sql.Types.VARCHAR);
        }
        else
        {
          pStmt.setString(4, elem.m_revExpr);
        }
        if( elem.m_attrSpec == null )
        {
          pStmt.setNull(5, java.sql.Types.VARCHAR);
        }
        else
        {
          pStmt.setString(5, elem.m_attrSpec);
        }

        
        pStmt.addBatch();
      }
      
      pStmt.executeBatch();
      dbConn.commit();
    }
    catch (SQLException sqlExp)
    {
      dbConn.rollback();
      throw sqlExp;
    }
    finally
    {
      if( pStmt != null )pStmt.close();
    }
  }
  
  /**
   * Used to create a transformation table in Oracle DM schema.
   * 
   * @param dmeConn Connection object
   * @param name Table name for this transformation
   */
  protected void createTransformationTable(OraConnection dmeConn,
                                           String        name) throws SQLException {
    // create the expression table, if none was supplied
    if( m_expressionTable == null )
    {
      final String tableName = getSuffixedTableName(name, XFORM_EXPR_TABLE_SUFFIX);
      final String createTableQry =
      CREATE_XFORM_EXPR_TABLE.replaceAll(
                                         "xform_expr_table",
                                         tableName
                                         );
      OraSQLUtils.execSql(
                          dmeConn.getDatabaseConnection(),
                          createTableQry,
                          dmeConn.getLogger()
                          );
      // Remembering the name means later calls do not create the table again, and
      // getSettingsTable1 returns it.
      m_expressionTable = tableName;
    }
    
    // This is set in both cases, so it points at either the supplied table or the created one.
    m_xformProperties.put(IN_EXPRESSIONS_TABLE, m_expressionTable);
  }
  
  /**
   * Used to cleanup objects specific to expression transformation.
   * 
   * @param dmeConn Connection object
   * @param name Table name for this transformation
   */
  protected void cleanXformSpecificObjects(OraConnection dmeConn, String name) {
    // The table name comes from name alone, not from m_expressionTable.
    dropTable( getSuffixedTableName(name, XFORM_EXPR_TABLE_SUFFIX) );
  }

  public String getSettingsTable1()
  {
    return m_expressionTable;
  }

  public String getSettingsTable2()
  {
    return null;
  }

  public String getType()
  {
    return EXPRESSION_TYPE;
  }
  
  // constants
  private static String CREATE_XFORM_EXPR_TABLE =
    "CREATE TABLE xform_expr_table ( " +
    "ATTRIBUTE_NAME VARCHAR2(30), " +
    "ATTRIBUTE_SUBNAME VARCHAR2(4000), " +
    "EXPRESSION CLOB, " +
    "REVERSE_EXPRESSION CLOB, " +
    "ATTRIBUTE_SPEC VARCHAR2(4000) " +
    ")";
  
  /**
   * The same suffix is used for create, insert and drop, so all three must agree.
   */
  private static String XFORM_EXPR_TABLE_SUFFIX = "_EXPR";
  
  /**
   * With no column list, the bind order follows CREATE_XFORM_EXPR_TABLE's column order.
   */
  private static String INSERT_XFORM_EXPR_TABLE =
    "INSERT INTO xform_expr_table " +
    "VALUES ( ?, ?, ?, ?, ? )";
  
  public static String EXPRESSION_TYPE = "EXPRESSION";
  
  private static String IN_EXPRESSIONS_TABLE = "IN_EXPRESSIONS_TABLE";

  /**
   * Class holding a single expression element
   */
  public static class OraExpressionElementImpl implements OraExpressionElement
  {
    private String m_inputAttr;
    private String m_expr;
    private String m_revExpr;
    private String m_plsqlAttrs[] = null;
    private String m_attrSpec;

    /**
     * Only the enclosing class creates elements. The plsqlAttrs array is stored as passed, without
     * copying.
     */
    private OraExpressionElementImpl(String inputAttr,
                                     String expr,
                                     String revExpr,
                                     String plsqlAttrs[],
                                     String attrSpec)
    {
      m_inputAttr = inputAttr;
      m_expr = expr;
      m_revExpr = revExpr;
      m_plsqlAttrs = plsqlAttrs;
      m_attrSpec = attrSpec;
    }
    
    public String getExpression()
    {
      return m_expr;
    }

    public String getInverseExpression()
    {
      return m_revExpr;
    }

    public String getInputAttributeName()
    {
      return m_inputAttr;
    }
    
    public String getAttributeSpec()
    {
      return m_attrSpec;
    }

  }
}
