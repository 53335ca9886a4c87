/*
 * Wraps one target value of a Naive Bayes model. It stores the name, value and prior, and the
 * constructor immediately runs the query for that target's conditionals and keeps the statement
 * and result set open. getPairProbabilities passes that result set to an OraResultSetCollection
 * that maps rows to OraPairProbability, using a column list that matches the query shape chosen.
 * close releases both JDBC objects and finalize calls it, so a caller constructs, reads the pairs,
 * then closes.
 */
package oracle.dmt.jdm.modeldetail.naivebayes;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Vector;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.data.OraPairProbability;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.transform.binning.OraBinningTransform;
import oracle.dmt.jdm.utils.OraResultSetCollection;

/**
 * Supports the TargetProbability object within a NB Model
 * <p>
 * Without binning the conditionals of the desired target value are read
 * straight from dbms_data_mining.get_model_details_nb and its conditionals.
 * <p>
 * When an OraBinningTransform is given, the label_view WITH clause is built
 * from its numerical and categorical bin tables so that bin ids in the
 * model details are decoded into bin labels.
 */

public class OraTargetProbability extends OraDMObject
{
 
  /**
   * Bind order: 1 model name, 2 target attribute name, 3 target value. A String target is compared
   * with target_attribute_str_value; any other value is cast to BigDecimal, so a numeric target
   * must be a BigDecimal.
   */
  OraTargetProbability(OraConnection dmeConn, String targetAttrName, Object targetVal, double priorProbability, String modelName, OraBinningTransform binningTransform) throws JDMException
 {
   super(dmeConn, null);
    
   // Must run before the query is built, because ORDER_BY and QRY_LABLED_GET_CONDITIONALS are read
   // below.
   setup102();
   
   m_name             = targetAttrName;
   m_val              = targetVal;
   m_priorProbability = priorProbability;
   m_modelName        = modelName;
   
   m_binningTransform = binningTransform;
   
   String qry        = null; 
   boolean isStringVal = true;
   
   if (m_binningTransform == null)
   {
     qry = QRY_GET_CONDITIONALS;
     // Rows sort by ascending probability, then attribute name (and subname outside 10.2), then
     // the str or num attribute value column. That column is picked by the target's type, not the
     // attribute's.
     String orderBy = ORDER_BY;
     if (targetVal instanceof String)
     {
       qry     += QRY_GET_CONDITIONALS_STR_SUFFIX;
       orderBy += ", c.ATTRIBUTE_STR_VALUE";
     }
     else
     {
       isStringVal = false;
       qry += QRY_GET_CONDITIONALS_NUM_SUFFIX;      
       orderBy += ", c.ATTRIBUTE_NUM_VALUE";
     }
     qry += orderBy;
   }
   else
   {
     String catBinTable = m_binningTransform.getCategoricalBinTable();
     String numBinTable = m_binningTransform.getNumericalBinTable();
     
     // Builds label_view the same way as OraNaiveBayesModelDetail, but with the static decode
     // strings, which partition numeric bins by col only.
     qry = QRY_LABEL_VIEW_CLAUSE;
     qry += " ( ";
     if (numBinTable != null)
     {
       qry += QRY_DECODE_NUM_BIN_TABLE;
       qry += numBinTable + " )";
       if (catBinTable != null)
       {
         qry += " UNION ALL ";
       }
     }
     if (catBinTable != null)
     {
       qry += MessageFormat.format(QRY_DECODE_CAT_BIN_TABLE, new String[]{catBinTable});
     }
     qry += " ) ";
     
     // The labeled query returns attribute_name, attribute_value and conditional_probability, so
     // both target types sort on the ATTRIBUTE_VALUE alias. The suffix then adds the third
     // placeholder.
     qry += QRY_LABLED_GET_CONDITIONALS;
     
     // NOTE: names are attribute_name, ATTRIBUTE_VALUE, CONDITIONAL_PROBABILITY
     //       instead of attribute_name, attribute_str_value, attribute_num_value
     String orderBy = ORDER_BY;
     if (targetVal instanceof String)
     {
       qry     += QRY_GET_CONDITIONALS_STR_SUFFIX;
       orderBy += ", ATTRIBUTE_VALUE";
     }
     else
     {
       isStringVal = false;
       qry += QRY_GET_CONDITIONALS_NUM_SUFFIX;      
       orderBy += ", ATTRIBUTE_VALUE";
     }
     qry += orderBy;
     
   }
   logTrace(qry, new Object[0]);
   try
   {
     // The result set stays open after the constructor returns; getPairProbabilities reads it
     // later.
     m_qryStmt = dmeConn.getDatabaseConnection().prepareCall(qry);
     m_qryStmt.setString(1, m_modelName);
     m_qryStmt.setString(2, m_name);
     if (isStringVal)
       m_qryStmt.setString(3, (String)m_val);
     else
       m_qryStmt.setBigDecimal(3, (BigDecimal)m_val);
     m_rs = m_qryStmt.executeQuery();
   }
   catch (SQLException sqlExp)
   {
     // Both JDBC objects are closed before createException reports the SQLException.
     close();
     createException(OraJDMBundleKeys.JDM_GENERIC_ERROR, null, sqlExp);
   }
  }

  public String getTargetAttributeName() 
  {
    return m_name;
  }

