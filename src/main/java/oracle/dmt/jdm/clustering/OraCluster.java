package oracle.dmt.jdm.clustering;

import java.util.Collection;
import java.util.TreeMap;
import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.clustering.Cluster;
import javax.datamining.rule.Predicate;
import javax.datamining.rule.Rule;
import javax.datamining.statistics.AttributeStatisticsSet;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * This is Implementation of the javax.datamining.clustering.Cluster interface.
 *
 */
public class OraCluster extends OraDMObject
  implements javax.datamining.clustering.Cluster
{
  private int    m_clusterId;

  private Cluster m_parent;

  /**
   * Stored one higher than the level reported by getLevel.
   */
  private int    m_treeLevel;

  /**
   * Integer so that null can mean the cluster has no parent id.
   */
  private Integer   m_parentID;

  private double m_dispersion;

  private long   m_caseCount;

  private OraClusteringModel m_model;

  /**
   * null means not yet asked of the model; a value is stored only after a successful lookup, so
   * failed lookups are retried.
   */
  private Boolean m_bRoot = null;
  private Boolean m_bLeaf = null;
  /**
   * The fields below are lazily loaded caches; null means not loaded yet.
   */
  private Cluster[] m_ancestors;
  private Predicate m_splitPredicate;
  private Cluster[] m_children;
  private AttributeStatisticsSet m_StatisticsSet;
  private javax.datamining.rule.Rule m_Rule;
  private TreeMap m_centroids;

  /**
   * Returns the numeric identifier of this cluster.
   *
   * @return int value of cluster Id
   */
  public int getClusterId() {
    return m_clusterId;
  }

  /**
   * Returns the name of this cluster. The name of the cluster is the
   * string representation of the internal cluster ID.
   *
   * @return String representation of cluster Id
   */
  public String getName()
  {
    return Integer.toString(m_clusterId);
  }

  /**
   * Returns the parent of this cluster. The method returns
   * null if this is the root cluster.
   *
   * @return Parent Cluster or null if current cluster is root.
   */
  public Cluster getParent()
  {
    if (m_parent != null)
      return m_parent;

    // Only the cached root flag is consulted here; isRoot() is not called, so an unasked root
    // still goes through the parent id check.
    if (m_parent == null && m_bRoot != null && m_bRoot == true)
      return null;

    // No parent id means no parent, without asking the model.
    if (m_parentID == null)
    {
      m_parent = null;
    }
    else
    {
      try
      {
        m_parent = m_model.getCluster(m_parentID);
      }
      catch (Exception ex)
      {
        logTrace("Failed Operation: OraCluster.getParent: Cluster ID:" +
                 m_parentID + ": ", ex);

        // m_parent stays null after a failure, so the next call tries the lookup again.
        m_parent = null;
      }
    }

    return m_parent;
  }

  /**
   * Returns the ancestors of this cluster starting with its parent
   * and ending with the root. Returns null if this is the root.
   *
   * @return The array of ancestor clusters
   */
  public Cluster[] getAncestors() throws JDMException
  {
    // The ancestor array is cached; for a root, null is returned and recomputed each call.
    if (m_ancestors != null)
      return m_ancestors;

    Cluster parentCluster = getParent();

    if (parentCluster == null)
      return null;

    Vector ancestors = new Vector();

    // Order is parent first, root last.
    ancestors.insertElementAt(parentCluster, 0);

    // The walk stops at the first null parent, so a failed lookup higher up shortens the chain.
    while ( (parentCluster = parentCluster.getParent())!= null)
    {
      ancestors.addElement(parentCluster);
    }

    m_ancestors = (Cluster[])ancestors.toArray(new Cluster[ancestors.size()]);

    return m_ancestors;
  }

  /**
   * Returns the level of this cluster in the hierarchical tree.
   * The tree root is confined to level 0. Its children are
   * level 1, and so on.
   *
   * @return The level of this cluster in the hierarchical tree.
   */
  public int getLevel()
  {
    // A stored level of 1 is reported as level 0.
    return m_treeLevel-1;
  }

  /**
   * Returns the number of training cases supported by this cluster.
   *
   * @return The number of training cases supported by this cluster
   */
  public long getCaseCount()
  {
    return m_caseCount;
  }

  /**
   * Method is not supported. An UnsupportedFeatureException
   * will be created in this method.
   *
   * @return Get Support
   */
  public double getSupport() {
    createRuntimeException(OraJDMBundleKeys.JDMR_UNSUPPORTED_FEATURE,
                             new String[]{"getSupport", ""}, null);
    // Reached only if createRuntimeException returns normally.
    return (double)0.0;
  }

  /**
   * Returns the dispersion of the cluster.
   *
   * @return The cluster dispersion
   */
  public double getDispersion()
  {
    return m_dispersion;
  }

  /**
   * Returns the centroid value of the given numerical attribute in this cluster.
   * The method throws UnsupportedFeatureException if attributeName is not
   * a numerical attribute.
   *
   * @param numericalAttributeName The attribute name
   * @return the centroid value of attributeName
   * @exception JDMException if any other errors occur
   */
  public Double getCentroidCoordinate(String numericalAttributeName)
    throws JDMException
  {
    // Centroids are fetched once per cluster and shared with getCentroids().
    if (m_centroids == null)
      m_centroids = m_model.getCentroids(m_clusterId);

    Object centroidValue = m_centroids.get(numericalAttributeName);

    // A missing attribute and a non-Double value are both reported as unsupported.
    if (centroidValue == null || centroidValue instanceof Double == false)
    {
      createException(OraJDMBundleKeys.JDMR_UNSUPPORTED_FEATURE,
                      new String[]{"getCentroidCoordinate", ""}, null);
    }

    return (Double)centroidValue;
  }

  /**
   * Returns the centroids for this cluster.
   *
   * @return the centroid values with their attribute names as keys
   * @exception JDMException if any other errors occur
   */
  public java.util.TreeMap getCentroids() throws JDMException
  {
    if (m_centroids == null)
      m_centroids = m_model.getCentroids(m_clusterId);

    return m_centroids;
  }

  /**
   * Returns the centroid value of the given categorical (dichotomous) attribute
   * in this cluster. Not supported; always returns null.
   *
   * @param categoricalAttributeName The Name the categorical attribute
   * @param category The attribute category
   * @return null
   * @exception JDMException if any other errors occur
   */
  public Double getCentroidCoordinate(String categoricalAttributeName,
                                      Object category) throws JDMException {
    return null;
  }

  /**
   * Returns the split predicate value of this cluster. For k-Means models
   * the method returns null.
   *
   * @return The split predicate of this cluster
   */
  public javax.datamining.rule.Predicate getSplitPredicate() {
    if (m_splitPredicate != null)
      return m_splitPredicate;

    MiningAlgorithm ma = m_model.getMiningAlgorithm();

    // For k-Means no lookup is made and nothing is cached.
    if (ma.equals(MiningAlgorithm.kMeans))
      return null;

    Predicate predicate = null;
    try
    {
      predicate = m_model.getSplitPredicate(m_clusterId);
    }
    catch (Exception ex)
    {
      logTrace("Failed Operation: OraCluster.getSplitPredicate: Cluster ID:" +
               m_clusterId + ": ", ex);

      predicate = null;
    }

    // A null result is stored as null, so the lookup is repeated on the next call.
    m_splitPredicate = predicate;

    return m_splitPredicate;
  }

  /**
   * Returns this cluster's child or children; returns null if this cluster
   * has no children.
   *
   * @return This cluster's child or children.
   */
  public Cluster[] getChildren()
  {
    if (m_children != null)
      return m_children;

    Collection childClusters = null;
    try
    {
      childClusters = m_model.getChildClusters(m_clusterId);
    }
    catch (Exception ex)
    {
      logTrace("Failed Operation: OraCluster.getChildren: Cluster ID:" +
               m_clusterId + ": ", ex);

      childClusters = null;
    }

    // No children returns null, not an empty array, and the model is asked again on the next call.
    if (childClusters == null || childClusters.isEmpty())
      return m_children;

    m_children = (Cluster[])childClusters.toArray(new Cluster[childClusters.size()]);

    return m_children;
  }

  /**
   * Returns the attribute statistics for this cluster.
   *
   * @return AttributeStatisticsSet The cluster statistics
   * @exception JDMException if any other errors occur
   */
  public AttributeStatisticsSet getStatistics() throws JDMException
  {
    if (m_StatisticsSet != null)
      return m_StatisticsSet;

    // A null result is not treated as loaded; the model is asked again next time.
    m_StatisticsSet = m_model.getAttributeStatisticsSet(m_clusterId);

    return m_StatisticsSet;
  }

  /**
   * Returns true if the current cluster is a leaf node.
   *
   * @return A flag indicating whether the cluster is a leaf
   */
  public boolean isLeaf()
  {
    if (m_bLeaf != null)
      return m_bLeaf.booleanValue();

    boolean bLeaf = false;
    try
    {
      bLeaf = m_model.isLeaf(m_clusterId);
      // Cached only on success; on failure false is returned and the next call retries.
      m_bLeaf = new Boolean(bLeaf);
    }
    catch (Exception ex)
    {
      logTrace("Failed Operation: OraCluster.isLeaf: Cluster ID:" +
               m_clusterId + ": ", ex);
    }

    return bLeaf;
  }

  /**
   * Returns true if the current cluster is root.
   *
   * @return A flag indicating whether the cluster is root
   */
  public boolean isRoot()
  {
    if (m_bRoot != null)
      return m_bRoot.booleanValue();

    boolean bRoot = false;
    try
    {
      bRoot = m_model.isRoot(m_clusterId);
      // Cached only on success; on failure false is returned and the next call retries.
      m_bRoot = new Boolean(bRoot);
    }
    catch (Exception ex)
    {
      logTrace("Failed Operation: OraCluster.isRoot: Cluster ID:" +
               m_clusterId + ": ", ex);
    }

    return bRoot;
  }

  /**
   * Returns the rule defining this cluster.
   *
   * @return The rule defining this cluster, or null if it cannot be loaded
   */
  public javax.datamining.rule.Rule getRule()
  {
    if (m_Rule != null)
      return m_Rule;

    Rule rule = null;
    try
    {
      rule = m_model.getRule(m_clusterId);
      // Cached only on success; a failure returns null and the next call retries.
      m_Rule = rule;
    }
    catch (Exception ex)
    {
      logTrace("Failed Operation: OraCluster.getRule: Cluster ID:" +
               m_clusterId + ": ", ex);
    }

    return rule;
  }

  /*************************************************************************
   *              Internal API for the OraCluster class
   ************************************************************************/

  OraCluster(OraConnection dmeConn,
             OraClusteringModel model,
             int clusterId,
             int treeLevel,
             Integer parentId,
             long caseCount,
             double dispersion) throws JDMException
  {
    super(dmeConn, null);

    m_clusterId = clusterId;
    m_parentID = parentId;
    m_treeLevel = treeLevel;
    m_caseCount = caseCount;
    m_dispersion = dispersion;
    m_model = model;
  }

  /**
   * A preset parent is returned by getParent without querying the model.
   */
  void setParentCluster(OraCluster parent) {
    m_parent = parent;
  }

  Integer getParentId() {
    return m_parentID;
  }

  /**
   * Preset children are returned by getChildren without querying the model; a null preset keeps
   * lazy loading.
   */
  void setChildren(Cluster[] childrenClusters)
  {
    m_children = childrenClusters;
  }
}
