/*
 * Reads a feature extraction model's details by running queries over
 * dbms_data_mining.get_model_details_nmf for the model's name, and turns the rows into OraFeature
 * objects, attribute name lists and value-to-coefficient maps. Each query method prepares a
 * statement, binds the model name first and then its other parameters in order, walks the result
 * set, and closes the result set and then the statement in finally, ignoring close errors. The
 * constructor calls setup102, which, when is102() holds, swaps this instance's three
 * instance-level query strings for forms that read attribute_name alone instead of joining
 * attribute_name and attribute_subname with a dot.
 */
package oracle.dmt.jdm.featureextraction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.base.ModelDetail;

import oracle.dmt.jdm.OraMiningFunction;
import oracle.dmt.jdm.base.OraModel;
import oracle.dmt.jdm.data.OraAttributeCoefficient;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * OraFeatureExtractionModel is a JAVA representation of a
 * Feature Extraction Model.
 *
 * @see     oracle.dmt.jdm.featureextraction.OraFeature
 */
public class OraFeatureExtractionModel extends OraModel
{
  /**
   * Result set labels read by name; they match the columns and aliases selected by the top-N and
   * coefficient queries.
   */
  private static final String feature_id        = "feature_id";
  private static final String attribute_name    = "attribute_name";
  private static final String attribute_value   = "attribute_value";
  private static final String attribute_coefficient = "coefficient";

  /**
   * These query strings are not final, because setup102 may replace them for each instance.
   */
  private static String QRY_GET_FEATURES =
    "SELECT feature_id FROM TABLE(dbms_data_mining.get_model_details_nmf(?)) " +
    "ORDER BY feature_id asc";

  /**
   * Ranks each feature's attribute rows by coefficient descending, breaking ties by name, subname
   * and value, and keeps rows whose rank is at most the second parameter. A name with a subname is
   * reported as "name.subname". Rows that tie on every sort key share a rank, so the limit bounds
   * the rank rather than strictly the row count per feature.
   */
  private String QRY_GET_TOPN_FEATURES =
   "SELECT  feature_ranking.feature_id, " +
   "        feature_ranking.attribute_name, " +
   "        feature_ranking.attribute_value, " +
   "        feature_ranking.coefficient, " +
   "        rank " +
   "FROM ( " +
   "       SELECT  t.feature_id, " +
   "                NVL2( a.attribute_subname, a.attribute_name || '.' || a.attribute_subname, a.attribute_name ) as attribute_name, " +
   "                a.attribute_value, " +
   "                a.coefficient, " +
   "                rank() over (partition by feature_id order by coefficient desc, attribute_name, attribute_subname, attribute_value) rank " +
   "        FROM       TABLE(dbms_data_mining.get_model_details_nmf(?)) t, TABLE(t.attribute_set) a " +
   "    ) feature_ranking where rank <= ? ";

  /**
   * Distinct attribute names of one feature, in the same combined "name.subname" form, sorted
   * ascending; the parameters are the model name and the feature id.
   */
  private String QRY_GET_FEATURE_ATTRIBUTE_NAMES =
    "SELECT distinct attribute_name from " +
    "(select NVL2( a.attribute_subname, a.attribute_name || '.' || a.attribute_subname , a.attribute_name) as attribute_name " +
    "  FROM TABLE(dbms_data_mining.get_model_details_nmf(?)) t, " +
    "  TABLE(t.attribute_set) a WHERE feature_id = ? )" +
    "ORDER BY attribute_name ASC";

  /**
   * The third parameter is compared with the same combined "name.subname" form the other queries
   * produce, so names returned by getFeatures or getAttributeNames can be passed back unchanged.
   */
  private String QRY_GET_FEATURE_COEFFICIENT_FOR_ATTRIBUTE =
    "SELECT a.attribute_value, " +
    " a.coefficient " +
    "  FROM TABLE(dbms_data_mining.get_model_details_nmf(?)) t, " +
    "  TABLE(t.attribute_set) a WHERE feature_id = ? and NVL2( a.attribute_subname, a.attribute_name || '.' || a.attribute_subname , a.attribute_name)=? " +
    "ORDER BY a.coefficient DESC";

