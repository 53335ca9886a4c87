/*
 * Reads a clustering model's structure out of the database through the dbms_data_mining
 * model-detail table functions and turns the rows into cluster, centroid, rule and split-predicate
 * objects. The SQL lives in templates with {0} slots. getQuery fills in the k-Means details
 * clause, or the get_model_details_oc clause for any other algorithm, and then an optional ORDER
 * BY. The 10.2 k-Means clause has six bind slots and the newer one has seven, which is why every
 * caller adds a seventh null bind in that one case. Each fetch prepares a statement, binds the
 * model name and an optional cluster id, reads the rows and closes everything in a finally block.
 * The tree, root, leaf, rule and split-predicate results are cached in maps, and the cache fillers
 * share the instance lock. When the model has a build transform, centroid and split-predicate
 * queries join the transform's table so that values come back in original terms.
 */
package oracle.dmt.jdm.clustering;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.datamining.ComparisonOperator;
import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningFunction;
import javax.datamining.algorithm.kmeans.ClusteringDistanceFunction;
import javax.datamining.base.AlgorithmSettings;
import javax.datamining.base.ModelDetail;
import javax.datamining.clustering.Cluster;
import javax.datamining.clustering.ClusteringModel;
import javax.datamining.clustering.ClusteringModelProperty;
import javax.datamining.clustering.ClusteringSettings;
import javax.datamining.data.ModelSignature;
import javax.datamining.rule.BooleanOperator;
import javax.datamining.rule.Predicate;
import javax.datamining.rule.Rule;
import javax.datamining.rule.SimplePredicate;

import oracle.dmt.jdm.OraPLSQLMappings;
import oracle.dmt.jdm.algorithm.kmeans.OraKMeansSettings;
import oracle.dmt.jdm.base.OraModel;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.rule.OraClusterRule;
import oracle.dmt.jdm.rule.OraCompoundPredicate;
import oracle.dmt.jdm.rule.OraSimplePredicate;
import oracle.dmt.jdm.statistics.OraAttributeStatisticsSet;
import oracle.dmt.jdm.transform.binning.OraBinningTransform;
import oracle.dmt.jdm.transform.normalize.OraNormalizeTransform;

/**
 * OraClusteringModel is class that represents clustering model objects.
 *
 */
public class OraClusteringModel extends OraModel implements ClusteringModel {

  /**
   * Every cluster, keyed by Integer id, filled only by internalGetClusters. Being a TreeMap, its
   * values() come back in ascending id order. getCluster and getNumberOfClusters use it only when
   * it is non-empty.
   */
  private TreeMap m_clusters         = null;
  /**
   * Leaf clusters keyed by id. They are filled either by the leaf query in internalGetLeafClusters
   * or by internalGetClusters, which clears this map and refills it with the clusters that have no
   * children entry.
   */
  private TreeMap m_leafs            = null;
  /**
   * Root clusters keyed by id. They are filled by internalGetRootClusters or, as a side effect of
   * building the full tree, by internalGetClusters.
   */
  private TreeMap m_roots            = null;
  /**
   * Rules keyed by rule id, filled once by internalGetRules and then returned from cache.
   */
  private TreeMap m_rules            = null;

  /**
   * Maps each cluster id to its AND-combined split predicate. getSplitPredicate fills it for every
   * cluster in one pass and then serves later calls from it.
   */
  private Hashtable m_splitRules = new Hashtable();

  private Integer m_numberLevels = null;   // Cached number of levels in tree

  /**
   * Each constant is used both as a column alias inside the SQL text and as the ResultSet lookup
   * key, so renaming one changes both sides at once.
   */
  private static final String cluster_id                  = "cluster_id";
  private static final String record_count                = "record_count";
  private static final String parent_id                   = "parent_id";
  private static final String tree_level                  = "tree_level";
  private static final String dispersion                  = "dispersion";
  private static final String centroid_attribute_name     = "centroid_attribute_name";
  private static final String centroid_mean               = "centroid_mean";
  private static final String centroid_mode_value         = "centroid_mode_value";
  private static final String cluster_count               = "cluster_count";
  private static final String children_count              = "children_count";
  private static final String parent_count                = "parent_count";
  private static final String rule_id                     = "rule_id";
  private static final String rule_support                = "rule_support";
  private static final String rule_confidence             = "rule_confidence";
  private static final String hist_attribute_name         = "hist_attribute_name";
  private static final String hist_bin_id                 = "hist_bin_id";
  private static final String hist_lower_bound            = "hist_lower_bound";
  private static final String hist_upper_bound            = "hist_upper_bound";
  private static final String hist_label                  = "hist_label";
  private static final String hist_frequency              = "hist_frequency";
  private static final String attribute_name              = "attribute_name";
  private static final String attribute_num_value         = "attribute_num_value";
  private static final String attribute_str_value         = "attribute_str_value";
  private static final String conditional_operator        = "conditional_operator";

  /**
   * Details clause for newer k-Means models, with seven bind slots. Its own {0} is left for the
   * second format pass in getQuery, and " ) a" closes the subquery that the templates open with
   * "FROM (SELECT *", giving the alias a that the rule and child columns reference.
   */
  private static String KMEANS_DETAILS_NEW =
      "  FROM TABLE(dbms_data_mining.get_model_details_km(?, ?, ?, ?, ?, ?, ?)) {0} ) a ";

  /**
   * Details clause for 10.2 k-Means models. It has one bind slot fewer than the newer clause,
   * which matches callers skipping the seventh null bind when is102() is true.
   */
  private static String KMEANS_DETAILS_102 =
      "  FROM TABLE(dbms_data_mining.get_model_details_km(?, ?, ?, ?, ?, ?)) {0} ) a ";

  /**
   * Details clause for every non-k-Means model, with six bind slots like the 10.2 k-Means clause.
   */
  private static String OCLUSTER_DETAILS =
      "  FROM TABLE(dbms_data_mining.get_model_details_oc(?, ?, ?, ?, ?, ?)) {0} ) a ";

  /**
   * Placed by getQuery into the details clause's {0}, so it ends up inside the subquery, just
   * before ") a".
   */
  private static String ORDER_BY_ID =
      "ORDER BY id";

  /**
   * Lists every cluster with its parent and level. A null parent marks a root, which
   * internalGetClusters relies on.
   */
  private static String QRY_ALL_CLUSTERS =
      "SELECT       id                              " + cluster_id +", "
    + "          record_count                  " + record_count +", "
    + "          parent                        " + parent_id +", "
    + "          tree_level                    " + tree_level + ", "
    + "          dispersion                    " + dispersion +" "
    + "FROM (SELECT *  {0} ";

  /**
   * Opening of a WITH clause that is concatenated in front of QRY_DECODE_GET_CENTROID_OC, whose
   * leading "FROM {0}) )" closes it. Per column, last_value over the preceding row supplies the
   * previous boundary lv. For example, a row with val 20 after val 10 gets the label "(10,20]",
   * and bin '1' opens with "[" instead.
   */
  private static String DECODE_VIEW =
    "WITH label_view as ( "
    + "  SELECT col, bin,"
    + "   Decode(bin,'1','[','(') || lv || ',' || val || ']' label "
    + "    FROM (SELECT col, bin, last_value(val) over ( PARTITION BY col ORDER BY val rows BETWEEN unbounded preceding AND 1 preceding) lv, val ";

  /**
   * Same label view as DECODE_VIEW, except the label is the raw boundary val rather than an
   * interval. The computed lv is not used in the label.
   */
  private static String DECODE_VIEW_SPLIT_PREDICATE =
    "WITH label_view as ( "
    + "  SELECT col, bin, "
    + "    val  label "
    + "    FROM (SELECT col, bin, last_value(val) over ( PARTITION BY col ORDER BY val rows BETWEEN unbounded preceding AND 1 preceding) lv, val ";




