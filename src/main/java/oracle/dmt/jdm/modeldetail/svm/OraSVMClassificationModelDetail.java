/*
 * Reads the weights and bias of a trained SVM classification model from the database by querying
 * dbms_data_mining.get_model_details_svm for one target class at a time. When a normalization
 * transform is attached, the denormalized query forms divide each weight by the attribute's scale
 * and fold the shift terms into the bias, so the values apply to raw input data. For a two-class
 * model, the single-value lookups fall back to the other class's value, negated, when the
 * requested class has no row. The constructor fixes the query text once through setup102, and
 * getCoefficients keeps its statement and result set in fields that close and finalize release
 * again.
 */
package oracle.dmt.jdm.modeldetail.svm;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.datamining.JDMException;
import javax.datamining.data.CategorySet;
import javax.datamining.modeldetail.svm.SVMClassificationModelDetail;

import oracle.dmt.jdm.base.OraModel;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.supervised.classification.OraClassificationModel;
import oracle.dmt.jdm.transform.normalize.OraNormalizeTransformImpl;
import oracle.dmt.jdm.utils.OraStringUtils;

/**
 * Query strings are instance fields so that setup102 can swap them for this instance only; the raw
 * bias query is the one static text, and setup102 never changes it.
 */
public class OraSVMClassificationModelDetail extends OraSVMModelDetail implements SVMClassificationModelDetail
{
  /**
   * Statement and result set of the latest getCoefficients call. That call already closes them,
   * and close or finalize closes them again, which under JDBC is a no-op on a closed object.
   */
  private PreparedStatement  m_qryStmt = null;
  private java.sql.ResultSet m_rs      = null;

  public OraSVMClassificationModelDetail(OraConnection dmeConn,
                                     OraModel model,
                                     OraNormalizeTransformImpl normalizeTransform) throws JDMException
  {
    // Field initializers have run by the time the constructor body starts, so setup102 here
    // overrides the default query text rather than being overwritten by it.
    super(dmeConn, model, normalizeTransform);
    setup102();
  }

  /**
   * Returns every coefficient of one attribute for one target class, keyed by attribute value: the
   * category, or null for a numerical attribute's single weight. Entries follow the query's order,
   * largest absolute coefficient first with ties by attribute value, so rows (red, -0.9) and
   * (blue, 0.4) iterate red then blue. SQL errors go to createRuntimeException because this
   * signature declares no checked exceptions.
   */
  public Map getCoefficients(Object targetValue, String attrName)
  {
    Connection dbConn = getDatabaseConnection();
    getValidationHandler().validateTableColumnName(attrName, "attrName");
    getValidationHandler().validateCategory(targetValue, "targetValue");
    Map coefficientsMap = null;

    try
    {
      if(m_normalizeTransform!=null)
      {
        if(targetValue != null)
        {
          // Doubling each single quote makes MessageFormat keep SQL literals intact: a quoted '.'
          // becomes ''.'' and MessageFormat writes it back as '.', whereas an undoubled one would
          // be taken as MessageFormat quoting and lose its quotes. {0} then becomes the
          // normalization definition table name.
          String qry = QRY_DENORMALIZED_CLASSIFICATION_COEFFICIENTS_PER_ATTR;
          qry = java.text.MessageFormat.format(qry.replaceAll("'", "''"),
                      new String[] { m_normalizeTransform.getNormalizationDefinitionTable()});         
          m_qryStmt = dbConn.prepareCall(qry);                        
          // Binds in query order: the model name for get_model_details_svm, the target class for
          // t.class, then the attribute name, written as name.subname in the default form.
          m_qryStmt.setString(1, m_model.getName());
          m_qryStmt.setObject(2, targetValue);
          m_qryStmt.setString(3, attrName);         
        }
      }
      else if(targetValue != null)
      {
        m_qryStmt = dbConn.prepareCall(QRY_CLASSIFICATION_COEFFICIENTS_PER_ATTR);
        m_qryStmt.setString(1, m_model.getName());
        m_qryStmt.setObject(2, targetValue);
        m_qryStmt.setString(3, attrName);
      }

      m_rs = m_qryStmt.executeQuery();
      // A LinkedHashMap keeps the rows in ORDER BY order; a repeated attribute value would replace
      // the earlier value but keep its first position.
      coefficientsMap = new LinkedHashMap();
      while(m_rs.next())
      {
        coefficientsMap.put(m_rs.getObject(1), m_rs.getBigDecimal(2));
      }
    }
    catch(SQLException sqlExp)
    {
      // throw runtime exception
      createRuntimeException(OraJDMBundleKeys.JDMR_RUNTIME_GENERIC_ERROR, null, sqlExp);
    }
    finally
    {
      // Closing here releases the cursor on every call even if the caller never calls close; the
      // fields still reference the closed objects afterwards.
      try
      {
        if(m_rs != null)
        {
          m_rs.close();
        }
      }
      catch(SQLException sqlExp)
      {//ignore
      }

      try
      {
        if(m_qryStmt != null)
        {
          m_qryStmt.close();
        }
      }
      catch(SQLException sqlExp)
      {//ignore
      }
    }
    return coefficientsMap;
  } //getCoefficients

