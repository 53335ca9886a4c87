/*
 * Reads the bias and coefficients of an SVM regression model from the database and returns them as
 * doubles or as an ordered map. Each getter picks a SQL string from the instance's query fields.
 * When a normalization transform is present, the getter fills the {0}..{2} slots with the
 * normalization definition table and the quoted target attribute, so values come back on the
 * original data scale. The constructor calls setup102, which swaps in other query text when
 * is102() holds. getCoefficients keeps its statement and result set in fields that close() and
 * finalize() also release, while the other getters close theirs in finally blocks.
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
import javax.datamining.modeldetail.svm.SVMRegressionModelDetail;
import javax.datamining.supervised.regression.RegressionModel;

import oracle.dmt.jdm.base.OraModel;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.transform.normalize.OraNormalizeTransformImpl;
import oracle.dmt.jdm.utils.OraStringUtils;

/**
 * Implements SVMRegressionModelDetail on top of OraSVMModelDetail, which supplies m_model,
 * m_normalizeTransform, the database connection and the validation handler used below.
 */
public class OraSVMRegressionModelDetail extends OraSVMModelDetail implements SVMRegressionModelDetail
{
	/**
	 * Constructor
	 */
	public OraSVMRegressionModelDetail(OraConnection dmeConn, 
									   OraModel model,
									   OraNormalizeTransformImpl normalizeTransform)throws JDMException
	{
		super(dmeConn,model, normalizeTransform);
		// Instance field initializers have already run when super() returns, so setup102
		// overwrites the default query strings instead of being overwritten by them.
		setup102();
	}//constructor
	
	public double getCoefficient(String categoricalAttrName, Object categoryValue) throws JDMException 
	{
		getValidationHandler().validateTableColumnName(categoricalAttrName, "categoricalAttrName");
		getValidationHandler().validateCategory(categoryValue, "categoryValue");		
		Connection dbConn = getDatabaseConnection();
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		try
		{
			String qry = QRY_REGRESSION_CATEGORICAL_COEFFICIENT;
			if(m_normalizeTransform != null)
			{
				String targetAttribute = ((RegressionModel)m_model).getTargetAttributeName();
				// Wraps the base query as subquery c and joins it to the single normalization row
				// for the target, so the coefficient is multiplied only by target.scale and gets
				// no per-attribute scale; 0.2 with target scale 10 returns 2.0. Every quote in the
				// combined text is doubled first because MessageFormat treats a single quote as a
				// quoting character; formatting turns the pairs back into single quotes. The
				// arguments are inserted as-is, so the target name arrives as a SQL literal with
				// its own quotes doubled.
				qry = java.text.MessageFormat.format(("SELECT c.coefficient*target.scale as coefficient FROM (" + qry +
				                                      ") c, (SELECT * FROM {0} WHERE COL = {1}) target").replaceAll("'", "''"),
				                                     new String[]{
				                                        m_normalizeTransform.getNormalizationDefinitionTable(),
				                                        "'"+OraStringUtils.getReplacedString(targetAttribute, "'", "''")+"'"}
				                                    );
			}
			// All three ? markers sit inside the base query, so the binding order is model name,
			// attribute name, category value whether or not the query was wrapped.
			pStmt = dbConn.prepareCall(qry);
			pStmt.setString(1, m_model.getName());
			pStmt.setString(2, categoricalAttrName);
			pStmt.setObject(3, categoryValue);			
			rs = pStmt.executeQuery();
			BigDecimal coefCatVal = null;
			// Only the first row is read; no row, or a null coefficient, leads to createException
			// with the entry-not-found key.
			if(rs.next())
				coefCatVal = rs.getBigDecimal("coefficient");
			if(coefCatVal == null)
			{
				createException(OraJDMBundleKeys.JDM_ENTRY_NOT_FOUND, new String[]{"coefficient", "model", "details"}, null);
			}
			return coefCatVal.doubleValue();
		}
		catch(SQLException sqlExp)
		{
			// Any SQLException becomes a JDMException with code 1 and a message naming this
			// overload.
			throw new JDMException(1,
								   "Failed in " +
								   "OraSVMRegressionModelDetail.getCoefficient(categoricalAttrName, categoryValue) " +
								   "method.");
		}
		finally
		{
			// Each close has its own try, so a failure closing the result set still lets the
			// statement be closed.
			try
			{
				if(rs!=null) rs.close();
			}
			catch(SQLException sqlExp){}
			try
			{
				if(pStmt!=null) pStmt.close();
			}
			catch(SQLException sqlExp){}
		}
	}//getCoefficient(String, Object)