  /**
   * Get the features of the model with their top n attribute coefficients per feature.
   *
   * @param  topNCoefficient  Maximum coefficient rank per feature to include.
   * @return  a collection of features
   * @exception JDMException  if the features cannot be retrieved
   */
  public Collection getFeatures(int topNCoefficient)
      throws JDMException
  {
    String modelName = getName();
    Connection dbConn = getDatabaseConnection();
    Vector vFeatures = new Vector();
    Vector vOraFeatureCoefficients = new Vector();
    Hashtable htFeatures = new Hashtable();

    PreparedStatement pStmt = null;
    ResultSet rs = null;

    int ind = 1;
    try
    {
      // Placeholders are bound in query order: the model name, then the rank limit.
      pStmt = dbConn.prepareStatement(QRY_GET_TOPN_FEATURES);
      pStmt.setString(ind++, modelName);
      pStmt.setInt(ind++, topNCoefficient);
      rs = pStmt.executeQuery();

      while (rs.next())
      {
        // The top-N query has no ORDER BY, so rows of different features can interleave;
        // htFeatures maps each id to its single OraFeature, while vFeatures keeps first-seen
        // order. Example: rows for features 2, 1, 2 give the collection [2, 1], with feature 2
        // receiving two coefficients.
        int featureId = rs.getInt(this.feature_id);
        String attributeName = rs.getString(this.attribute_name);
        String value = rs.getString(this.attribute_value);
        double coefficient = rs.getDouble(this.attribute_coefficient);

        Integer FeatureId = new Integer(featureId);
        OraFeature oraFeature = (OraFeature)htFeatures.get(FeatureId);
        if (oraFeature == null)
        {
          oraFeature = new OraFeature(getConnection(), this, featureId);
          htFeatures.put(FeatureId, oraFeature);
          vFeatures.add(oraFeature);
        }
        oraFeature.addAttributeName(attributeName);
        oraFeature.addCoefficient(new OraAttributeCoefficient(getConnection(), attributeName, value,
                                  coefficient));
      }

    }
    catch (SQLException sqlExp)
    {
      // On a query failure the method throws instead of returning a partial collection.
      vFeatures = null;
      getConnection().createRuntimeException("2003", new Object[] { modelName },
                                             null);
    }
    finally
    {
      // The result set is closed before its statement; close failures are swallowed so they cannot
      // replace the method's result or an earlier exception.
      try
      {
        if (rs != null)
        {
          rs.close();
          rs = null;
        }
      }
      catch (SQLException sqlExp) {}

      try
      {
        if (pStmt != null)
        {
          pStmt.close();
          pStmt = null;
        }
      }
      catch (SQLException sqlExp) {}
    }

    // Only features with at least one attribute row within the rank limit appear, because the join
    // with TABLE(t.attribute_set) yields no row for a feature with an empty set. A topNCoefficient
    // of zero or less gives an empty collection, since rank() starts at 1.
    return vFeatures;

  }

  /**
   * Get all features in the model.
   *
   * @return  a collection of features ordered by feature identifier, or null if the query failed
   * @exception JDMException  if the features cannot be retrieved
   */
  public Collection getFeatures()
      throws JDMException
  {
    String modelName = getName();
    Connection dbConn = getDatabaseConnection();
    Vector features = new Vector();

    PreparedStatement pStmt = null;
    ResultSet rs = null;

    int ind = 1;
    try
    {
      // QRY_GET_FEATURES is static and setup102 never replaces it, so every instance runs this
      // form; it returns one row per feature, ascending by id.
      pStmt = dbConn.prepareStatement(QRY_GET_FEATURES);
      pStmt.setString(ind++, modelName);
      rs = pStmt.executeQuery();

      while (rs.next())
      {
        int featureId = rs.getInt(OraFeatureExtractionModel.feature_id);
        OraFeature feature = new OraFeature(getConnection(), this, featureId);
        features.add(feature);
      }

    }
    catch (SQLException sqlExp)
    {
      features = null;
      getConnection().createRuntimeException("2003", new Object[] { modelName },
                                             null);
    }
    finally
    {
      try
      {
        if (rs != null)
        {
          rs.close();
          rs = null;
        }
      }
      catch (SQLException sqlExp) {}

      try
      {
        if (pStmt != null)
        {
          pStmt.close();
          pStmt = null;
        }
      }
      catch (SQLException sqlExp) {}
    }

    return features;

  }

  /**
   * Package-private lookup of one feature's attribute names in ascending order; a feature with no
   * attributes, or an unknown id, gives an empty vector.
   */
  Vector getAttributeNames(int featureId)
  {
    String modelName = getName();
    Connection dbConn = getDatabaseConnection();
    Vector attributeNames = new Vector();
    PreparedStatement pStmt = null;
    ResultSet rs = null;

    int ind = 1;
    try
    {
      pStmt = dbConn.prepareStatement(QRY_GET_FEATURE_ATTRIBUTE_NAMES);
      pStmt.setString(ind++, modelName);
      pStmt.setInt(ind++, featureId);
      rs = pStmt.executeQuery();

      while (rs.next())
      {
        // Read by position because the query selects a single column.
        String attributeName = rs.getString(1);
        attributeNames.add(attributeName);
      }
    }
    catch (SQLException sqlExp)
    {
      attributeNames = null;
      getConnection().createRuntimeException("2004",
                                             new Object[] { modelName, String.valueOf(
                                                 featureId) }, null);
    }
    finally
    {
      try
      {
        if (rs != null)
        {
          rs.close();
          rs = null;
        }
      }
      catch (SQLException sqlExp) {}

      try
      {
        if (pStmt != null)
        {
          pStmt.close();
          pStmt = null;
        }
      }
      catch (SQLException sqlExp) {}
    }

    return attributeNames;

  }