  /**
   * Releases what the latest getCoefficients call left in the fields. Each close has its own try,
   * so a failure on the result set does not skip the statement.
   */
  public void close()
  {
    try
    {
      if(m_rs != null)
      {
        m_rs.close();
      }
    }
    catch(SQLException sqlExp)
    {//ignore
    }

    try
    {
      if(m_qryStmt != null)
      {
        m_qryStmt.close();
      }
    }
    catch(SQLException sqlExp)
    {//ignore
    }
  } //close

  /**
   * Finalize method for this object.
   */
  public void finalize()
  {
    // Runs close when the garbage collector finalizes the object, as a last release of the
    // getCoefficients cursor.
    close();
  } //finalize

  /**
   * Returns the weight of one category of a categorical attribute for one target class. It never
   * consults the normalization table, because categorical weights are read as stored. targetValue
   * must be non-null because the fallback compares its string form.
   */
  public double getCoefficient(Object targetValue, String categoricalAttrName, Object categoryValue)
                               throws JDMException
  {
    
    getValidationHandler().validateTableColumnName(categoricalAttrName,
        "categoricalAttrName");
    getValidationHandler().validateCategory(categoryValue, "categoryValue");
    getValidationHandler().validateNotNull (targetValue, "targetValue");
    Connection dbConn = getDatabaseConnection();
    PreparedStatement pStmt = null;
    ResultSet         rs    = null;
    BigDecimal        coefCatVal;

    
    try
    {
      
      // Binds model name, target class, attribute name, then the category matched against
      // s.attribute_value.
      pStmt = dbConn.prepareCall(QRY_CLASSIFICATION_CATEGORICAL_COEFFICIENT);
      pStmt.setString(1, m_model.getName());
      pStmt.setObject(2, targetValue);
      pStmt.setString(3, categoricalAttrName);
      pStmt.setObject(4, categoryValue);
      rs = pStmt.executeQuery();
      
      coefCatVal = null;
      
      if(rs.next())
      {
        coefCatVal =  rs.getBigDecimal("coefficient");
        
      }
      
      // No row for this class. For a two-class model the value is recovered from the other class;
      // for any other number of classes the lookup is reported as not found.
      if(coefCatVal==null)
      {
      CategorySet targetSet = ((OraClassificationModel) m_model).getTargetCategorySet(); 
      Object[] targets = targetSet.getValues();
      
      // binary model: look up the other target's coefficient and negate it
      if(targets.length ==2)
      {
        // Picks the first target whose string form differs from the request. With targets {"yes",
        // "no"} and a request for "yes", this selects "no"; a request matching neither selects
        // targets[0].
        for (int i=0;i<targets.length;i++)
        {
          if(!targetValue.toString().equals(targets[i].toString())){
            targetValue=targets[i];
            break;
          }
        }
        
        try
        {
          // The first result set and statement are closed before rs and pStmt are reassigned,
          // because the finally blocks can only reach the latest objects.
          rs.close();
          pStmt.close();
          pStmt = dbConn.prepareCall(QRY_CLASSIFICATION_CATEGORICAL_COEFFICIENT);
          pStmt.setString(1, m_model.getName());
          pStmt.setObject(2, targetValue);
          pStmt.setString(3, categoricalAttrName);
          pStmt.setObject(4, categoryValue);
          rs = pStmt.executeQuery();
          
          coefCatVal = null;
          
          if(rs.next())
          {
            coefCatVal = rs.getBigDecimal("coefficient");
          }
          if(coefCatVal == null)
          {
            createException(OraJDMBundleKeys.JDM_ENTRY_NOT_FOUND, new String[] { "categorical coefficient", "model", "details" }, null);
          }
          
          // Negates the other class's weight, so a stored 0.7 for "no" comes back as -0.7 for
          // "yes". The value passes through double, so it carries double precision only.
          coefCatVal=new BigDecimal(coefCatVal.doubleValue()*-1.0);       
          
        }
        catch(SQLException sqlExp)
        {
          // The SQLException becomes a JDMException whose message names this method.
          throw new JDMException(1,
                                 "Failed in OraSVMClassificationModelDetail.getCoefficient" +
                                 "(targetValue, categoricalAttrName, categoryValue) method.");
        }
        finally
        {
          // Both this finally and the outer one close rs and pStmt; the second close on an already
          // closed JDBC object is a no-op.
          try
          {
            if(rs != null)
            {
              rs.close();
            }
          }
          catch(SQLException sqlExp)
          {//ignore
          }
          try
          {
            if(pStmt != null)
            {
              pStmt.close();
            }
          }
          catch(SQLException sqlExp)
          {//ignore
          }
        }
      }
      else{
        // throw exception
        createException(OraJDMBundleKeys.JDM_ENTRY_NOT_FOUND, new String[] {"coefficient", "model", "details"}, null);
      }
      }
      return coefCatVal.doubleValue();
    }
    catch(SQLException sqlExp)
    {
      throw new JDMException(1,
                                 "Failed in OraSVMClassificationModelDetail.getCoefficient" +
                                 "(targetValue, categoricalAttrName, categoryValue) method.");
    }
    finally
    {
      try
      {
        if(rs != null)
        {
          rs.close();
        }
      }
      catch(SQLException sqlExp)
      {//ignore
      }
      try
      {
        if(pStmt != null)
        {
          pStmt.close();
        }
      }
      catch(SQLException sqlExp)
      {//ignore
      }
    }//finally
    

    
  }//getCoefficient