  /**
   * Rules for one cluster, chosen by the cluster id in the second bind. It has no id column
   * because the caller already knows the id.
   */
  private static String QRY_CLUSTER_RULES =
      "SELECT          a.rule.rule_id                  " + rule_id +", "
    + "        a.rule.rule_support             " + rule_support +", "
    + "        a.rule.rule_confidence          " + rule_confidence +", "
    + "        a.record_count                  " + record_count +" "
    + "FROM (SELECT *  {0} ";

  /**
   * Rules for all clusters. The cluster id comes back with each row so that internalGetRules can
   * build each OraClusterRule.
   */
  private static String QRY_ALL_RULES =
      "SELECT  a.id                            " + cluster_id +", "
    + "        a.rule.rule_id                  " + rule_id +", "
    + "        a.rule.rule_support             " + rule_support +", "
    + "        a.rule.rule_confidence          " + rule_confidence +", "
    + "        a.record_count                  " + record_count +" "
    + "FROM (SELECT *  {0} ";

  /**
   * count(parent) counts only non-null parents, so a result of 0 for the bound cluster id means
   * that cluster has no parent.
   */
  private static String QRY_IS_ROOT_CLUSTER =
      "SELECT count (parent)                      " + parent_count +" "
    + "FROM (SELECT *   {0} ";

  /**
   * Expands the nested child table of the bound cluster and counts child ids. A result of 0 means
   * no children.
   */
  private static String QRY_IS_LEAF_CLUSTER =
      "SELECT count (ch.id)                      " + children_count +" "
    + "FROM (SELECT *    {0} , TABLE(a.child) ch ";

  /**
   * Joins each cluster to its nested child table and keeps the rows whose child id is null, which
   * internalGetLeafClusters treats as leaves.
   */
  private static String QRY_LEAF_CLUSTERS =
      "SELECT       a.id                          " + cluster_id +", "
    + "         record_count                  " + record_count +", "
    + "         parent                        " + parent_id +", "
    + "         tree_level                    " + tree_level + ", "
    + "         dispersion                    " + dispersion +" "
    + "FROM (SELECT *  {0} , TABLE(a.child) ch WHERE ch.id is null";

  /**
   * Keeps only clusters whose parent is null, and these become the roots.
   */
  private static String QRY_ROOT_CLUSTERS =
      "SELECT       id                              " + cluster_id +", "
    + "         record_count                  " + record_count +", "
    + "         parent                        " + parent_id +", "
    + "         tree_level                    " + tree_level + ", "
    + "         dispersion                    " + dispersion +" "
    + "FROM (SELECT *  {0}  WHERE parent is null";

  /**
   * Counts the distinct tree_level values. For example, clusters on levels 1, 2 and 3 give 3.
   */
  private static String QRY_TREE_LEVEL_CLUSTERS =
    "SELECT count(distinct tree_level) " + cluster_count + " " +
    "FROM   (SELECT *  {0} ";

  private static String QRY_NUMBER_CLUSTERS =
    "SELECT count(distinct id) " + cluster_count + " " +
    "FROM   (SELECT *  {0} ";

  /**
   * Fetches one cluster whose id is bound as the second parameter, so the id itself is not
   * selected.
   */
  private static String QRY_GET_CLUSTER =
      "SELECT                record_count                  " + record_count +", "
    + "         parent                        " + parent_id +", "
    + "         tree_level                    " + tree_level + ", "
    + "         dispersion                    " + dispersion +" "
    + "FROM (SELECT *  {0} ";

  /**
   * The "parent = ?" slot comes after the details function's slots, so its value has to be bound
   * last.
   */
  private static String QRY_GET_CHILDREN_CLUSTER =
      "SELECT       id                              " + cluster_id +", "
    + "        record_count                  " + record_count +", "
    + "         tree_level                    " + tree_level + ", "
    + "         dispersion                    " + dispersion +" "
    + "FROM (SELECT *  {0}  WHERE parent = ?";

  /**
   * An instance field so that setup102 can swap in the text without attribute_subname. NVL2 joins
   * name and subname, so ADDR with subname ZIP becomes "ADDR.ZIP", while AGE with no subname stays
   * "AGE".
   */
  private String QRY_GET_CENTROID_ALL =
      "SELECT           "
    + "           NVL2( cd.attribute_subname,  cd.attribute_name || '.' || cd.attribute_subname , cd.attribute_name) as " + attribute_name + ",  "
    + "  cd.mean                         " + centroid_mean + ", "
    + "  cd.mode_value                   " + centroid_mode_value + " "
    + "FROM (SELECT *  {0}  ,TABLE(a.centroid) cd ";

  /**
   * Continues DECODE_VIEW: it fills in the bin table name and closes the view. The mean and mode
   * come back as the bin label when the value matches a bin of that column, and fall back to the
   * raw value otherwise. For that reason getCentroids reads the mean as a string.
   */
  private static String QRY_DECODE_GET_CENTROID_OC =
        "    FROM {0}) ) "
    + "SELECT NVL((select label from label_view l where cd.mean=l.bin and col=cd.attribute_name), cd.mean) as " + centroid_mean +", "
    + "   cd.attribute_name               " +attribute_name + ", "
    + "       NVL((select label from label_view l where cd.mode_value=l.bin and col=cd.attribute_name), cd.mode_value) " + centroid_mode_value +" "
    + " FROM (SELECT *  "
    + "  FROM TABLE(dbms_data_mining.get_model_details_oc(?, ?, ?, ?, ?, ?))) a  "
    + ",TABLE(a.centroid) cd  "
    + ",label_view l  "
    + "  WHERE cd.attribute_name = l.col (+)  ";

  /**
   * Undoes normalization by computing mean*scale+shift. For example, a stored mean of 0.5 with
   * scale 20 and shift 10 is reported as 20. The match on name.subname pairs each centroid entry
   * with its normalization row.
   */
  private String QRY_DECODE_GET_CENTROID_KM =
      "WITH label_view as ( "
    + " SELECT col, att, shift, scale "
    + "    FROM {0} ) "
    + "SELECT     NVL2( cd.attribute_subname,  cd.attribute_name || '.' || cd.attribute_subname , cd.attribute_name)       " + attribute_name + ", "
    + "   (cd.mean*l.scale)+l.shift " + centroid_mean + ", "
    + "   cd.mode_value                   " + centroid_mode_value + " "
    + " FROM (SELECT * "
    + " FROM TABLE(dbms_data_mining.get_model_details_km(?, ?, ?, ?, ?, ?, ?))) a  "
    + ",TABLE(a.centroid) cd  "
    + ",label_view l  "
    + "  WHERE NVL2( cd.attribute_subname,  cd.attribute_name || '.' || cd.attribute_subname, cd.attribute_name ) = NVL2( l.att,  l.col || '.' || l.att, l.col ) ";

  /**
   * Used as is, without getQuery, because it has no {0} slot. It yields one row per split
   * condition per cluster.
   */
  private static String QRY_GET_SPLIT_PREDICATE =
      "SELECT                a.id                             " + cluster_id + ", "
    + "               split.attribute_name   	      " + attribute_name + ", "
    + "               split.conditional_operator       " + conditional_operator + ", "
    + "               split.attribute_num_value     " + attribute_num_value + ", "
    + "               split.attribute_str_value     " + attribute_str_value
    + " FROM (SELECT * "
      + " FROM TABLE(dbms_data_mining.get_model_details_oc(?, ?, ?, ?, ?, ?))) a,"
      + "       TABLE(a.split_predicate) split";

