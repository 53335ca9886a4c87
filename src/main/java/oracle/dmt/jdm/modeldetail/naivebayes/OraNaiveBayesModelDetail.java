/*
 * Answers Naive Bayes model-detail questions by querying dbms_data_mining.get_model_details_nb for
 * the model named by m_model, joining each target row to its nested conditionals collection. The
 * query text is held in per-instance strings that setup102 replaces during construction when
 * is102() holds, so every later query uses the version chosen then. getPairProbability returns one
 * conditional probability, getPairProbabilities returns all values of one attribute for a target,
 * ordered by descending probability, and getTargetProbability returns a prior. When a binning
 * transform is supplied, getPairProbabilities prefixes a label_view WITH clause so that bin ids
 * come back as readable labels.
 */
package oracle.dmt.jdm.modeldetail.naivebayes;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.datamining.JDMException;
import javax.datamining.modeldetail.naivebayes.NaiveBayesModelDetail;

import oracle.dmt.jdm.base.OraModel;
import oracle.dmt.jdm.base.OraModelDetail;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.transform.binning.OraBinningTransform;

public class OraNaiveBayesModelDetail extends OraModelDetail implements NaiveBayesModelDetail 
{

  public OraNaiveBayesModelDetail(OraConnection dmeConn, OraModel model, OraBinningTransform binningTransform) throws JDMException
  {
    super(dmeConn, model);
    // setup102 runs before any query string is read. The strings are per instance, so on a 10.2
    // database it replaces them for this instance only.
    setup102();
    m_binningTransform = binningTransform;
  }
    
  /**
   * Reports NaiveBayesCapability.singletonCount through unsupported(); the 0 is reached only if
   * that call returns normally.
   */
  public int getCount(String attributeName, Object attributeValue) throws JDMException 
  {
    unsupported("NaiveBayesCapability.singletonCount");
    return 0;
  }

  /**
   * @Description
   *   <p>
   *   Marked as not supported.
   * </p>
   */
  public int getPairCount(String attributeName, Object predictorValue, Object targetValue) throws JDMException 
  {
    unsupported("NaiveBayesCapability.pairCount");
    return 0;
  }

  /**
   * Builds the WHERE clause in the same order as the bind indexes below: model name (in the base
   * query), target value, predictor name, predictor value. The Java type of each value picks the
   * str or num column. For example, targetValue "yes" with predictorValue Integer 3 gives
   * t.target_attribute_str_value = ? and c.ATTRIBUTE_NUM_VALUE = ?.
   */
  public double getPairProbability(String attributeName, Object predictorValue, Object targetValue) throws JDMException 
  {
    getValidationHandler().validateCategory(predictorValue, "predictorValue");
    getValidationHandler().validateNotNull(targetValue,     "targetValue");
    
    
    // The base query holds only the model-name placeholder; the appended predicates add the other
    // three.
    StringBuffer qry = new StringBuffer(QRY_ATTRIBUTE_CONDITIONAL_PROBABILITY);
    qry.append(" where ");
    if (targetValue instanceof String)
    {
      qry.append(" t.target_attribute_str_value = ? ");
    }
    else
    {
      qry.append(" t.target_attribute_num_value = ? ");      
    }
    qry.append(" and ");
    qry.append  (QRY_WHERE_PREDICTOR_NAME);
    qry.append(" and ");
    if (predictorValue instanceof String)
    {
      qry.append(QRY_WHERE_PREDICTOR_STR_VAL);
    }
    else
    {
      qry.append(QRY_WHERE_PREDICTOR_NUM_VAL);      
    }
    
    PreparedStatement pStmt = null;
    ResultSet         rs    = null;
    try
    {
      // Every value is bound as a string through toString(), including values compared with
      // numeric columns.
      pStmt = getDatabaseConnection().prepareCall(qry.toString());
      pStmt.setString(1, m_model.getName());
      pStmt.setString(2, targetValue.toString());
      pStmt.setString(3, attributeName);
      pStmt.setString(4, predictorValue.toString());
      rs = pStmt.executeQuery();
      // Only the first matching row is read. When there is no row, or when an SQLException is
      // caught below, a JDMException with code 1 and an empty message is thrown.
      if (rs.next())
      {
        return rs.getDouble("CONDITIONAL_PROBABILITY");
      }
      throw new JDMException(1, "");
    }
    catch (SQLException sqlExp)
    {
      throw new JDMException(1, "");      
    }
    finally
    {
      // Each close has its own try, so a failure while closing the result set still lets the
      // statement close.
      try { if (rs != null)    rs.close();    } catch (SQLException sqlExp) {}      
      try { if (pStmt != null) pStmt.close(); } catch (SQLException sqlExp) {}
    }    
  }

  /**
   * Reports NaiveBayesCapability.targetCount through unsupported().
   */
  public long getTargetCount(Object targetValue) throws JDMException 
  {
    unsupported("NaiveBayesCapability.targetCount");
    return 0;
  }