  /**
   * Returns the single weight of a numerical attribute, the row whose attribute_value is null, for
   * one target class. With a normalization transform the weight is divided by that attribute's
   * scale: weight 2 with scale 5 gives 0.4. The inner join on the normalization table means an
   * attribute with no row there, or with scale 0, yields no result and goes to the two-class
   * fallback.
   */
  public double getCoefficient(Object targetValue, String numericalAttrName) throws JDMException
  {
    getValidationHandler().validateTableColumnName(numericalAttrName,
                                                   "numericalAttrName");
    getValidationHandler().validateNotNull (targetValue, "targetValue");

    Connection dbConn = getDatabaseConnection();
    PreparedStatement pStmt = null;
    ResultSet         rs    = null;
    BigDecimal        coefNumVal;

    try
    {
      if(m_normalizeTransform!=null)
      {
        String qry = QRY_DENORMALIZED_CLASSIFICATION_NUMERICAL_COEFFICIENT;
        // Same quote doubling as in getCoefficients before {0} receives the normalization table
        // name.
        qry = java.text.MessageFormat.format(qry.replaceAll("'", "''"),
                      new String[] { m_normalizeTransform.getNormalizationDefinitionTable()});
        pStmt = dbConn.prepareCall(qry);
        pStmt.setString(1, m_model.getName());
        pStmt.setObject(2, targetValue);
        pStmt.setString(3, numericalAttrName);
      }
      else
      {
        pStmt = dbConn.prepareCall(QRY_CLASSIFICATION_NUMERICAL_COEFFICIENT);
        pStmt.setString(1, m_model.getName());
        pStmt.setObject(2, targetValue);
        pStmt.setString(3, numericalAttrName);
      }

      rs = pStmt.executeQuery();
      coefNumVal=null;
      
      if(rs.next())
      {
        coefNumVal = rs.getBigDecimal("coefficient");
      }
      
      // When no row comes back, the same two-class rule applies: a two-class model negates the
      // other class's weight, and any other model reports not found.
      if(coefNumVal==null)
      {
      CategorySet targetSet = ((OraClassificationModel) m_model).getTargetCategorySet(); 
      Object[] targets = targetSet.getValues();
      
      // binary model: look up the other target's coefficient and negate it
      if(targets.length ==2)
      {
        for (int i=0;i<targets.length;i++)
        {       
          if(!targetValue.toString().equals(targets[i].toString())){
            targetValue=targets[i];
            break;
          }
        }
        
        try
        {
          rs.close();
          pStmt.close();
          // The retry rebuilds the same normalized or raw query as the first attempt, so the
          // negated weight is on the same scale as a direct hit.
          if(m_normalizeTransform!=null)
          {
            String qry = QRY_DENORMALIZED_CLASSIFICATION_NUMERICAL_COEFFICIENT;
            qry = java.text.MessageFormat.format(qry.replaceAll("'", "''"),
                          new String[] { m_normalizeTransform.getNormalizationDefinitionTable()});
            pStmt = dbConn.prepareCall(qry);
            pStmt.setString(1, m_model.getName());
            pStmt.setObject(2, targetValue);
            pStmt.setString(3, numericalAttrName);
          }
          else
          {
            pStmt = dbConn.prepareCall(QRY_CLASSIFICATION_NUMERICAL_COEFFICIENT);
            pStmt.setString(1, m_model.getName());
            pStmt.setObject(2, targetValue);
            pStmt.setString(3, numericalAttrName);
          }
    
          rs = pStmt.executeQuery();
          
          coefNumVal = null;
          
          if(rs.next())
          {
            coefNumVal = rs.getBigDecimal("coefficient");
          }
          if(coefNumVal == null)
          {
            createException(OraJDMBundleKeys.JDM_ENTRY_NOT_FOUND, new String[] { "coefficient", "model", "details" }, null);
          }
          
          // Example: a scaled weight of 0.4 stored for the other class is returned as -0.4.
          coefNumVal=new BigDecimal(coefNumVal.doubleValue()*-1.0);       
          
        }
        catch(SQLException sqlExp)
        {
          // Wraps the SQL failure from the retry in a JDMException naming the numerical overload.
          throw new JDMException(1,
                                 "Failed in OraSVMClassificationModelDetail.getCoefficient" +
                                 "(targetValue, numericalAttrName) method.");
        }
        finally
        {
          try
          {
            if(rs != null)
            {
              rs.close();
            }
          }
          catch(SQLException sqlExp)
          {//ignore
          }
          try
          {
            if(pStmt != null)
            {
              pStmt.close();
            }
          }
          catch(SQLException sqlExp)
          {//ignore
          }
        }
          
      }
      else{
        // throw exception
        createException(OraJDMBundleKeys.JDM_ENTRY_NOT_FOUND, new String[] {"coefficient", "model", "details"}, null);
      }
      }
      // Converts the BigDecimal from the query, or its negation, to the double the interface
      // returns.
      return coefNumVal.doubleValue();
    }
    catch(SQLException sqlExp)
    {
      throw new JDMException(1,
                             "Failed in OraSVMClassificationModelDetail.getCoefficient" +
                             "(targetValue, numericalAttrName) method.");
    }
    finally
    {
      try
      {
        if(rs != null)
        {
          rs.close();
        }
      }
      catch(SQLException sqlExp)
      {//ignore
      }
      try
      {
        if(pStmt != null)
        {
          pStmt.close();
        }
      }
      catch(SQLException sqlExp)
      {//ignore
      }
    }

  } //getCoefficient

