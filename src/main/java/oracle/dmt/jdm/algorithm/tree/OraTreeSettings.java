package oracle.dmt.jdm.algorithm.tree;

import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.algorithm.tree.TreeHomogeneityMetric;
import javax.datamining.algorithm.tree.TreeSettings;

import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.OraPLSQLMappings;
import oracle.dmt.jdm.base.OraAlgorithmSettings;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * Decision tree settings, kept as TREE_IMPURITY_METRIC, TREE_TERM_MAX_DEPTH,
 * TREE_TERM_MINREC_SPLIT, TREE_TERM_MINPCT_SPLIT, TREE_TERM_MINREC_NODE and
 * TREE_TERM_MINPCT_NODE. Defaults and bounds are the tree_* constants of
 * OraPLSQLConstants.
 */
public class OraTreeSettings extends OraAlgorithmSettings implements TreeSettings
{
  protected OraTreeSettings(OraConnection dmeConn, OraFactory parentFactory)
    throws JDMException
  {
    super(dmeConn, parentFactory, MiningAlgorithm.decisionTree, "ALGO_DECISION_TREE");
  }

  /**
   * Sets the homogeneity metric used to choose the splits, gini or entropy.
   * @param metric
   */
  public void setBuildHomogeneityMetric(TreeHomogeneityMetric metric)
  {
    getValidationHandler().validateNotNull(metric, "metric");
    setValue("TREE_IMPURITY_METRIC", OraPLSQLMappings.getPLSQLConstant(metric));
  }

  /**
   * The default value is gini.
   * @return TreeHomogeneityMetric
   */
  public TreeHomogeneityMetric getBuildHomogeneityMetric()
  {
    String valueStr = getValue("TREE_IMPURITY_METRIC");
    if (valueStr == null)
      return OraPLSQLMappings.getTreeHomogeneityMetric(tree_impurity_metric_default);
    else
      return OraPLSQLMappings.getTreeHomogeneityMetric(valueStr);
  }

  /**
   * Sets the maximum depth of the tree, from 2 through 20.
   * @param maxDepth
   */
  public void setMaxDepth(int maxDepth)
  {
    getValidationHandler().validateNumber(maxDepth, tree_term_max_depth_min, tree_term_max_depth_max, "maxDepth");
    setValue("TREE_TERM_MAX_DEPTH", Integer.toString(maxDepth));
  }

  /**
   * The default value is 7.
   * @return int
   */
  public int getMaxDepth()
  {
    String valueStr = getValue("TREE_TERM_MAX_DEPTH");
    if (valueStr == null)
      return tree_term_max_depth_default;
    else
      return Integer.parseInt(valueStr);
  }

  /**
   * Sets the minimum number of cases a node must have to be split.
   * @param minCaseCount
   */
  public void setMinSplitCaseCount(int minCaseCount)
  {
    getValidationHandler().validateNonNegative(minCaseCount, "minCaseCount");
    setValue("TREE_TERM_MINREC_SPLIT", Integer.toString(minCaseCount));
  }

  /**
   * The default value is 20.
   * @return int
   */
  public int getMinSplitCaseCount()
  {
    String valueStr = getValue("TREE_TERM_MINREC_SPLIT");
    if (valueStr == null)
      return tree_term_minrec_split_default;
    else
      return Integer.parseInt(valueStr);
  }

  /**
   * Sets the minimum percentage of the cases a node must have to be split,
   * from 0 through 20.
   * @param minPercentage
   */
  public void setMinSplitPercentage(double minPercentage)
  {
    getValidationHandler().validateNumber(minPercentage, 0.0, tree_term_minpct_split_max, "minPercentage");
    setValue("TREE_TERM_MINPCT_SPLIT", Double.toString(minPercentage));
  }

  /**
   * The default value is 0.1.
   * @return double
   */
  public double getMinSplitPercentage()
  {
    String valueStr = getValue("TREE_TERM_MINPCT_SPLIT");
    if (valueStr == null)
      return tree_term_minpct_split_default;
    else
      return Double.parseDouble(valueStr);
  }

  /**
   * Sets the minimum number of cases in a node.
   * @param minCaseCount
   */
  public void setMinNodeCaseCount(int minCaseCount)
  {
    getValidationHandler().validateNonNegative(minCaseCount, "minCaseCount");
    setValue("TREE_TERM_MINREC_NODE", Integer.toString(minCaseCount));
  }

  /**
   * The default value is 10.
   * @return int
   */
  public int getMinNodeCaseCount()
  {
    String valueStr = getValue("TREE_TERM_MINREC_NODE");
    if (valueStr == null)
      return tree_term_minrec_node_default;
    else
      return Integer.parseInt(valueStr);
  }

  /**
   * Sets the minimum percentage of the cases in a node, from 0 through 10.
   * @param minPercentage
   */
  public void setMinNodePercentage(double minPercentage)
  {
    getValidationHandler().validateNumber(minPercentage, 0.0, tree_term_minpct_node_max, "minPercentage");
    setValue("TREE_TERM_MINPCT_NODE", Double.toString(minPercentage));
  }

  /**
   * The default value is 0.05.
   * @return double
   */
  public double getMinNodePercentage()
  {
    String valueStr = getValue("TREE_TERM_MINPCT_NODE");
    if (valueStr == null)
      return tree_term_minpct_node_default;
    else
      return Double.parseDouble(valueStr);
  }
}