  /**
   * Returns a LinkedHashMap from attribute value (or bin label) to conditional probability as
   * BigDecimal, in the query's descending-probability order. By default attrName is compared with
   * the name, or with "name.subname" when the row has a subname; the 10.2 query compares only
   * c.attribute_name.
   */
  public Map getPairProbabilities(String attrName, Object targetValue) 
  {
      getValidationHandler().validateCategory(targetValue, "targetValue");

      Map pairProbabilityMap = null;
      

      // if binning is used then we need
      // the label_view clause
      String qry = null;
      if (m_binningTransform == null)
      {
        qry = QRY_TARGET_PROBABILITIES;
      }
      else
      {
        String catBinTable = m_binningTransform.getCategoricalBinTable();
        String numBinTable = m_binningTransform.getNumericalBinTable();
        
        qry = QRY_LABEL_VIEW_CLAUSE;
        qry += " ( ";
        // The numerical decode string ends inside a subquery with "FROM ", so the table name and
        // the closing parenthesis are appended here. Each label is "(previous value,value]", or
        // "[" for bin '1'. For example, AGE rows bin 1 val 18 and bin 2 val 30 become "[,18]" and
        // "(18,30]", because the first row has no previous value and Oracle concatenates null as
        // empty. UNION ALL is added only when a categorical table follows.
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
          // MessageFormat puts the categorical table name in place of {0}; categorical labels are
          // the stored val as is.
          qry += MessageFormat.format(QRY_DECODE_CAT_BIN_TABLE, new String[]{catBinTable});
        }
        qry += " ) ";
        
        // label_view is outer-joined on column and bin, so a value with no bin row keeps its raw
        // str or num value through Nvl. Like the unbinned query, the labeled query has three
        // placeholders, so the binds below serve both.
        qry += QRY_LABLED_TARGET_PROBABILITIES;
      }
      logTrace(qry, new Object[0]);

      
      PreparedStatement qryStmt = null;
      ResultSet         rs      = null;
      Connection        dbConn  = getDatabaseConnection();
      pairProbabilityMap = new LinkedHashMap();
      try
      {
        qryStmt = dbConn.prepareCall(qry);
        // Bind order: 1 model name, 2 target value as a string, 3 attribute name.
        qryStmt.setString(1, m_model.getName());
        qryStmt.setString(2, targetValue.toString());
        qryStmt.setString(3, attrName);
        
        rs = qryStmt.executeQuery();
        
        while (rs.next())
        {
          // Column 1 is the value or label and column 2 the probability. A repeated key overwrites
          // the earlier entry but keeps that entry's first insertion position.
          pairProbabilityMap.put(rs.getObject(1), rs.getBigDecimal(2));
        }
      }
      catch (SQLException sqlExp)
      {
        createRuntimeException(OraJDMBundleKeys.JDMR_RUNTIME_GENERIC_ERROR, null, sqlExp);
      }
      finally
      {
        try { if (rs != null) rs.close();            } catch (Exception anyExp) {}
        try { if (qryStmt != null) qryStmt.close(); } catch (Exception anyExp) {}        
      }
      return pairProbabilityMap;
  }

  /**
   * Reads prior_probability from the target row whose NVL(str, num) value equals
   * targetValue.toString(), so one string bind covers both string and numeric targets.
   */
  public double getTargetProbability(Object targetValue) throws JDMException 
  {
    double targetProbability = 0d;
    
    getValidationHandler().validateCategory(targetValue, "targetValue");

    String qry = "SELECT t.prior_probability from TABLE(dbms_data_mining.get_model_details_nb(?)) t where NVL(t.target_attribute_str_value, t.target_attribute_num_value)=?";    
    
    PreparedStatement qryStmt = null;
    ResultSet         rs      = null;
    Connection        dbConn  = getDatabaseConnection();
    try
    {
      qryStmt = dbConn.prepareCall(qry);
      qryStmt.setString(1, m_model.getName());
      qryStmt.setString(2, targetValue.toString());

      rs = qryStmt.executeQuery();
      // A missing row is reported as JDMR_INVALID_ARGUMENT naming the value; targetProbability
      // stays 0 unless a row is read.
      if (rs.next())
        targetProbability = rs.getDouble(1);
      else
        createRuntimeException(OraJDMBundleKeys.JDMR_INVALID_ARGUMENT, new String[]{"targetValue=" + targetValue}, null);
    }
    catch (SQLException sqlExp)
    {
      createRuntimeException(OraJDMBundleKeys.JDMR_RUNTIME_GENERIC_ERROR, null, sqlExp);
    }
    finally
    {
      try { if (rs != null) rs.close();            } catch (Exception anyExp) {}
      try { if (qryStmt != null) qryStmt.close(); } catch (Exception anyExp) {}        
    }    
    return targetProbability;  
  }
  
  /**
   * The 10.2 versions compare c.attribute_name directly and build label_view without the att
   * column, partitioning numeric bins by col only.
   */
  private void setup102() 
  {
    // 10.2 databases get queries without attribute subnames
    if (is102())
    {
      QRY_ATTRIBUTE_CONDITIONAL_PROBABILITY = "SELECT c.CONDITIONAL_PROBABILITY from TABLE(dbms_data_mining.get_model_details_nb(?)) t, TABLE(t.conditionals) c ";
      QRY_TARGET_PROBABILITIES = "SELECT NVL(c.ATTRIBUTE_STR_VALUE, c.ATTRIBUTE_NUM_VALUE) as attribute_value, c.CONDITIONAL_PROBABILITY FROM TABLE(dbms_data_mining.get_model_details_nb(?)) t, TABLE(t.conditionals) c where nvl(t.target_attribute_str_value, t.target_attribute_num_value)=? and c.attribute_name=? order by c.CONDITIONAL_PROBABILITY desc, attribute_value";
      QRY_LABEL_VIEW_CLAUSE = "WITH label_view AS ";
      QRY_DECODE_NUM_BIN_TABLE = " SELECT col, bin,Decode(bin,'1','[','(') || lv || ',' || val || ']' label FROM (SELECT col, bin, last_value(val) over ( PARTITION BY col ORDER BY val rows BETWEEN unbounded preceding AND 1 preceding) lv, val FROM ";
      QRY_DECODE_CAT_BIN_TABLE = " SELECT col, bin, val label  FROM {0} ";
      QRY_LABLED_TARGET_PROBABILITIES  = " SELECT Nvl(l.label, Nvl(c.attribute_str_value,c.attribute_num_value)) attribute_value, c.conditional_probability FROM TABLE(dbms_data_mining.get_model_details_nb(?)) t, TABLE(t.conditionals) c, label_view l WHERE c.attribute_name = l.col (+) AND (Nvl(c.attribute_str_value,c.attribute_num_value) = l.bin(+) ) and nvl(t.target_attribute_str_value, t.target_attribute_num_value)=? and c.attribute_name=? order by c.CONDITIONAL_PROBABILITY desc, attribute_value";
   
    }
  }
  /**
   * Null selects the unbinned query in getPairProbabilities; otherwise its bin tables feed
   * label_view.
   */
  private        OraBinningTransform        m_binningTransform                  = null;
  /**
   * These strings are not final because setup102 may replace all six of them for this instance.
   */
  private        String QRY_ATTRIBUTE_CONDITIONAL_PROBABILITY = "SELECT c.CONDITIONAL_PROBABILITY from TABLE(dbms_data_mining.get_model_details_nb(?)) t, TABLE(t.conditionals) c ";
  private        String QRY_TARGET_PROBABILITIES              = "SELECT NVL(c.ATTRIBUTE_STR_VALUE, c.ATTRIBUTE_NUM_VALUE) as attribute_value, c.CONDITIONAL_PROBABILITY FROM TABLE(dbms_data_mining.get_model_details_nb(?)) t, TABLE(t.conditionals) c where nvl(t.target_attribute_str_value, t.target_attribute_num_value)=? and DECODE(c.attribute_subname, null, c.attribute_name, c.attribute_name || '.' || c.attribute_subname)  =? order by c.CONDITIONAL_PROBABILITY desc, attribute_value";
  private        String QRY_LABEL_VIEW_CLAUSE                 = "WITH label_view AS ";
  private        String QRY_DECODE_NUM_BIN_TABLE              = " SELECT col, att, bin,Decode(bin,'1','[','(') || lv || ',' || val || ']' label FROM (SELECT col, att, bin, last_value(val) over ( PARTITION BY col, att ORDER BY val rows BETWEEN unbounded preceding AND 1 preceding) lv, val FROM ";
  private        String QRY_DECODE_CAT_BIN_TABLE              = " SELECT col, att, bin, val label  FROM {0} ";
  private        String QRY_LABLED_TARGET_PROBABILITIES       = " SELECT Nvl(l.label, Nvl(c.attribute_str_value,c.attribute_num_value)) attribute_value, c.conditional_probability FROM TABLE(dbms_data_mining.get_model_details_nb(?)) t, TABLE(t.conditionals) c, label_view l WHERE c.attribute_name = l.col (+) and (Nvl(c.attribute_str_value,c.attribute_num_value) = l.bin(+) ) and nvl(t.target_attribute_str_value, t.target_attribute_num_value)=? and DECODE(c.attribute_subname, null, c.attribute_name, c.attribute_name || '.' || c.attribute_subname) = ? order by c.CONDITIONAL_PROBABILITY desc, attribute_value";
  private static final String QRY_WHERE_TARGET_NUM_VALUE                      = " t.target_attribute_num_value = ? ";
  private static final String QRY_WHERE_TARGET_STR_VALUE                      = " t.target_attribute_str_value = ? ";
  /**
   * Predicate fragments appended by getPairProbability, each with one placeholder.
   */
  private static final String QRY_WHERE_PREDICTOR_NAME                        = " c.ATTRIBUTE_NAME = ? ";
  private static final String QRY_WHERE_PREDICTOR_NUM_VAL                     = " c.ATTRIBUTE_NUM_VALUE = ? ";
  private static final String QRY_WHERE_PREDICTOR_STR_VAL                     = " c.ATTRIBUTE_STR_VALUE = ? ";


}