	public double getCoefficient(String numericalAttrName) throws JDMException 
	{
		getValidationHandler().validateTableColumnName(numericalAttrName, "numericalAttrName");
		Connection dbConn = getDatabaseConnection();
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		try
		{
      if(m_normalizeTransform != null)
      {
        String qry = QRY_DENORMALIZED_REGRESSION_NUMERICAL_COEFFICIENT;
        String targetAttribute = ((RegressionModel)m_model).getTargetAttributeName();

        // The denormalized query also divides by the attribute's own scale: coefficient 3, target
        // scale 10, attribute scale 2 gives 3*10/2 = 15. {0} and {1} both receive the definition
        // table and {2} the quoted target name. The inner join on n.col with n.scale <> 0 means an
        // attribute missing from that table, or one with zero scale, returns no row and takes the
        // not-found path.
        qry = java.text.MessageFormat.format(qry.replaceAll("'", "''"), 
                                                 new String[]{
                                                    m_normalizeTransform.getNormalizationDefinitionTable(), 
								    m_normalizeTransform.getNormalizationDefinitionTable(),
								    "'"+OraStringUtils.getReplacedString(targetAttribute, "'", "''")+"'"}
                                              );

        pStmt = dbConn.prepareCall(qry);
			  pStmt.setString(1, m_model.getName());
			  pStmt.setString(2, numericalAttrName);			  
      }
      else
      {			
  			// Without a transform the raw model coefficient is returned unscaled.
  			pStmt = dbConn.prepareCall(QRY_REGRESSION_NUMERICAL_COEFFICIENT);
	  		pStmt.setString(1, m_model.getName());
			  pStmt.setString(2, numericalAttrName);
      }
			rs = pStmt.executeQuery();
			BigDecimal coefNumVal = null;
			if(rs.next())
				coefNumVal = rs.getBigDecimal("coefficient");
			if(coefNumVal == null)
			{
				createException(OraJDMBundleKeys.JDM_ENTRY_NOT_FOUND, new String[]{"coefficient", "model", "details"}, null);
			}
			return coefNumVal.doubleValue() ;
		}
		catch(SQLException sqlExp)
		{
			throw new JDMException(1,
								   "Failed in " +
								   "OraSVMRegressionModelDetail.getCoefficient(numericalAttrName) " +
								   "method.");			
		}
		finally
		{
			try
			{
				if(rs!=null) rs.close();
			}
			catch(SQLException sqlExp){}
			try
			{
				if(pStmt!=null) pStmt.close();
			}
			catch(SQLException sqlExp){}
		}
	}//getCoefficiet(String)

	/**
	 * Held in fields rather than locals so that close() and finalize() can reach them.
	 */
	private PreparedStatement m_qryStmt = null;
	private ResultSet m_rs = null;