  /**
   * Returns the intercept of one target class, stored as the attribute_set row with a null
   * attribute name. With normalization, the query subtracts the sum of weight*shift/scale over the
   * normalized attributes. For example, raw bias 1 and one attribute with weight 2, shift 10 and
   * scale 5 give 1 - 4 = -3.
   */
  public double getBias(Object targetValue) throws JDMException
  {
    getValidationHandler().validateNotNull (targetValue, "targetValue");
    Connection dbConn = getDatabaseConnection();
    PreparedStatement pStmt = null;
    ResultSet         rs    = null;
    BigDecimal        biasVal;

    try
    {
      if(m_normalizeTransform!=null)
      {
        String qry = QRY_DENORMALIZED_CLASSIFICATION_BIAS;
        // The denormalized bias text uses named placeholders: the table name is inserted as text,
        // and the model and target slots become parameter markers.
        qry = OraStringUtils.getReplacedString(qry, "<norm_table_name>", m_normalizeTransform.getNormalizationDefinitionTable());
        qry = OraStringUtils.getReplacedString(qry, "<model_name>", "?");
        qry = OraStringUtils.getReplacedString(qry, "<target>", "?");
        pStmt = dbConn.prepareStatement(qry);
        // Markers are bound in text order: the model name for the outer and then the inner
        // get_model_details_svm call, then the target for the inner and then the outer t.class
        // filter.
        pStmt.setString(1, m_model.getName());
        pStmt.setString(2, m_model.getName());
        pStmt.setObject(3, targetValue);
        pStmt.setObject(4, targetValue);
      }
      else {
      // QRY_CLASSIFICATION_BIAS is static and setup102 never reassigns it, so every instance uses
      // the same raw bias text.
      pStmt = dbConn.prepareCall(QRY_CLASSIFICATION_BIAS);
      pStmt.setString(1, m_model.getName());
      pStmt.setObject(2, targetValue);
      }
      rs = pStmt.executeQuery();
      
      biasVal = null;
      
      if(rs.next())
      {
        biasVal = rs.getBigDecimal("bias");
      }
      
      if(biasVal==null)
      {
      CategorySet targetSet = ((OraClassificationModel) m_model).getTargetCategorySet(); 
      Object[] targets = targetSet.getValues();
      
      // binary model: look up the other target's bias and negate it
      if(targets.length ==2)
      {
        for (int i=0;i<targets.length;i++)
        {
          // Unlike the coefficient methods, this comparison ignores case: with targets {"Yes",
          // "No"} and a request for "yes", "Yes" counts as equal and "No" is chosen.
          if(!targetValue.toString().equalsIgnoreCase(targets[i].toString())){
            targetValue=targets[i];
            break;
          }
        }
        
        try
        {
            rs.close();
            pStmt.close();
            if(m_normalizeTransform!=null)
            {
              String qry = QRY_DENORMALIZED_CLASSIFICATION_BIAS;
              qry = OraStringUtils.getReplacedString(qry, "<norm_table_name>", m_normalizeTransform.getNormalizationDefinitionTable());
              qry = OraStringUtils.getReplacedString(qry, "<model_name>", "?");
              qry = OraStringUtils.getReplacedString(qry, "<target>", "?");
              pStmt = dbConn.prepareStatement(qry);
              pStmt.setString(1, m_model.getName());
              pStmt.setString(2, m_model.getName());
              pStmt.setObject(3, targetValue);
              pStmt.setObject(4, targetValue);
            } else {
            pStmt = dbConn.prepareCall(QRY_CLASSIFICATION_BIAS);
            pStmt.setString(1, m_model.getName());
            pStmt.setObject(2, targetValue);
            }
            rs = pStmt.executeQuery();
            
            biasVal = null;
            
            if(rs.next())
            {
              biasVal = rs.getBigDecimal("bias");
            }
            if(biasVal == null)
            {
              createException(OraJDMBundleKeys.JDM_ENTRY_NOT_FOUND, new String[] { "bias", "model", "details" }, null);
            }
            // With normalization active, the other class's denormalized bias is what gets negated,
            // matching the first attempt's scale.
            biasVal=new BigDecimal(biasVal.doubleValue()*-1.0);
            
        }
        catch(SQLException sqlExp)
        {
          throw new JDMException(1,
                                 "Failed in OraSVMClassificationModelDetail.getBias" +
                                 "(targetValue) method.");
        }
        finally
        {
          try
          {
            if(rs != null)
            {
              rs.close();
            }
          }
          catch(SQLException sqlExp)
          {//ignore
          }
          try
          {
            if(pStmt != null)
            {
              pStmt.close();
            }
          }
          catch(SQLException sqlExp)
          {//ignore
          }
        }
        
      }
      else{
        // A model with other than two classes and no bias row for this class is reported as not
        // found.
        createException(OraJDMBundleKeys.JDM_ENTRY_NOT_FOUND, new String[] { "bias", "model", "details" }, null);
      }
    }
      return biasVal.doubleValue();
    }
    catch(SQLException sqlExp)
    {
      throw new JDMException(1,
                             "Failed in OraSVMClassificationModelDetail.getBias" +
                             "(targetValue) method.");
    }
    finally
    {
      try
      {
        if(rs != null)
        {
          rs.close();
        }
      }
      catch(SQLException sqlExp)
      {//ignore
      }
      try
      {
        if(pStmt != null)
        {
          pStmt.close();
        }
      }
      catch(SQLException sqlExp)
      {//ignore
      }
    }

  } //getBias