  /**
   * Continuation of DECODE_VIEW_SPLIT_PREDICATE. When a condition has no string value, NVL fills
   * it with the bin boundary label for the numeric bin value of that attribute.
   */
  private static String QRY_DECODE_GET_SPLIT_PREDICATE =
      "    FROM {0}  ) ) "
    + " SELECT               a.id                             " + cluster_id + ", "
    + "               split.attribute_name             " + attribute_name + ", "
    + "               split.conditional_operator       " + conditional_operator + ", "
    + "              split.attribute_num_value     " + attribute_num_value + ", "
    + "              NVL( split.attribute_str_value, (SELECT label from  label_view l where split.attribute_num_value=l.bin and  l.col=split.attribute_name)) as " + attribute_str_value
    + "    FROM (SELECT * "
    + "     FROM TABLE(dbms_data_mining.get_model_details_oc(?, ?, ?, ?, ?, ?))) a,"
    + "           TABLE(a.split_predicate) split ";

  /**
   * The 10.2 texts drop attribute_subname, and the k-Means decode query calls get_model_details_km
   * with six placeholders instead of seven. These fields belong to this instance, so only this
   * model's queries run with the replaced text.
   */
  private void setup102() {
    // Runs from the constructor after super has set the model up, so the replaced texts are in
    // place before any query method builds SQL.
    if (is102() == true) {
    QRY_GET_CENTROID_ALL =
    "SELECT           "
  + "  cd.attribute_name               " + attribute_name + ", "
  + "  cd.mean                         " + centroid_mean + ", "
  + "  cd.mode_value                   " + centroid_mode_value + " "
  + "FROM (SELECT *  {0}  ,TABLE(a.centroid) cd ";

    QRY_DECODE_GET_CENTROID_KM =
    "WITH label_view as ( "
  + " SELECT col, shift, scale "
  + "    FROM {0} ) "
  + "SELECT     "
  + "   cd.attribute_name               " + attribute_name + ", "
  + "   (cd.mean*l.scale)+l.shift " + centroid_mean + ", "
  + "   cd.mode_value                   " + centroid_mode_value + " "
  + " FROM (SELECT * "
  + " FROM TABLE(dbms_data_mining.get_model_details_km(?, ?, ?, ?, ?, ?))) a  "
  + ",TABLE(a.centroid) cd  "
  + ",label_view l  "
  + "  WHERE cd.attribute_name = l.col (+)  ";
  }
}

  /*------------------------ Public Methods --------------------------*/

  /**
   * getCluster - This method returns a Cluster object for
   * the specified identifier.
   */
  public Cluster getCluster(int identifier)
      throws JDMException {
    // Delegates to a synchronized method so that the cache read shares the lock with the methods
    // that fill m_clusters.
    return internalGetCluster(identifier);
  }

  private synchronized Cluster internalGetCluster(int identifier) throws JDMException {
    // An id missing from a filled cache returns null without querying the database.
    if (m_clusters != null && m_clusters.isEmpty() == false) {
         return (Cluster)m_clusters.get(new Integer(identifier));
    }

    String modelName = getName();
    Connection dbConn = getDatabaseConnection();
    Cluster cluster = null;
    PreparedStatement pStmt = null;
    ResultSet rs = null;
    int ind = 1;

    try {
      pStmt = dbConn.prepareStatement(getQuery(QRY_GET_CLUSTER, null));
      
      // The binds follow the details function's order: model name, cluster id, a null VARCHAR and
      // three integers. getCentroids and the rule queries vary some of these integers.
      pStmt.setString(ind++, modelName);
      pStmt.setInt(ind++, identifier);
      pStmt.setNull(ind++, Types.VARCHAR);

      pStmt.setInt(ind++, 0);
      pStmt.setInt(ind++, 0);
      pStmt.setInt(ind++, 0);
      // Only the newer k-Means clause has a seventh slot. Binding it anywhere else would not match
      // the six-slot clauses.
      if (is102() == false  &&
              MiningAlgorithm.kMeans.equals(getMiningAlgorithm()) == true) {
        pStmt.setNull(ind++, Types.VARCHAR);
      }
      rs = pStmt.executeQuery();

      // No rows leaves cluster null. If several rows arrive, the last one wins.
      while (rs.next()) {
        long caseCount = rs.getInt(record_count);
        int parentId = rs.getInt(parent_id);
        // getInt returns 0 for SQL NULL, so wasNull is what tells a root's null parent apart from
        // a real parent id 0.
        Integer intParentId = rs.wasNull() ? null : new Integer(parentId);
        int treeLevel = rs.getInt(tree_level);
        double dVal = rs.getDouble(dispersion);

        // Create the cluster object
        cluster = new OraCluster(getConnection(), this, identifier, treeLevel, intParentId, caseCount, dVal);
      }
    } catch (SQLException sqlExp) {
      logTrace("Failed Operation: OraClusteringModel.getCluster: " +
        "Cluster ID:" + identifier + ": ", sqlExp);

      // On failure the result is reset to null after the cause is traced.
      cluster = null;
      getConnection().createRuntimeException("2002", new Object[]{modelName}, null);
    } finally {
      // Close failures are swallowed so that they cannot replace the result or the exception
      // already in flight.
      try { if (rs != null) rs.close(); } catch (SQLException sqlExp) {}
      try { if (pStmt != null) pStmt.close(); } catch (SQLException sqlExp) {}
    }
    return cluster;
  }

  /**
   * getNumberOfClusters - This method returns the total
   * number of clusters in this model.
   */
    public int getNumberOfClusters() {
    return internalGetNumberOfClusters();
  }

  private synchronized int internalGetNumberOfClusters() {
    // If clusters already cached, just report that count
    if (m_clusters != null && m_clusters.isEmpty() == false) {
        return m_clusters.size();
    }

    // Without a cached tree the count comes from the database, with the cluster id left null so
    // that all clusters are counted.
    return getNumberOfDisticntValues(getQuery(QRY_NUMBER_CLUSTERS, null), null);
  }

  /**
   * Runs a query with a single count column. A null clusterId binds SQL NULL so that the details
   * function covers every cluster, and otherwise it restricts the rows to that cluster.
   */
  private int getNumberOfDisticntValues(String query, Integer clusterId) {
    String modelName = getName();
    Connection dbConn = getDatabaseConnection();
    int distinctCount = 0;
    PreparedStatement pStmt = null;
    ResultSet rs = null;
    int ind = 1;

    try {
      pStmt = dbConn.prepareStatement(query);

      pStmt.setString(ind++, modelName);
      if (clusterId == null) {
        pStmt.setNull(ind++, Types.INTEGER);
      } else {
        pStmt.setInt(ind++, clusterId);
      }
      pStmt.setNull(ind++, Types.VARCHAR);

      pStmt.setInt(ind++, 0);
      pStmt.setInt(ind++, 0);
      pStmt.setInt(ind++, 0);
      if (is102() == false  &&
              MiningAlgorithm.kMeans.equals(getMiningAlgorithm()) == true) {
        pStmt.setNull(ind++, Types.VARCHAR);
      }

      rs = pStmt.executeQuery();

      while (rs.next()) {
        // Keeps the first column of the last row. An empty result leaves the count at 0.
        distinctCount = rs.getInt(1);
      }
    } catch (SQLException sqlExp) {
      logTrace("Failed Operation: OraClusteringModel.getNumberOfDisticntValues: " +
        "Model name:" + modelName + ": ", sqlExp);

      // A failed query reports 0, which isLeaf and isRoot would read as true.
      distinctCount = 0;
      getConnection().createRuntimeException("2002", new Object[]{modelName}, null);
    } finally {
      try { if (rs != null) rs.close(); } catch (SQLException sqlExp) {}
      try { if (pStmt != null) pStmt.close(); } catch (SQLException sqlExp) {}
    }
    return distinctCount;
  }

