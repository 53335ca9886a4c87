package oracle.dmt.jdm.algorithm.kmeans;

import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.algorithm.kmeans.ClusteringDistanceFunction;
import javax.datamining.algorithm.kmeans.KMeansSettings;

import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.OraPLSQLMappings;
import oracle.dmt.jdm.base.OraAlgorithmSettings;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * k-means settings, kept as KMNS_DISTANCE, KMNS_ITERATIONS,
 * KMNS_CONV_TOLERANCE, KMNS_SPLIT_CRITERION, KMNS_MIN_PCT_ATTR_SUPPORT,
 * KMNS_NUM_BINS and KMNS_BLOCK_GROWTH. The number of clusters belongs to the
 * clustering settings.
 */
public class OraKMeansSettings extends OraAlgorithmSettings implements KMeansSettings
{
  /**
   * What the getters report when nothing is stored.
   */
  private static final int DEFAULT_MAX_ITERATIONS = 3;
  private static final double DEFAULT_MIN_ERROR_TOLERANCE = 0.01;
  private static final OraSplitCriterion DEFAULT_SPLIT_CRITERION = OraSplitCriterion.clusterVariance;
  private static final double DEFAULT_MIN_PCT_ATTR_SUPPORT = 0.1;
  private static final int DEFAULT_NUMBER_OF_BINS = 10;
  private static final int DEFAULT_BLOCK_GROWTH = 2;
  private static final int MAX_BLOCK_GROWTH = 5;

  protected OraKMeansSettings(OraConnection dmeConn, OraFactory parentFactory)
    throws JDMException
  {
    super(dmeConn, parentFactory, MiningAlgorithm.kMeans, "ALGO_KMEANS");
  }

  /**
   * Sets the distance function: euclidean, or the cosine and fastCosine of
   * OraClusteringDistanceFunction.
   * @param distanceFunction
   */
  public void setDistanceFunction(ClusteringDistanceFunction distanceFunction)
  {
    getValidationHandler().validateNotNull(distanceFunction, "distanceFunction");
    setValue("KMNS_DISTANCE", OraPLSQLMappings.getKmeansDistance(distanceFunction));
  }

  /**
   * The default value is euclidean.
   * @return ClusteringDistanceFunction
   */
  public ClusteringDistanceFunction getDistanceFunction()
  {
    String valueStr = getValue("KMNS_DISTANCE");
    if ("KMNS_COSINE".equals(valueStr))
      return OraClusteringDistanceFunction.cosine;
    else if ("KMNS_FAST_COSINE".equals(valueStr))
      return OraClusteringDistanceFunction.fastCosine;
    else
      return ClusteringDistanceFunction.euclidean;
  }

  /**
   * Sets the maximum number of iterations, at least 1.
   * @param maxIterations
   */
  public void setMaxIterations(int maxIterations)
  {
    getValidationHandler().validateNumber(maxIterations, 1, "maxIterations");
    setValue("KMNS_ITERATIONS", Integer.toString(maxIterations));
  }

  /**
   * The default value is 3.
   * @return int
   */
  public int getMaxIterations()
  {
    String valueStr = getValue("KMNS_ITERATIONS");
    if (valueStr == null)
      return DEFAULT_MAX_ITERATIONS;
    else
      return Integer.parseInt(valueStr);
  }

  /**
   * Sets the convergence tolerance, greater than 0 and at most 1.
   * @param minErrorTolerance
   */
  public void setMinErrorTolerance(double minErrorTolerance)
  {
    getValidationHandler().validateNumber(minErrorTolerance, 0.0, 1.0, false, true, "minErrorTolerance");
    setValue("KMNS_CONV_TOLERANCE", Double.toString(minErrorTolerance));
  }

  /**
   * The default value is 0.01.
   * @return double
   */
  public double getMinErrorTolerance()
  {
    String valueStr = getValue("KMNS_CONV_TOLERANCE");
    if (valueStr == null)
      return DEFAULT_MIN_ERROR_TOLERANCE;
    else
      return Double.parseDouble(valueStr);
  }

  /**
   * Sets the criterion that picks the cluster to split; its name is the
   * database value.
   * @param splitCriterion
   */
  public void setSplitCriterion(OraSplitCriterion splitCriterion)
  {
    getValidationHandler().validateNotNull(splitCriterion, "splitCriterion");
    setValue("KMNS_SPLIT_CRITERION", splitCriterion.name());
  }

  /**
   * The default value is clusterVariance.
   * @return OraSplitCriterion
   */
  public OraSplitCriterion getSplitCriterion() throws JDMException
  {
    String valueStr = getValue("KMNS_SPLIT_CRITERION");
    if (valueStr == null)
      return DEFAULT_SPLIT_CRITERION;
    else
      return OraSplitCriterion.valueOf(valueStr);
  }

  /**
   * Sets the minimum fraction of the cases of a cluster in which an
   * attribute must occur to appear in the cluster's rule, from 0 through 1.
   * @param minPercentageAttrSupport
   */
  public void setMinPercentageAttrSupport(double minPercentageAttrSupport)
  {
    getValidationHandler().validateNumber(minPercentageAttrSupport, 0.0, 1.0, "minPercentageAttrSupport");
    setValue("KMNS_MIN_PCT_ATTR_SUPPORT", Double.toString(minPercentageAttrSupport));
  }

  /**
   * The default value is 0.1.
   * @return double
   */
  public double getMinPercentageAttrSupport()
  {
    String valueStr = getValue("KMNS_MIN_PCT_ATTR_SUPPORT");
    if (valueStr == null)
      return DEFAULT_MIN_PCT_ATTR_SUPPORT;
    else
      return Double.parseDouble(valueStr);
  }

  /**
   * Sets the number of histogram bins of the cluster statistics, at least 1.
   * @param numberOfBins
   */
  public void setNumberOfBins(int numberOfBins)
  {
    getValidationHandler().validateNumber(numberOfBins, 1, "numberOfBins");
    setValue("KMNS_NUM_BINS", Integer.toString(numberOfBins));
  }

  /**
   * The default value is 10.
   * @return int
   */
  public int getNumberOfBins()
  {
    String valueStr = getValue("KMNS_NUM_BINS");
    if (valueStr == null)
      return DEFAULT_NUMBER_OF_BINS;
    else
      return Integer.parseInt(valueStr);
  }

  /**
   * Sets the growth factor of the memory blocks that hold the cluster data,
   * from 1 through 5.
   * @param blockGrowth
   */
  public void setBlockGrowth(int blockGrowth)
  {
    getValidationHandler().validateNumber(blockGrowth, 1, MAX_BLOCK_GROWTH, "blockGrowth");
    setValue("KMNS_BLOCK_GROWTH", Integer.toString(blockGrowth));
  }

  /**
   * The default value is 2.
   * @return int
   */
  public int getBlockGrowth()
  {
    String valueStr = getValue("KMNS_BLOCK_GROWTH");
    if (valueStr == null)
      return DEFAULT_BLOCK_GROWTH;
    else
      return Integer.parseInt(valueStr);
  }
}