  /**
   * On a 10.2 database, replaces the coefficient and bias queries with forms
   * that match attributes by name only, without attribute sub-names.
   */
  private void setup102()
  {
    // These query fields belong to this instance, so only an instance that sees a 10.2 database
    // uses the 10.2 forms.
    if(is102())
    { 
      // The default forms match an attribute ADDR with subname CITY only when the caller passes
      // ADDR.CITY; these forms compare s.attribute_name directly, so the caller passes ADDR.
      QRY_CLASSIFICATION_NUMERICAL_COEFFICIENT =
      "SELECT s.coefficient FROM TABLE(dbms_data_mining.get_model_details_svm(?)) t, TABLE(t.attribute_set) s " + 
      "WHERE t.class = ? AND s.attribute_name = ? AND s.attribute_value IS NULL";
      
      QRY_CLASSIFICATION_CATEGORICAL_COEFFICIENT =
      "SELECT s.coefficient FROM TABLE(dbms_data_mining.get_model_details_svm(?)) t, TABLE(t.attribute_set) s " + 
      "WHERE t.class = ? AND s.attribute_name = ? AND s.attribute_value = ?"; 
      
      // Matches the default bias text apart from whitespace; it is reassigned together with the
      // other instance fields.
      QRY_DENORMALIZED_CLASSIFICATION_BIAS =
      "SELECT (s.coefficient - de_norm.sum_coefficient) as bias "+
      " FROM TABLE(dbms_data_mining.get_model_details_svm(<model_name>)) t, "+
      "      TABLE(t.attribute_set) s, "+
      "      (SELECT SUM(s.coefficient * n.shift / n.scale) as sum_coefficient "+
      "        FROM TABLE(dbms_data_mining.get_model_details_svm(<model_name>)) t, "+
      "             TABLE(t.attribute_set) s, <norm_table_name> n "+
      "        WHERE t.class = <target> "+
      "        AND s.attribute_name IS NOT NULL AND n.COL = s.attribute_name "+
      "        AND n.scale <> 0) de_norm "+
      " WHERE t.class = <target> AND s.attribute_name IS NULL";
      
      // {0} still stands for the normalization table, filled by MessageFormat in getCoefficient.
      QRY_DENORMALIZED_CLASSIFICATION_NUMERICAL_COEFFICIENT =
      "SELECT s.coefficient/n.scale as coefficient FROM TABLE(dbms_data_mining.get_model_details_svm(?)) t, TABLE(t.attribute_set) s, {0} n "+
      "WHERE t.class = ? AND s.attribute_name = ? AND s.attribute_value IS NULL AND n.col = s.attribute_name and n.scale <> 0";
      
      // The outer join (+) on n.col keeps attributes that have no normalization row, and
      // nvl(n.scale, 1) leaves their coefficients unscaled.
      QRY_DENORMALIZED_CLASSIFICATION_COEFFICIENTS_PER_ATTR =
      "SELECT s.attribute_value, s.coefficient/nvl(n.scale, 1) as coefficient "+
      " FROM TABLE(dbms_data_mining.get_model_details_svm(?)) t, TABLE(t.attribute_set) s, {0} n "+
      "WHERE t.class = ? AND s.attribute_name = n.col (+) AND s.attribute_name = ? "+
      "ORDER BY abs(coefficient) DESC, s.attribute_value";
      
      QRY_CLASSIFICATION_COEFFICIENTS_PER_ATTR =
      "SELECT s.attribute_value, s.coefficient FROM TABLE(dbms_data_mining.get_model_details_svm(?)) t, TABLE(t.attribute_set) s "+
      "WHERE t.class = ? AND s.attribute_name = ? "+
      "ORDER BY abs(s.coefficient) DESC, s.attribute_value";
    }
  }
  