  /**
   * getNumberOfLevels - This method returns the total
   * levels in the cluster hierarchy for this model.
   */
  public int getNumberOfLevels() {
    // Cached value exists, so use that
    if (m_numberLevels != null) {
      return m_numberLevels.intValue();
    }
    // Computed once and kept. Later calls return the cached value even if the tree is fetched
    // again.
    m_numberLevels = new Integer(getNumberOfDisticntValues(getQuery(QRY_TREE_LEVEL_CLUSTERS, null), null));
    return m_numberLevels.intValue();
  }

  /**
   * getRootClusters - This method returns the top level clusters
   * in the hierarchy (those cluster that have no parents)
   */
  public Collection getRootClusters() {
    return internalGetRootClusters();
  }

  /**
   * If m_roots is already filled, whether by this method or by internalGetClusters, it is returned
   * without querying.
   */
  private synchronized Collection internalGetRootClusters() {
    // If we have already extracted the roots, just return them
    if (m_roots != null) {
      return m_roots.values();
    }

    String modelName = getName();
    Connection dbConn = getDatabaseConnection();
    PreparedStatement pStmt = null;
    ResultSet rs = null;
    int ind = 1;

    try {
      pStmt = dbConn.prepareStatement(getQuery(QRY_ROOT_CLUSTERS, ORDER_BY_ID));

      pStmt.setString(ind++, modelName);
      // The cluster id is null here so that every cluster is scanned, and the WHERE clause keeps
      // only roots.
      pStmt.setNull(ind++, Types.INTEGER);
      pStmt.setNull(ind++, Types.VARCHAR);
      pStmt.setInt(ind++, 0);
      pStmt.setInt(ind++, 0);
      pStmt.setInt(ind++, 0);
      if (is102() == false  &&
              MiningAlgorithm.kMeans.equals(getMiningAlgorithm()) == true) {
        pStmt.setNull(ind++, Types.VARCHAR);
      }
      rs = pStmt.executeQuery();

      while (rs.next()) {
        int clusterId = rs.getInt(cluster_id);
        long caseCount = rs.getInt(record_count);
        int treeLevel = rs.getInt(tree_level);
        double dVal = rs.getDouble(dispersion);

        // Create an anchor node for the root
        Cluster cluster = new OraCluster(getConnection(), this, clusterId, treeLevel, null, caseCount, dVal);
        // The map is created lazily, so a model with no root rows leaves m_roots null and the next
        // call queries again.
        if (m_roots == null) {
        m_roots = new TreeMap();
        }
        m_roots.put(new Integer(cluster.getClusterId()), cluster);
      }
    } catch (Exception sqlExp) {
      logTrace("Failed Operation: OraClusteringModel.getRootClusters: " +
        "Model name:" + modelName + ": ", sqlExp);
      // A failure empties any partially filled root map, but the map stays non-null, so later
      // calls return it empty from cache.
      if (m_roots != null) {
        m_roots.clear();
      }
      getConnection().createRuntimeException("2002", new Object[]{modelName}, null);
    } finally {
      try { if (rs != null) rs.close(); } catch (SQLException sqlExp) {}
      try { if (pStmt != null) pStmt.close(); } catch (SQLException sqlExp) {}
    }
    // Returns an empty Vector rather than null when no roots were found.
    return (m_roots == null) ? new Vector() : m_roots.values();
  }

  /**
   * getClusters - This method returns the all the clusters
   * in the hierarchy.
   */
  public Collection getClusters() {
    return internalGetClusters();
  }

  /**
   * Builds the whole tree in two passes. The first pass creates every cluster and groups children
   * under their parent id. The second pass links each cluster to its parent and to its children,
   * and collects the leaves. This fills m_clusters, m_roots and m_leafs together.
   */
  private synchronized Collection internalGetClusters() {
    // If cached, used that
    if (m_clusters != null) {
      return m_clusters.values();
    }

    // Stale leaf and root entries from the separate queries are dropped so that the maps reflect
    // this build only.
    if (m_leafs != null) {
    m_leafs.clear();
    }

    if (m_roots != null) {
      m_roots.clear();
    }

    String modelName = getName();
    // Map from cluster id to cluster, used to hook up parents,
    // and map from parent id to its children, used to find the leafs
    Hashtable htIdtoClusterMap = new Hashtable();
    Hashtable htParentIdtoChildren = new Hashtable();
    Connection dbConn = getDatabaseConnection();
    PreparedStatement pStmt = null;
    ResultSet rs = null;
    int ind = 1;

    // Assigned before the query runs, so after a failure the catch block empties it and an empty
    // collection is returned instead of null.
    m_clusters = new TreeMap();

    try {
      pStmt = dbConn.prepareStatement(getQuery(QRY_ALL_CLUSTERS, ORDER_BY_ID));
      pStmt.setString(ind++, modelName);
      pStmt.setNull(ind++, Types.INTEGER);
      pStmt.setNull(ind++, Types.VARCHAR);
      pStmt.setInt(ind++, 0);
      pStmt.setInt(ind++, 0);
      pStmt.setInt(ind++, 0);
      if (is102() == false  &&
              MiningAlgorithm.kMeans.equals(getMiningAlgorithm()) == true) {
        pStmt.setNull(ind++, Types.VARCHAR);
      }

      rs = pStmt.executeQuery();
      while (rs.next()) {
        int clusterId = rs.getInt(cluster_id);
        long caseCount = rs.getInt(record_count);
        int parentId = rs.getInt(parent_id);
        Integer intParentId = rs.wasNull() ? null : new Integer(parentId);
        int treeLevel = rs.getInt(tree_level);
        double dVal = rs.getDouble(dispersion);

        // Create the cluster object
        Cluster cluster = new OraCluster(getConnection(), this, clusterId, treeLevel, intParentId, caseCount, dVal);
        m_clusters.put(new Integer(cluster.getClusterId()), cluster);
        // Index the cluster by its id for the parent lookup
        htIdtoClusterMap.put(new Integer(clusterId), cluster);

        // Root node is special case, its entered as no parent
        if (intParentId == null) {
          // Roots are grouped under key 0 in the children map. No cluster is looked up under key 0
          // unless a cluster actually has id 0.
          intParentId = new Integer(0);
          if (m_roots == null) {
            m_roots = new TreeMap();
          }
          m_roots.put(new Integer(cluster.getClusterId()), cluster);
        }

        // Each parent gets an array with two slots. The lower id always ends up in slot 0: if
        // child 5 arrives and then child 3, the array becomes [3, 5]. Any later child replaces
        // slot 1 or shifts slot 0.
        Cluster[] arChildren = (Cluster[])htParentIdtoChildren.get(intParentId);
        if (arChildren == null) {
          arChildren = new Cluster[2];
          htParentIdtoChildren.put(intParentId, arChildren);
          // First Child always store in first element
          arChildren[0] = cluster;
        } else {
          if (arChildren[0].getClusterId() > cluster.getClusterId()) {
            arChildren[1] = arChildren[0];
            arChildren[0] = cluster;
          } else {
            arChildren[1] = cluster;            
          }
        }
      }

      // Now hook up the parent child relationshop
      Set allClusterSet = m_clusters.keySet();
      Iterator it = allClusterSet.iterator();

      while(it.hasNext()) {
        Integer clId = (Integer)it.next();
        OraCluster oraCluster = (OraCluster)m_clusters.get(clId);
        Integer parentID = oraCluster.getParentId();
        if (parentID != null) {
          OraCluster parentCluster = (OraCluster)htIdtoClusterMap.get(parentID);
          // A parent id with no matching row leaves the cluster without a parent link rather than
          // failing.
          if (parentCluster != null) {
            oraCluster.setParentCluster(parentCluster);
          }
        }
        // This cluster could be potential parent to someone
        Integer thisClusterId = new Integer(oraCluster.getClusterId());
        // Looks up the array that the first pass stored under this cluster's own id. Its presence
        // means at least one row named this cluster as parent.
        Cluster[] childrenClusters = (Cluster[])htParentIdtoChildren.get(thisClusterId);
        // A cluster without children is a leaf
        if (childrenClusters == null || childrenClusters.length == 0) {
          // This is a leaf, add it to the leaf list
          if (m_leafs == null) {
            m_leafs = new TreeMap();
          }
          m_leafs.put(new Integer(oraCluster.getClusterId()), oraCluster);

        } else {
          // setChildren receives the two-slot array as built, and slot 1 may be null when there is
          // only one child.
          oraCluster.setChildren(childrenClusters);
        }
      }
    } catch (Exception exp) {
      logTrace("Failed Operation: OraClusteringModel.getClusters: " +
        "Model name:" + modelName + ": ", exp);
      // All three caches are emptied on failure, but m_clusters stays non-null, so later calls
      // return the empty values.
      if (m_clusters != null) {
        m_clusters.clear();
      }
      if (m_leafs != null) {
        m_leafs.clear();
      }
      if (m_roots != null) {
        m_roots.clear();
      }
      getConnection().createRuntimeException("2002",new Object[]{modelName}, null);
    } finally {
      try { if (rs != null) rs.close(); } catch (SQLException sqlExp) {}
      try { if (pStmt != null) pStmt.close(); } catch (SQLException sqlExp) {}
    }
    return m_clusters.values();
  }

