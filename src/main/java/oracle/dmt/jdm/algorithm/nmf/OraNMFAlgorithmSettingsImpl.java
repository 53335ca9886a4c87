package oracle.dmt.jdm.algorithm.nmf;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.base.OraAlgorithmSettings;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * Non-negative matrix factorization settings, kept as NMFS_NUM_ITERATIONS,
 * NMFS_CONV_TOLERANCE and NMFS_RANDOM_SEED. The number of features belongs to
 * the feature extraction settings.
 */
public class OraNMFAlgorithmSettingsImpl extends OraAlgorithmSettings implements OraNMFAlgorithmSettings
{
  /**
   * What the getters report when nothing is stored.
   */
  private static final int DEFAULT_MAX_ITERATIONS = 50;
  private static final double DEFAULT_CONV_TOLERANCE = 0.05;
  private static final int DEFAULT_RANDOM_SEED = -1;

  protected OraNMFAlgorithmSettingsImpl(OraConnection dmeConn, OraFactory parentFactory)
    throws JDMException
  {
    super(dmeConn, parentFactory, OraMiningAlgorithm.nonNegativeMatrixFactorization,
      "ALGO_NONNEGATIVE_MATRIX_FACTOR");
  }

  /**
   * Sets the maximum number of iterations, at least 1.
   * @param maxIterations
   */
  public void setMaxIterations(int maxIterations)
  {
    getValidationHandler().validateNumber(maxIterations, 1, "maxIterations");
    setValue("NMFS_NUM_ITERATIONS", Integer.toString(maxIterations));
  }

  /**
   * The default value is 50.
   * @return int
   */
  public int getMaxIterations()
  {
    String valueStr = getValue("NMFS_NUM_ITERATIONS");
    if (valueStr == null)
      return DEFAULT_MAX_ITERATIONS;
    else
      return Integer.parseInt(valueStr);
  }

  /**
   * Sets the convergence tolerance, greater than 0 and at most 1.
   * @param convergenceTolerance
   */
  public void setConvergenceTolerance(double convergenceTolerance)
  {
    getValidationHandler().validateNumber(convergenceTolerance, 0.0, 1.0, false, true, "convergenceTolerance");
    setValue("NMFS_CONV_TOLERANCE", Double.toString(convergenceTolerance));
  }

  /**
   * The default value is 0.05.
   * @return double
   */
  public double getConvergenceTolerance()
  {
    String valueStr = getValue("NMFS_CONV_TOLERANCE");
    if (valueStr == null)
      return DEFAULT_CONV_TOLERANCE;
    else
      return Double.parseDouble(valueStr);
  }

  /**
   * Sets the seed of the random start values.
   * @param randomSeed
   */
  public void setRandomSeed(int randomSeed)
  {
    setValue("NMFS_RANDOM_SEED", Integer.toString(randomSeed));
  }

  /**
   * The default value is -1.
   * @return int
   */
  public int getRandomSeed()
  {
    String valueStr = getValue("NMFS_RANDOM_SEED");
    if (valueStr == null)
      return DEFAULT_RANDOM_SEED;
    else
      return Integer.parseInt(valueStr);
  }
}