  // classification queries, matching attributes by name and sub-name
  private static String QRY_CLASSIFICATION_BIAS =
      "SELECT s.coefficient as bias FROM TABLE(dbms_data_mining.get_model_details_svm(?)) t, TABLE(t.attribute_set) s "+
      "WHERE t.class = ? AND s.attribute_name IS NULL";
  
  /**
   * The default forms build name.subname through NVL2 when a subname exists and use the bare name
   * otherwise; the attribute_value IS NULL filter selects the numerical weight row.
   */
  private String QRY_CLASSIFICATION_NUMERICAL_COEFFICIENT =
    "SELECT s.coefficient FROM TABLE(dbms_data_mining.get_model_details_svm(?)) t, TABLE(t.attribute_set) s "+
    "WHERE t.class = ? AND NVL2(s.attribute_subname, s.attribute_name || '.' || s.attribute_subname, s.attribute_name) = ? AND s.attribute_value IS NULL";
  
  /**
   * Adds a fourth parameter, the category, compared with s.attribute_value.
   */
  private String QRY_CLASSIFICATION_CATEGORICAL_COEFFICIENT =
    "SELECT s.coefficient FROM TABLE(dbms_data_mining.get_model_details_svm(?)) t, TABLE(t.attribute_set) s "+
    "WHERE t.class = ? AND NVL2(s.attribute_subname, s.attribute_name || '.' || s.attribute_subname, s.attribute_name) = ? AND s.attribute_value = ?";
  