  /**
   * Not cached: each call queries again and returns a new Vector in id order, with each child's
   * parent set to parentId.
   */
  Collection getChildClusters(int parentId) throws JDMException {
    String modelName = getName();
    Vector clusters = new Vector();
    Connection dbConn = getDatabaseConnection();
    PreparedStatement pStmt = null;
    ResultSet rs = null;
    int ind = 1;

    try {
      pStmt = dbConn.prepareStatement(getQuery(QRY_GET_CHILDREN_CLUSTER, ORDER_BY_ID));

      pStmt.setString(ind++, modelName);
      // The cluster id is null so that the details function returns every cluster, and "parent =
      // ?" then filters them.
      pStmt.setNull(ind++, Types.INTEGER);
      pStmt.setNull(ind++, Types.VARCHAR);
      pStmt.setInt(ind++, 0);
      pStmt.setInt(ind++, 0);
      pStmt.setInt(ind++, 0);
      if (is102() == false  &&
              MiningAlgorithm.kMeans.equals(getMiningAlgorithm()) == true) {
        pStmt.setNull(ind++, Types.VARCHAR);
      }
      // Bound after the optional seventh slot because the "parent = ?" slot follows all
      // details-function slots in the SQL text.
      pStmt.setInt(ind++, parentId);

      rs = pStmt.executeQuery();

      while (rs.next()) {
        int clusterId = rs.getInt(cluster_id);
        long caseCount = rs.getInt(record_count);
        int treeLevel = rs.getInt(tree_level);
        double dVal = rs.getDouble(dispersion);

        // Create the cluster object
        Cluster cluster = new OraCluster(getConnection(), this, clusterId, treeLevel,
                      new Integer(parentId), caseCount, dVal);
        clusters.add(cluster);
      }
    } catch (SQLException sqlExp) {
      logTrace("Failed Operation: OraClusteringModel.getChildClusters: " +
        "Parent cluster id:" + parentId + ": ", sqlExp);
      clusters.clear();
      getConnection().createRuntimeException("2002", new Object[]{modelName}, null);
    } finally {
      try { if (rs != null) rs.close(); } catch (SQLException sqlExp) {}
      try { if (pStmt != null) pStmt.close(); } catch (SQLException sqlExp) {}
    }
    return clusters;
  }

  /**
   * Leaf when the count of child ids for this cluster is 0. A failed query also returns 0.
   */
  boolean isLeaf(int clusterId) throws JDMException{
    int count = getNumberOfDisticntValues(getQuery(QRY_IS_LEAF_CLUSTER, null), new Integer(clusterId));
    return (count == 0);
  }

  /**
   * Root when the count of non-null parents for this cluster is 0.
   */
  boolean isRoot(int clusterId) throws JDMException{
    int count = getNumberOfDisticntValues(getQuery(QRY_IS_ROOT_CLUSTER, null), new Integer(clusterId));
    return (count == 0);
  }

  /**
   * Returns attribute name mapped to centroid value, where the value is the mode string when there
   * is one and otherwise the mean as a Double. With a build transform, the decode query reports
   * values in original terms.
   */
  TreeMap getCentroids(int clusterId) throws JDMException {
    String modelName = getName();
    Connection dbConn = getDatabaseConnection();
    PreparedStatement pStmt = null;
    ResultSet rs = null;
    int ind = 1;
    TreeMap centroids = new TreeMap();

    String histogramQuery = "";
    // The decode query is used only when a build transform exists. Otherwise the plain details
    // query returns raw model values.
    if (m_buildTransform != null) {
      histogramQuery = getCentroidQueryDecode(QRY_GET_CENTROID_ALL, null);
    } else {
      histogramQuery = getQuery(QRY_GET_CENTROID_ALL, null);
    }

    try {
      pStmt = dbConn.prepareStatement(histogramQuery);
      pStmt.setString(ind++, modelName);
      pStmt.setInt(ind++, clusterId);
      pStmt.setNull(ind++, Types.VARCHAR);
      // Only get the centroid
      pStmt.setInt(ind++, 1);
      pStmt.setInt(ind++, 0);
      pStmt.setInt(ind++, 0);
      if (is102() == false  &&
              MiningAlgorithm.kMeans.equals(getMiningAlgorithm()) == true) {
        pStmt.setNull(ind++, Types.VARCHAR);
      }

      rs = pStmt.executeQuery();

      while (rs.next()) {
        String attributeName = rs.getString(attribute_name);
        Double	dblMean = null;

        // Read as a string because the decode query may return a bin label such as "(10,20]"
        // instead of a number.
        String valMean = rs.getString(centroid_mean);

        if (valMean != null) {
          try {
            // A plain number parses here. A label makes parseDouble throw and falls through to the
            // interval parsing below.
            double dval = Double.parseDouble(valMean);
            dblMean = new Double(dval);
          } catch (Exception nex1) {
            // Binned label "(low,high]": use the middle of the interval
            int index1 = valMean.indexOf("(");
            if (index1 != -1) {
              int index2 = valMean.indexOf(",");
              if (index2 != -1) {
                int index3 = valMean.indexOf("]");
                if (index3 != -1) {
                  // For "(10,20]" this takes "10" and "20" and stores the midpoint 15.0. If either
                  // bound fails to parse, the mean stays null.
                  String low = valMean.substring(index1 + 1, index2);
                  String high = valMean.substring(index2 + 1, index3);
                  try {
                    double dvalLow = Double.parseDouble(low);
                    double dvalHigh = Double.parseDouble(high);
                    dblMean = new Double((dvalLow + dvalHigh) / 2);
                  } catch (Exception nex2) {
                  }
                }
              }
            }
          } finally{
          }
        }

        String modeValue = rs.getString(centroid_mode_value);
        Object value = null;

        // A mode value takes precedence, so a categorical attribute maps to its mode string and a
        // numeric one to its mean.
        if (modeValue != null) {
          value = modeValue;
        } else {
          value = dblMean;
        }
        // Kept in a TreeMap sorted by attribute name. A repeated attribute name replaces the
        // earlier entry.
        centroids.put(attributeName, value);
      }
    } catch (SQLException sqlExp) {
      logTrace("Failed Operation: OraClusteringModel.getCentroids: " +
        "cluster id:" + clusterId, sqlExp);

      // A failure returns null instead of a partial map.
      centroids = null;
      getConnection().createRuntimeException("2002", new Object[]{modelName}, null);
    } finally {
      try { if (rs != null) rs.close(); } catch (SQLException sqlExp) {}
      try { if (pStmt != null) pStmt.close(); } catch (SQLException sqlExp) {}
    }
    return centroids;
  }