	public Map getCoefficients(String attrName) 
	{
		Connection dbConn = getDatabaseConnection();
		getValidationHandler().validateTableColumnName(attrName, "attrName");
		Map coefficientsMap = null;
		try
		{
			if(m_normalizeTransform != null)
			{
                String qry = QRY_DENORMALIZED_REGRESSION_ALL_COEFFICIENTS_PER_ATTR;
                String targetAttribute = ((RegressionModel)m_model).getTargetAttributeName();

                // Fills the same three slots as the numerical case. The outer join (+) with
                // nvl(n.scale, 1) keeps attributes that have no normalization row, dividing them
                // by 1 so only target.scale applies.
                qry = java.text.MessageFormat.format(qry.replaceAll("'", "''"), 
                                                         new String[]{
                                                            m_normalizeTransform.getNormalizationDefinitionTable(), 
                                    m_normalizeTransform.getNormalizationDefinitionTable(),
                                    "'"+OraStringUtils.getReplacedString(targetAttribute, "'", "''")+"'"}
                                                      );

        m_qryStmt = dbConn.prepareCall(qry);
			  m_qryStmt.setString(1, m_model.getName());
			  m_qryStmt.setString(2, attrName);
      }
			else
			{
				m_qryStmt = dbConn.prepareCall(QRY_REGRESSION_ALL_COEFFICIENTS_PER_ATTR);				
			  m_qryStmt.setString(1, m_model.getName());
			  m_qryStmt.setString(2, attrName);
			}
			m_rs = m_qryStmt.executeQuery();
			// The LinkedHashMap keeps the query's order: the largest absolute coefficient first,
			// with ties broken by attribute value. For example, -5 comes before 3. Each key is
			// attribute_value, which is null for a numerical attribute's row, and LinkedHashMap
			// accepts a null key.
			coefficientsMap = new LinkedHashMap();
			while(m_rs.next())
			{
				coefficientsMap.put(m_rs.getObject(1), m_rs.getBigDecimal(2));
			}
		}
		catch(SQLException sqlExp)
		{
			// This method declares no checked exception, so a SQLException is reported through
			// createRuntimeException with the SQLException passed as the cause.
			createRuntimeException(OraJDMBundleKeys.JDMR_RUNTIME_GENERIC_ERROR, null, sqlExp);
		}
		finally
		{
			// The fields are closed here as well, so after a normal return they still refer to
			// closed objects.
			try
			{
				if(m_rs!=null) m_rs.close();
			}
			catch(SQLException sqlExp){}
			try
			{
				if(m_qryStmt!=null) m_qryStmt.close();
			}
			catch(SQLException sqlExp){}
		}
		return coefficientsMap;
	}//getCoefficients(String)

	public void close() 
	{
		try
		{
			// Calling close on an already closed JDBC ResultSet or Statement has no effect, so
			// this may follow getCoefficients or be called more than once.
			if(m_rs!=null) m_rs.close();
		}
		catch(SQLException sqlExp){}
		try
		{
			if(m_qryStmt!=null) m_qryStmt.close();
		}
		catch(SQLException sqlExp){}
	}//close()

	public void finalize()
	{
		// Releases the held statement and result set when the object is garbage-collected.
		close();
	}//finalize()

	public double getBias() throws JDMException 
	{
		Connection dbConn = getDatabaseConnection();
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		try
		{
			// The denormalized bias is coefficient * target.scale + target.shift minus target.scale
			// times the sum of coefficient * shift / scale over the normalized attributes. For
			// example, 0.5 * 10 + 2 = 7, and with one attribute of coefficient 3, shift 4, scale 2
			// the sum is 6, times 10 is 60, giving -53.
			if(m_normalizeTransform != null)
			{
                String targetAttribute = ((RegressionModel)m_model).getTargetAttributeName();
                
                String qry = QRY_DENORMALIZED_REGRESSION_BIAS;
                qry = java.text.MessageFormat.format(qry.replaceAll("'", "''"), 
                                                         new String[]{
                                                            m_normalizeTransform.getNormalizationDefinitionTable(), 
                                    m_normalizeTransform.getNormalizationDefinitionTable(),
                                    "'"+OraStringUtils.getReplacedString(targetAttribute, "'", "''")+"'"}
                                                      );


        // Both ? markers take the model name because the query reads the model details twice: once
        // for the bias row and once inside de_norm for the shift sum.
        pStmt = dbConn.prepareCall(qry);
				pStmt.setString(1, m_model.getName());
				pStmt.setString(2, m_model.getName());				
			}
			else
			{
				// The bias is the attribute_set row whose attribute_name is null.
				pStmt = dbConn.prepareCall(QRY_REGRESSION_BIAS);
				pStmt.setString(1, m_model.getName());
			}
			rs = pStmt.executeQuery();
			BigDecimal biasVal = null;
			if(rs.next())
				biasVal = rs.getBigDecimal("bias");
			// A missing row or a null bias leads to createException with the entry-not-found key.
			if(biasVal == null)
			{
				createException(OraJDMBundleKeys.JDM_ENTRY_NOT_FOUND, new String[]{"bias", "model", "details"}, null);
			}
			return biasVal.doubleValue();
		}
		catch(SQLException sqlExp)
		{
			throw new JDMException(1,
								   "Failed in " +
								   "OraSVMRegressionModelDetail.getBias() " +
								   "method.");
				
		}
		finally
		{
			try
			{
				if(rs!=null) rs.close();
			}
			catch(SQLException sqlExp){}
			try
			{
				if(pStmt!=null) pStmt.close();
			}
			catch(SQLException sqlExp){}
		}		
	}//getBias()