  /**
   * getBias replaces <model_name>, <target> and <norm_table_name>; the subquery skips scale 0, so
   * the shift term never divides by zero.
   */
  private String QRY_DENORMALIZED_CLASSIFICATION_BIAS =
      "SELECT (s.coefficient - de_norm.sum_coefficient) as bias "+
      " FROM TABLE(dbms_data_mining.get_model_details_svm(<model_name>)) t, "+
      "      TABLE(t.attribute_set) s, "+
      "      (SELECT SUM(s.coefficient * n.shift / n.scale) as sum_coefficient "+
      "        FROM TABLE(dbms_data_mining.get_model_details_svm(<model_name>)) t, "+
      "             TABLE(t.attribute_set) s, <norm_table_name> n "+
      "        WHERE t.class = <target> "+
      "        AND s.attribute_name IS NOT NULL AND n.COL = s.attribute_name "+
      "         AND n.scale <> 0) de_norm "+
      " WHERE t.class = <target> AND s.attribute_name IS NULL";
  
  /**
   * The quoted '.' in this text is why callers double single quotes before MessageFormat fills
   * {0}.
   */
  private String QRY_DENORMALIZED_CLASSIFICATION_NUMERICAL_COEFFICIENT =
      "SELECT s.coefficient/n.scale as coefficient FROM TABLE(dbms_data_mining.get_model_details_svm(?)) t, TABLE(t.attribute_set) s, {0} n "+
      "WHERE t.class = ? AND NVL2(s.attribute_subname, s.attribute_name || '.' || s.attribute_subname, s.attribute_name) = ? AND s.attribute_value IS NULL "+
      "AND n.col = s.attribute_name   and n.scale <> 0";
  
  /**
   * Sorted by absolute scaled coefficient, then attribute value, which gives the order that
   * getCoefficients preserves in its map.
   */
  private String QRY_DENORMALIZED_CLASSIFICATION_COEFFICIENTS_PER_ATTR =
      "SELECT s.attribute_value, s.coefficient/nvl(n.scale, 1) as coefficient "+
      " FROM TABLE(dbms_data_mining.get_model_details_svm(?)) t, TABLE(t.attribute_set) s, {0} n "+
      "WHERE t.class = ? AND s.attribute_name = n.col (+) AND NVL2(s.attribute_subname, s.attribute_name || '.' || s.attribute_subname, s.attribute_name) = ? "+
      "ORDER BY abs(coefficient) DESC, s.attribute_value";
  
  /**
   * Raw form of the per-attribute query, sorted by absolute stored coefficient and then attribute
   * value.
   */
  private String QRY_CLASSIFICATION_COEFFICIENTS_PER_ATTR =
      "SELECT s.attribute_value, s.coefficient FROM TABLE(dbms_data_mining.get_model_details_svm(?)) t, TABLE(t.attribute_set) s "+
      "WHERE t.class = ? AND NVL2(s.attribute_subname, s.attribute_name || '.' || s.attribute_subname, s.attribute_name) = ? "+
      "ORDER BY abs(s.coefficient) DESC, s.attribute_value";
  
} //OraSVMClassificationModelDetail