  /**
   * getLeafClusters - This method returns the leaf clusters
   * in the hierarchy (those cluster that have no children)
   */
  public Collection getLeafClusters() {
    return internalGetLeafClusters();
  }

  /**
   * Runs only when no leaf map exists yet, and reuses one built earlier by either leaf source.
   */
  private synchronized Collection internalGetLeafClusters() {
    // If cached, reuse
    if (m_leafs != null) {
      return m_leafs.values();
    }

    String modelName = getName();
    Connection dbConn = getDatabaseConnection();
    PreparedStatement pStmt = null;
    ResultSet rs = null;
    int ind = 1;

    try {
      pStmt = dbConn.prepareStatement(getQuery(QRY_LEAF_CLUSTERS, ORDER_BY_ID));
      pStmt.setString(ind++, modelName);
      pStmt.setNull(ind++, Types.INTEGER);
      pStmt.setNull(ind++, Types.VARCHAR);
      pStmt.setInt(ind++, 0);
      pStmt.setInt(ind++, 0);
      pStmt.setInt(ind++, 0);
      if (is102() == false  &&
              MiningAlgorithm.kMeans.equals(getMiningAlgorithm()) == true) {
        pStmt.setNull(ind++, Types.VARCHAR);
      }
      rs = pStmt.executeQuery();

      while (rs.next()) {
        int clusterId = rs.getInt(cluster_id);
        long caseCount = rs.getInt(record_count);
        int parentId = rs.getInt(parent_id);
        Integer intParentId = rs.wasNull() ? null : new Integer(parentId);
        int treeLevel = rs.getInt(tree_level);
        double dVal = rs.getDouble(dispersion);

        // Create the cluster object
        Cluster cluster = new OraCluster(getConnection(), this, clusterId, treeLevel, intParentId, caseCount, dVal);
        // Created only on the first leaf row, so an empty result leaves m_leafs null and the next
        // call queries again.
        if (m_leafs == null) {
        m_leafs = new TreeMap();
        }
        m_leafs.put(new Integer(cluster.getClusterId()), cluster);
      }
    } catch (Exception exp) {
      logTrace("Failed Operation: OraClusteringModel.getLeafClusters: " +
        "Model name:" + modelName + ": ", exp);
      if (m_leafs != null) {
        m_leafs.clear();
      }
      getConnection().createRuntimeException("2002",new Object[]{modelName}, null);
    } finally {
      try { if (rs != null) rs.close(); } catch (SQLException sqlExp) {}
      try { if (pStmt != null) pStmt.close(); } catch (SQLException sqlExp) {}
    }
    // Returns an empty Vector rather than null when no leaves were found.
    return (m_leafs == null) ? new Vector() : m_leafs.values();
  }

  /**
   * getSimilarity - Method returns the similarity between two
   * specified clusters. The method returns null if similarity
   * information is not available for the specified clusters.
   */
  public Double getSimilarity(int clusterIdentifier1, int clusterIdentifier2)
      throws JDMException {
    // Not applicable
    return null;
  }

  /**
   * Returns true for centroid, hierarchy, rules, splitPredicate and statistics, and false for any
   * other property. A null argument throws NullPointerException at the first equals call.
   */
  public boolean hasProperty(ClusteringModelProperty property) {

    // The 'centroid' gets the cluster centers
    if (property.equals(ClusteringModelProperty.centroid)) {
      return true;
    }

    // The 'hierarchy' gets the cluster parent / child relationships
    if (property.equals(ClusteringModelProperty.hierarchy)) {
      return true;
    }

    // The 'rules' gets the cluster rules
    if (property.equals(ClusteringModelProperty.rules)) {
      return true;
    }

    // The 'splitPredicate' gets the cluster split predicates
    if (property.equals(ClusteringModelProperty.splitPredicate)) {
      return true;
    }

    // The 'statistics' gets the attribute statistics
    if (property.equals(ClusteringModelProperty.statistics)) {
      return true;
    }

    return false;
  }

  /**
  * getModelDetail - this model has no ModelDetail object,
  * so this method returns <code>null</code>.
  *
  * @return ModelDetail   always null
  */
  @Override
  public ModelDetail getModelDetail() {
    return null;
  }

  /**
  * getRule - This method returns the Rule associated with the given 
  *             cluster ID.
  *
  *
  * @param clusterId  The input cluster identifier.
  * @return  Rule The rule object associatd with the cluster.
  */
  Rule getRule(int clusterId) throws JDMException {
    // Builds the rule for one cluster. It passes along the algorithm type, the k-Means distance
    // function when the settings are OraKMeansSettings, and the build transform.
    String modelName = getName();
    Connection dbConn = getDatabaseConnection();
    MiningAlgorithm ma = getMiningAlgorithm();
    // Model type: 0 for k-Means, 1 otherwise
    int modelType = 1;
    if (true == ma.equals(MiningAlgorithm.kMeans)) {
      modelType = 0;
    }

    // Stays null for models whose algorithm settings are not OraKMeansSettings.
    ClusteringDistanceFunction dFunction = null;

    ClusteringSettings buildSettings = (ClusteringSettings)getBuildSettings();
    AlgorithmSettings algSettings = buildSettings.getAlgorithmSettings();
    if (algSettings instanceof OraKMeansSettings) {
      OraKMeansSettings kmSettings = (OraKMeansSettings)algSettings;
      dFunction = kmSettings.getDistanceFunction();
    }

    Rule rule = null;
    PreparedStatement pStmt = null;
    ResultSet rs = null;
    int ind = 1;

    try {
      pStmt = dbConn.prepareStatement(getQuery(QRY_CLUSTER_RULES, null));

      pStmt.setString(ind++, modelName);
      pStmt.setInt(ind++, clusterId);
      pStmt.setNull(ind++, Types.VARCHAR);
      pStmt.setInt(ind++, 0);
      pStmt.setInt(ind++, 0);
      // Rule queries set the sixth bind to 1, where the cluster queries leave it at 0.
      pStmt.setInt(ind++, 1);
      if (is102() == false  &&
              MiningAlgorithm.kMeans.equals(getMiningAlgorithm()) == true) {
        pStmt.setNull(ind++, Types.VARCHAR);
      }

      rs = pStmt.executeQuery();

      // If several rows arrive, the last one is kept. No rows returns null.
      while (rs.next()) {
        int ruleId = rs.getInt(rule_id);
        double dRuleSupport = rs.getDouble(rule_support);
        double dRuleConfidence = rs.getDouble(rule_confidence);
        long caseCount = rs.getInt(record_count);
        // Support is divided by the cluster's record count. For example, a support of 250 over
        // 1000 records gives 0.25. Since the division is in double arithmetic, a record count of 0
        // gives Infinity or NaN rather than an exception.
        rule =
          new OraClusterRule(getConnection(), modelName, modelType,
                             clusterId, ruleId,
                             dRuleSupport/caseCount,
                             dRuleConfidence,
                             m_buildTransform, dFunction);
      }
    } catch (SQLException sqlExp) {
      logTrace("Failed Operation: OraClusteringModel.getRule: " +
        "Cluster id" + clusterId, sqlExp);

      rule = null;
      getConnection().createRuntimeException("2002", new Object[]{modelName}, null);
    } finally {
      try { if (rs != null) rs.close(); } catch (SQLException sqlExp) {}
      try { if (pStmt != null) pStmt.close(); } catch (SQLException sqlExp) {}
    }
    return rule;
  }