	/**
	 * This function sets up 102 version of query strings.
	 * 
	 * It overrides the default query strings with 102 ones
	 * if database connection's version is 'oracle 10g release 2'
	 */
	private void setup102()
	{
		// The replacement queries compare s.attribute_name alone with the bound name, whereas the
		// defaults compare the NVL2-built name. QRY_REGRESSION_BIAS does no name match and is left
		// unchanged.
		if(is102())
		{
			QRY_REGRESSION_NUMERICAL_COEFFICIENT = 
				"SELECT s.coefficient FROM TABLE(dbms_data_mining.get_model_details_svm(?)) t, TABLE(t.attribute_set) s " +
				"WHERE s.attribute_name = ? AND s.attribute_value IS NULL";
			QRY_REGRESSION_CATEGORICAL_COEFFICIENT = 
				"SELECT s.coefficient FROM TABLE(dbms_data_mining.get_model_details_svm(?)) t, TABLE(t.attribute_set) s " +
                                "WHERE s.attribute_name = ? AND s.attribute_value = ?";		

      		QRY_DENORMALIZED_REGRESSION_BIAS = 
				"SELECT ((s.coefficient*target.scale + target.shift) - target.scale * de_norm.sum_coefficient) as bias " +
				" FROM TABLE(dbms_data_mining.get_model_details_svm(?)) t, " +
                                "      TABLE(t.attribute_set) s, " +
				"      (SELECT nvl(SUM(s.coefficient * n.shift / n.scale), 0) as sum_coefficient " +
                                "        FROM TABLE(dbms_data_mining.get_model_details_svm(?)) t, " +
                                "             TABLE(t.attribute_set) s, {0} n " +
                                "        WHERE s.attribute_name IS NOT NULL AND n.COL = s.attribute_name " +
                                "        AND n.scale <> 0) de_norm, " +
                                "      (SELECT * FROM {1} WHERE COL = {2}) target " +
                                " WHERE s.attribute_name IS NULL";

			QRY_DENORMALIZED_REGRESSION_NUMERICAL_COEFFICIENT = 
			  "SELECT s.coefficient*target.scale/n.scale as coefficient " +
              " FROM TABLE(dbms_data_mining.get_model_details_svm(?)) t, " +
			  "      TABLE(t.attribute_set) s, " +
			  "      {0} n, " +
              "      (SELECT * FROM {1} WHERE COL = {2}) target " +
			  " WHERE s.attribute_name = ? " +
			  "  AND s.attribute_value IS NULL " +
			  "  AND n.col = s.attribute_name " +
			  "  AND n.scale <> 0";

			  // As in the default, the outer join keeps unnormalized attributes, but the name is
			  // matched on attribute_name alone.
			  QRY_DENORMALIZED_REGRESSION_ALL_COEFFICIENTS_PER_ATTR = 
			  "SELECT s.attribute_value, s.coefficient*target.scale/nvl(n.scale, 1) as coefficient " +
              " FROM TABLE(dbms_data_mining.get_model_details_svm(?)) t, " +
			  "      TABLE(t.attribute_set) s, " +
			  "      {0} n, " +
              "      (SELECT * FROM {1} WHERE COL = {2}) target " +
			  " WHERE s.attribute_name = n.col (+) and s.attribute_name=? " +
			  "ORDER BY abs(coefficient) DESC, s.attribute_value";

			  QRY_REGRESSION_ALL_COEFFICIENTS_PER_ATTR = 
			  "SELECT s.attribute_value, s.coefficient FROM TABLE(dbms_data_mining.get_model_details_svm(?)) t, " +
			  "TABLE(t.attribute_set) s WHERE s.attribute_name=? ORDER BY abs(coefficient) DESC, s.attribute_value";
		}
	}//setup102()	