  public Object getTargetValue() 
  {
    return m_val;
  }

  public double getPriorProbability() 
  {
    return m_priorProbability;
  }

  /**
   * Each call wraps the same m_rs and does not rerun the query. The unbinned column names come
   * from c.*, and the binned names are the three aliases of the labeled query.
   */
  public Collection getPairProbabilities() 
  {
    if (m_binningTransform == null)
      return new OraResultSetCollection(m_rs, new String[]{"ATTRIBUTE_NAME", "ATTRIBUTE_NUM_VALUE", "ATTRIBUTE_STR_VALUE", "CONDITIONAL_PROBABILITY"}, new int[]{Types.VARCHAR, Types.NUMERIC, Types.VARCHAR, Types.NUMERIC}, OraPairProbability.class);
    else
      return new OraResultSetCollection(m_rs, new String[]{"ATTRIBUTE_NAME", "ATTRIBUTE_VALUE", "CONDITIONAL_PROBABILITY"}, new int[]{Types.VARCHAR, Types.VARCHAR, Types.NUMERIC}, OraPairProbability.class);
  }
 
  /**
   * The null checks let close run even when the constructor failed before the statement or result
   * set existed. Errors from closing are ignored.
   */
  public void close()
  {
    try { if (m_rs != null) m_rs.close(); } catch (SQLException sqlExp1) {}
    try { if (m_qryStmt != null) m_qryStmt.close(); } catch (SQLException sqlExp1) {}
  }
  
  /**
   * Calls close when the object is collected, for callers that never call close themselves.
   */
  @Override
  public void finalize()
  {
    close();
  }
  
  /**
   * On 10.2 the attribute subname is dropped from the ordering and the labeled name. The strings
   * are per instance, so the change applies to this instance only.
   */
  private void setup102()
  {
    // 10.2 databases get queries without attribute subnames
    if (is102())
    {
      ORDER_BY                      = "  order by c.CONDITIONAL_PROBABILITY, c.ATTRIBUTE_NAME";
      QRY_LABLED_GET_CONDITIONALS = " SELECT c.attribute_name, Nvl(l.label, Nvl(c.attribute_str_value,c.attribute_num_value)) attribute_value, c.conditional_probability FROM TABLE(dbms_data_mining.get_model_details_nb(?)) t, TABLE(t.conditionals) c, label_view l WHERE c.attribute_name = l.col (+) AND (Nvl(c.attribute_str_value,c.attribute_num_value) = l.bin(+) ) and  t.target_attribute_name=? ";
    }
  }
  private        String                m_name                       = null;
  private        Object                m_val                        = null;
  private        double                m_priorProbability           = 0D;
  private        Vector                m_conditionals               = null;
  private        String                m_modelName                  = null;
  private        java.sql.PreparedStatement m_qryStmt               = null;
  private        java.sql.ResultSet    m_rs                         = null;
  private        oracle.dmt.jdm.transform.binning.OraBinningTransform        m_binningTransform  = null;
  private        String                m_rsAttrNames[]              = null;
  /**
   * The unbinned base query; c.* supplies the ATTRIBUTE_* and CONDITIONAL_PROBABILITY columns that
   * the unbinned collection reads.
   */
  private static String QRY_GET_CONDITIONALS       = "SELECT c.* FROM TABLE(dbms_data_mining.get_model_details_nb(?)) t, TABLE(t.conditionals) c where t.target_attribute_name=? ";
  private static String QRY_GET_CONDITIONALS_NUM_SUFFIX  = " and t.target_attribute_num_value=?";
  private static String QRY_GET_CONDITIONALS_STR_SUFFIX  = " and t.target_attribute_str_value=?";
  /**
   * This is an instance field because setup102 may replace it; none of the static strings here are
   * reassigned.
   */
  private        String ORDER_BY                   = "  order by c.CONDITIONAL_PROBABILITY, c.ATTRIBUTE_NAME, c.ATTRIBUTE_SUBNAME";
  private static String QRY_LABEL_VIEW_CLAUSE                 = "WITH label_view AS ";
  /**
   * The static decode fragments have no att column, so numeric bins are partitioned by col alone.
   */
  private static String QRY_DECODE_NUM_BIN_TABLE              = " SELECT col, bin,Decode(bin,'1','[','(') || lv || ',' || val || ']' label FROM (SELECT col, bin, last_value(val) over ( PARTITION BY col ORDER BY val rows BETWEEN unbounded preceding AND 1 preceding) lv, val FROM ";
  private static String QRY_DECODE_CAT_BIN_TABLE              = " SELECT col, bin, val label  FROM {0} ";
  private        String QRY_LABLED_GET_CONDITIONALS  = " SELECT NVL2( c.attribute_subname, c.attribute_name || '.' || c.attribute_subname, c.attribute_name ) attribute_name, Nvl(l.label, Nvl(c.attribute_str_value,c.attribute_num_value)) attribute_value, c.conditional_probability FROM TABLE(dbms_data_mining.get_model_details_nb(?)) t, TABLE(t.conditionals) c, label_view l WHERE c.attribute_name = l.col (+) AND (Nvl(c.attribute_str_value,c.attribute_num_value) = l.bin(+) ) and  t.target_attribute_name=? ";
}