  /**
  * getRules - This method returns a collection of rules
  *             associated with this model.
  *
  * @return  Collection  the rules contained in this model.
  *
  */
  public Collection getRules() throws JDMException {
    return internalGetRules();
  }

  /**
   * Loads every cluster's rule in one query and caches them by rule id. Later calls return the
   * cached values in ascending rule id order.
   */
  private synchronized Collection internalGetRules() throws JDMException {
    if (m_rules != null) {
      return m_rules.values();
    }

    String modelName = getName();
    Connection dbConn = getDatabaseConnection();
    MiningAlgorithm ma = getMiningAlgorithm();
    // Model type: 0 for k-Means, 1 otherwise
    int modelType = 1;
    if (true == ma.equals(MiningAlgorithm.kMeans)) {
      modelType = 0;
    }

    ClusteringDistanceFunction dFunction = null;

    ClusteringSettings buildSettings = (ClusteringSettings)getBuildSettings();
    AlgorithmSettings algSettings = buildSettings.getAlgorithmSettings();
    if (algSettings instanceof OraKMeansSettings) {
      OraKMeansSettings kmSettings = (OraKMeansSettings)algSettings;
      dFunction = kmSettings.getDistanceFunction();
    }

    PreparedStatement pStmt = null;
    ResultSet rs = null;
    int ind = 1;

    try {
      pStmt = dbConn.prepareStatement(getQuery(QRY_ALL_RULES, ORDER_BY_ID));

      pStmt.setString(ind++, modelName);
      pStmt.setNull(ind++, Types.INTEGER);
      pStmt.setNull(ind++, Types.VARCHAR);
      pStmt.setInt(ind++, 0);
      pStmt.setInt(ind++, 0);
      pStmt.setInt(ind++, 1);
      if (is102() == false  &&
              MiningAlgorithm.kMeans.equals(getMiningAlgorithm()) == true) {
        pStmt.setNull(ind++, Types.VARCHAR);
      }

      rs = pStmt.executeQuery();

      while (rs.next()) {
        int clusterId = rs.getInt(cluster_id);
        int ruleId = rs.getInt(rule_id);
        double dRuleSupport = rs.getDouble(rule_support);
        double dRuleConfidence = rs.getDouble(rule_confidence);
        long caseCount = rs.getInt(record_count);
        Rule rule =
          new OraClusterRule(getConnection(), modelName, modelType,
                             clusterId, ruleId,
                             dRuleSupport/caseCount,
                             dRuleConfidence,
                             m_buildTransform, dFunction);
        if (m_rules == null) {
          m_rules = new TreeMap();
        }
        // Keyed by rule id, not cluster id, so two rows with the same rule id leave only the last
        // one.
        m_rules.put(new Integer(ruleId), rule);
      }

    } catch (SQLException sqlExp) {
      logTrace("Failed Operation: OraClusteringModel.getRules", sqlExp);
      if (m_rules != null) {
      m_rules.clear();
      }
      getConnection().createRuntimeException("2002", new Object[]{modelName}, null);
    } finally {
      try { if (rs != null) rs.close(); } catch (SQLException sqlExp) {}
      try { if (pStmt != null) pStmt.close(); } catch (SQLException sqlExp) {}
    }
    // Returns an empty Vector rather than null when the model produced no rule rows.
    return (m_rules == null) ? new Vector() : m_rules.values();
  }

  /**
   * OraClusteringModel - This is the system constructor for creating
   * an OraClusteringModel object that encapsulates a model stored in the
   * Oracle Database.
   */
  public OraClusteringModel(OraConnection dmeConn, String name)
    throws JDMException {
    // The base constructor runs first, and setup102 then adjusts this instance's query texts.
    super(dmeConn, name, MiningFunction.clustering);
    setup102();
  }

  /**
   * getAttributeStatisticsSet - This method returns an <code>AttributeStatisticsSet</code>
   * @param clusterId  The id associated with this cluster information
   */
  OraAttributeStatisticsSet getAttributeStatisticsSet(int clusterId)
    throws JDMException {

    getName();
    ModelSignature modelSignature = getSignature();

    // The statistics set receives the signature, this cluster's id and the same build transform
    // that the decode queries use.
    OraAttributeStatisticsSet attributeStats =
      new OraAttributeStatisticsSet(getConnection(), this,
                                    modelSignature, clusterId,
                                    m_buildTransform);
    return attributeStats;
  }

  /**
   * Holds one attribute's centroid entry: name, mean, mode and variance, exactly as passed to the
   * constructor.
   */
  class Centroid {
    String m_attributeName = null;
    Double m_dblMean = null;
    String m_modeValue = null;
    Double m_dValVariance = null;