  /**
   * Collects one attribute's values and coefficients for one feature; the LinkedHashMap keeps the
   * query's descending coefficient order when iterated.
   */
  Map getAttributeCoefficients(int featureId, String attributeName)
      throws JDMException
  {
    String modelName = getName();
    Connection dbConn = getDatabaseConnection();
    PreparedStatement pStmt = null;
    ResultSet rs = null;
    int ind = 1;

    Map coefficientsMap = new java.util.LinkedHashMap();

    try
    {
      pStmt = dbConn.prepareStatement(QRY_GET_FEATURE_COEFFICIENT_FOR_ATTRIBUTE);
      pStmt.setString(ind++, modelName);
      pStmt.setInt(ind++, featureId);
      pStmt.setString(ind++, attributeName);
      rs = pStmt.executeQuery();

      while (rs.next())
      {
        String value = rs.getString(this.attribute_value);
        double coefficient = rs.getDouble(this.attribute_coefficient);
        // A repeated value replaces the earlier entry but keeps its first position: rows ("A",
        // 0.9) then ("A", 0.4) leave "A" mapped to 0.4.
        coefficientsMap.put(value, new Double(coefficient));
      }

    }
    catch (SQLException sqlExp)
    {
      coefficientsMap = null;
      getConnection().createRuntimeException("2005",
                                             new Object[] { modelName, String.valueOf(featureId) }, null);
    }
    finally
    {
      try
      {
        if (rs != null)
        {
          rs.close();
          rs = null;
        }
      }
      catch (SQLException sqlExp) {}

      try
      {
        if (pStmt != null)
        {
          pStmt.close();
          pStmt = null;
        }
      }
      catch (SQLException sqlExp) {}
    }

    return coefficientsMap;
  }

  /**
   * Class Constructor
   * @param dmeConn  the connection to use
   * @param name  the physical name of the model
   * @exception JDMException  if the model cannot be created
   */
  public OraFeatureExtractionModel(OraConnection dmeConn, String name)
      throws JDMException
  {
    super(dmeConn, name, OraMiningFunction.featureExtraction);
    // The query forms are settled here; every later lookup on this instance uses whichever form
    // setup102 left in place.
    setup102();
  }

  /**
   * Model details are not supported for this model.
   *
   * @return always null
   */
  public ModelDetail getModelDetail()
  {
    return null;
  }


  /**
   * Replaces this instance's queries with these forms when is102() is true; other instances keep
   * their own queries.
   */
  private void setup102()
  {
    // When is102() is false the instance keeps the forms that join attribute_name and
    // attribute_subname. The replacements read attribute_name alone, and the ranking query also
    // drops attribute_subname from its tie-break order, so all three queries still agree on the
    // name they compare.
    if (is102())
    {
      QRY_GET_TOPN_FEATURES =
  	 "SELECT  feature_ranking.feature_id, " +
  	 "        feature_ranking.attribute_name, " +
  	 "        feature_ranking.attribute_value, " +
  	 "        feature_ranking.coefficient, " +
  	 "        rank " +
  	 "FROM ( " +
  	 "       SELECT  t.feature_id, " +
  	 "                a.attribute_name, " +
  	 "                a.attribute_value, " +
  	 "                a.coefficient, " +
  	 "                rank() over (partition by feature_id order by coefficient desc, attribute_name, attribute_value) rank " +
  	 "        FROM       TABLE(dbms_data_mining.get_model_details_nmf(?)) t, TABLE(t.attribute_set) a " +
  	 "    ) feature_ranking where rank <= ? ";

      QRY_GET_FEATURE_COEFFICIENT_FOR_ATTRIBUTE =
        "SELECT a.attribute_value, " +
        " a.coefficient " +
        "  FROM TABLE(dbms_data_mining.get_model_details_nmf(?)) t, " +
        "  TABLE(t.attribute_set) a WHERE feature_id = ? and a.attribute_name=? " +
        "ORDER BY a.coefficient DESC";
    
      QRY_GET_FEATURE_ATTRIBUTE_NAMES =
    		"SELECT distinct attribute_name from " + 
    		"(select a.attribute_name "+
    		"  FROM TABLE(dbms_data_mining.get_model_details_nmf(?)) t, " +
    		"  TABLE(t.attribute_set) a WHERE feature_id = ? )" +
    		"ORDER BY attribute_name ASC";
    }
  }

}