  /**
   * The fields that setup102 replaces are not static, so a change made by setup102 affects only
   * this instance.
   */
  private static String QRY_REGRESSION_BIAS = 
		"SELECT s.coefficient as bias FROM TABLE(dbms_data_mining.get_model_details_svm(?)) t, TABLE(t.attribute_set) s " +
		"WHERE s.attribute_name IS NULL";
  /**
   * Matches attribute_name || '.' || attribute_subname when the subname is not null, otherwise
   * attribute_name alone, so attribute A with subname B must be asked for as "A.B". The
   * attribute_value IS NULL condition selects the numerical coefficient row.
   */
  private String QRY_REGRESSION_NUMERICAL_COEFFICIENT = 
		"SELECT s.coefficient FROM TABLE(dbms_data_mining.get_model_details_svm(?)) t, TABLE(t.attribute_set) s " +
		"WHERE NVL2(s.attribute_subname, s.attribute_name || '.' || s.attribute_subname, s.attribute_name) = ? AND s.attribute_value IS NULL";
  /**
   * Uses the same name rule as the numerical query, and additionally requires attribute_value to
   * equal the bound category.
   */
  private String QRY_REGRESSION_CATEGORICAL_COEFFICIENT = 
		"SELECT s.coefficient FROM TABLE(dbms_data_mining.get_model_details_svm(?)) t, TABLE(t.attribute_set) s " +
                "WHERE NVL2(s.attribute_subname, s.attribute_name || '.' || s.attribute_subname, s.attribute_name) = ? AND s.attribute_value = ?";

  /**
   * A MessageFormat template: {0} and {1} are filled in getBias, and the two ? markers are bound
   * at execution.
   */
  private String QRY_DENORMALIZED_REGRESSION_BIAS = 
		"SELECT ((s.coefficient*target.scale + target.shift) - target.scale * de_norm.sum_coefficient) as bias " +
		" FROM TABLE(dbms_data_mining.get_model_details_svm(?)) t, " +
                "      TABLE(t.attribute_set) s, " +
		"      (SELECT nvl(SUM(s.coefficient * n.shift / n.scale), 0) as sum_coefficient " +
                "        FROM TABLE(dbms_data_mining.get_model_details_svm(?)) t, " +
                "             TABLE(t.attribute_set) s, {0} n " +
                "        WHERE s.attribute_name IS NOT NULL AND n.COL = s.attribute_name " +
                "         AND n.scale <> 0) de_norm, " +
                "      (SELECT * FROM {1} WHERE COL = {2}) target " +
                " WHERE s.attribute_name IS NULL";

  /**
   * The normalization row is joined on attribute_name only, so an attribute with a subname is
   * scaled by its parent name's entry.
   */
  private String QRY_DENORMALIZED_REGRESSION_NUMERICAL_COEFFICIENT = 
    "SELECT s.coefficient*target.scale/n.scale as coefficient " +
    " FROM TABLE(dbms_data_mining.get_model_details_svm(?)) t, " +
    "      TABLE(t.attribute_set) s, " +
    "      {0} n, " +
    "      (SELECT * FROM {1} WHERE COL = {2}) target " +
    " WHERE NVL2(s.attribute_subname, s.attribute_name || '.' || s.attribute_subname, s.attribute_name) = ? " +
    "  AND s.attribute_value IS NULL " +
    "  AND n.col = s.attribute_name  " +
    "  AND n.scale <> 0";


  /**
   * Rows come back largest absolute coefficient first, which sets the iteration order of the map
   * in getCoefficients.
   */
  private String QRY_DENORMALIZED_REGRESSION_ALL_COEFFICIENTS_PER_ATTR = 
    "SELECT s.attribute_value, s.coefficient*target.scale/nvl(n.scale, 1) as coefficient " +
    " FROM TABLE(dbms_data_mining.get_model_details_svm(?)) t, " +
    "      TABLE(t.attribute_set) s, " +
    "      {0} n, " +
    "      (SELECT * FROM {1} WHERE COL = {2}) target " +
    " WHERE s.attribute_name = n.col (+) and NVL2(s.attribute_subname, s.attribute_name || '.' || s.attribute_subname, s.attribute_name)=? " +
    "ORDER BY abs(coefficient) DESC, s.attribute_value";

  /**
   * The undenormalized per-attribute query uses the same NVL2 name rule and ordering as the
   * denormalized one.
   */
  private String QRY_REGRESSION_ALL_COEFFICIENTS_PER_ATTR = 
    "SELECT s.attribute_value, s.coefficient FROM TABLE(dbms_data_mining.get_model_details_svm(?)) t, " +
    "TABLE(t.attribute_set) s WHERE NVL2(s.attribute_subname, s.attribute_name || '.' || s.attribute_subname, s.attribute_name)=? ORDER BY abs(coefficient) DESC, s.attribute_value";
}//OraSVMRegressionModelDetail