    Centroid(String attributeName, Double dblMean, String modeValue,
             Double dValVariance) {
      m_attributeName = attributeName;
      m_dblMean = dblMean;
      m_modeValue = modeValue;
      m_dValVariance = dValVariance;
    }
  }
  /**
   * True only when the settings are OraKMeansSettings with the euclidean distance function. Any
   * other algorithm returns false.
   */
  private boolean isEucledian() {
    ClusteringDistanceFunction dFunction = null;

    ClusteringSettings buildSettings = (ClusteringSettings)getBuildSettings();
    AlgorithmSettings algSettings = buildSettings.getAlgorithmSettings();
    if (algSettings instanceof OraKMeansSettings) {
      OraKMeansSettings kmSettings = (OraKMeansSettings)algSettings;
      dFunction = kmSettings.getDistanceFunction();
      if (dFunction.equals(ClusteringDistanceFunction.euclidean)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Names the table that the decode queries join: the normalization definition table or the
   * numerical bin table. Any other transform type yields an empty string.
   */
  private String getXformTableName() {
    if (m_buildTransform instanceof OraNormalizeTransform) {
        return ((OraNormalizeTransform)m_buildTransform).getNormalizationDefinitionTable();
    }
    else if (m_buildTransform instanceof OraBinningTransform) {
      return ((OraBinningTransform)m_buildTransform).getNumericalBinTable();
    }
    return "";
  }

  /**
   * Picks the centroid query for a model with a build transform. k-Means uses the normalization
   * decode only with euclidean distance, and other algorithms use the bin-label decode. The
   * orderBy argument matters only in the non-euclidean fallback.
   */
  private String getCentroidQueryDecode(String query, String orderBy) {
    String resultquery = null;
    MiningAlgorithm ma = getMiningAlgorithm();
    if (true == ma.equals(MiningAlgorithm.kMeans)) {
      // Without euclidean distance the plain query is returned, so centroids keep their stored
      // values.
      if (isEucledian() == false) {
        return getQuery(query, orderBy);
      }
      // Quotes are doubled because MessageFormat treats a single quote as an escape. The format
      // pass turns them back into single quotes while placing the table name in {0}.
      resultquery =
          MessageFormat.format(QRY_DECODE_GET_CENTROID_KM.replaceAll("\'", "''"),
                               new String[]{getXformTableName()});
    } else {
      // DECODE_VIEW is concatenated outside the format call, so its quoted literals never pass
      // through MessageFormat and stay as written.
      resultquery = DECODE_VIEW + MessageFormat.format(QRY_DECODE_GET_CENTROID_OC.replaceAll("\'", "''"),
                                                       new String[]{getXformTableName()});
    }
    return resultquery;
  }

  /**
   * getQuery - Fills the model details clause for the algorithm into
   * the query, then the optional order by clause.
   */
public String getQuery(String query, String orderBy) {
    // Works in two format passes. The first replaces the template's {0} with the details clause,
    // which brings in a new {0}, and the second replaces that with the ORDER BY or an empty
    // string. For example, QRY_ROOT_CLUSTERS becomes "...FROM (SELECT * FROM
    // TABLE(...get_model_details_oc(...)) ORDER BY id ) a WHERE parent is null".
    String resultquery = null;
    MiningAlgorithm ma = getMiningAlgorithm();

    if (true == ma.equals(MiningAlgorithm.kMeans)) {
      if (is102() == true) {
        // Each pass first doubles the quotes, because MessageFormat consumes one level of quoting
        // per call. This keeps literals such as '.' intact through both passes.
        resultquery =
          MessageFormat.format(query.replaceAll("\'", "''"), new String[]{KMEANS_DETAILS_102});
      } else {
        resultquery =
          MessageFormat.format(query.replaceAll("\'", "''"), new String[]{KMEANS_DETAILS_NEW});
      }
    } else {
      resultquery =
        MessageFormat.format(query.replaceAll("\'", "''"), new String[]{OCLUSTER_DETAILS});
    }

    String finalQuery = null;
    if (orderBy != null) {
      // The quotes are doubled again for the second pass. Without that, the quotes restored by the
      // first pass would be eaten here.
      finalQuery = MessageFormat.format(resultquery.replaceAll("\'", "''"), new String[]{orderBy});
    } else {
      finalQuery =
          MessageFormat.format((resultquery.replaceAll("\'", "''")), new String[]{""});
    }
  return finalQuery;
}

  /**
   * Loads split conditions for all clusters in one query, groups them by cluster and then by
   * attribute, and caches an AND predicate per cluster. It returns the predicate for the cluster
   * asked for, or null when that cluster has none.
   */
  Predicate getSplitPredicate(int clusterId) throws JDMException {  
    // The cache is used only once it holds something. A model with no split rows queries again on
    // every call.
    if (m_splitRules.isEmpty() == false) {
      return (OraCompoundPredicate)m_splitRules.get(new Integer(clusterId));
    }
    String modelName = getName();
    Connection dbConn = getDatabaseConnection();
    Predicate splitPredicate = null;
    String attributeName = null;
    PreparedStatement pStmt = null;
    ResultSet rs = null;
    int ind = 1;
    String query = "";
    Hashtable splitRules = new Hashtable();
    // With a transform, string values missing from the rows are filled from the bin boundary
    // labels of the transform's table.
    if (m_buildTransform != null) {
      query =
          DECODE_VIEW_SPLIT_PREDICATE + MessageFormat.format(QRY_DECODE_GET_SPLIT_PREDICATE.replaceAll("\'", 
                                                          "''"),
                                                          new String[]{getXformTableName()});
    } else {
      // Used without getQuery because this text has no {0} slot and always calls the six-slot
      // get_model_details_oc function.
      query = QRY_GET_SPLIT_PREDICATE;
    }
    try {

      pStmt = dbConn.prepareStatement(query);

      pStmt.setString(ind++, modelName);
      // A null cluster id returns the rows for every cluster, which fills the cache for all of
      // them at once.
      pStmt.setNull(ind++, Types.INTEGER);
      pStmt.setNull(ind++, Types.VARCHAR);
      pStmt.setInt(ind++, 0);
      pStmt.setInt(ind++, 0);
      pStmt.setInt(ind++, 1);
      rs = pStmt.executeQuery();

      while (rs.next()) {
        int currentClusterId = rs.getInt(cluster_id);
        attributeName = rs.getString(attribute_name);
        String condOp = rs.getString(conditional_operator);
        double dnumericalValue = rs.getDouble(attribute_num_value);
        // getDouble returns 0 for SQL NULL, so wasNull keeps a missing numeric value as null
        // instead of 0.0.
        Double numericalValue = rs.wasNull() ? null : new Double(dnumericalValue);
        String attributeStrVal = rs.getString(attribute_str_value);
        Integer clId = new Integer(currentClusterId);
        TreeMap splitPredicates = (TreeMap)splitRules.get(clId);        
        if (splitPredicates == null) {
            splitPredicates = new TreeMap();
            splitRules.put(clId, splitPredicates);
        }                    
        // One entry per attribute within a cluster. A TreeMap keeps the attributes sorted by name,
        // which fixes the order of the simple predicates.
        InternalData it = (InternalData)splitPredicates.get(attributeName);
        
        if (it == null) {
            if (m_buildTransform == null) {
                splitPredicates.put(attributeName, 
                                new InternalData(OraPLSQLMappings.getComparisonOperator(condOp), numericalValue, attributeStrVal));
            } else {
                // Under a build transform the numeric value is dropped, and the condition carries
                // only the string value or bin label.
                splitPredicates.put(attributeName, new InternalData(OraPLSQLMappings.getComparisonOperator(condOp),null, attributeStrVal));
            }
        } else {
            // Further rows for the same attribute add category values only. For example, COLOR
            // rows with red and then blue give the categories [red, blue], while the operator and
            // number of the first row are kept.
            it.addCatValue(attributeStrVal);
        }
      }//end while

      
      // Each cluster gets an AND of its simple predicates. For example, AGE with 40 and COLOR with
      // [red, blue] become two predicates, AGE first by name order.
      if (false == splitRules.isEmpty()) {
          Enumeration enumClusterids = splitRules.keys();
          while (enumClusterids.hasMoreElements()) {
              Integer clId = (Integer)enumClusterids.nextElement();
              TreeMap splitPredicates = (TreeMap)splitRules.get(clId);    
              if (splitPredicates.isEmpty() == false) {
                  Vector predicates = new Vector();
                  Set keys = splitPredicates.keySet();
                  Iterator iter = keys.iterator();
                  while (iter.hasNext()) {
                      String attrName = (String)iter.next();
                      InternalData it = (InternalData)splitPredicates.get(attrName);  
                      OraSimplePredicate sPredicate =
                          new OraSimplePredicate(
                            getConnection(), attrName, it.compOperator, 
                                               it.numericalValue, it.getCategories());
                      predicates.add(sPredicate);
                  }
                  // The array is typed SimplePredicate[] so that each element matches the
                  // OraSimplePredicate built above.
                  splitPredicate =
                    new OraCompoundPredicate(getConnection(), 
                                             (Predicate[]) predicates.toArray(new SimplePredicate[predicates.size()]),
                                             BooleanOperator.and);
                  m_splitRules.put(clId, splitPredicate);                  
              }
          }//end while
      }
      
      // Looked up from the cache so that the result is the same whether this call loaded the rows
      // or not. An id without split rows gives null.
      splitPredicate = (OraCompoundPredicate)m_splitRules.get(new Integer(clusterId));

    } catch (SQLException sqlExp) {
      logTrace("Failed Operation: OraClusteringModel.getSplitPredicate: " +
        "cluster id:" + clusterId +
        ": " + "Attribute name:" + attributeName, sqlExp);

      splitPredicate = null;
      getConnection().createRuntimeException("2002", new Object[]{modelName}, null);
    } finally {
      try { if (rs != null) rs.close(); } catch (SQLException sqlExp) {}
      try { if (pStmt != null) pStmt.close(); } catch (SQLException sqlExp) {}
    }
    return splitPredicate;
  }
  
  /**
   * Collects one attribute's split condition while rows are read: the first row's operator and
   * number, and every non-null string value seen.
   */
  private class InternalData {
      ComparisonOperator compOperator;
      Double numericalValue;
      Vector catValues = new Vector();
      
      InternalData(ComparisonOperator compOperator, Double numericalValue, String category) {
          this.compOperator = compOperator;
          this.numericalValue = numericalValue;
          // A null category is skipped, so a purely numeric condition ends up with no category
          // values.
          addCatValue(category);
      }
      
      void addCatValue(String category) {
          if (category != null) {
              catValues.add(category);
          }
      }
      
      /**
       * Returns null rather than an empty array when no category values were collected, so numeric
       * predicates carry no category list.
       */
      Object[] getCategories() {
          if (catValues.isEmpty()) {
              return null;
          }
          return catValues.toArray(new Object[catValues.size()]);
      }
  }


}
