package oracle.dmt.jdm.algorithm.naivebayes;

import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.algorithm.naivebayes.NaiveBayesSettings;

import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.base.OraAlgorithmSettings;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * Naive Bayes algorithm settings: the singleton and pairwise thresholds,
 * kept as NABS_SINGLETON_THRESHOLD and NABS_PAIRWISE_THRESHOLD.
 */
public class OraNaiveBayesSettings extends OraAlgorithmSettings
                                   implements NaiveBayesSettings
{
  /**
   * Both thresholds are 0 until a setter stores a value.
   */
  private static final float DEFAULT_THRESHOLD = 0.0f;

  protected OraNaiveBayesSettings(OraConnection dmeConn, OraFactory parentFactory)
    throws JDMException
  {
    super(dmeConn, parentFactory, MiningAlgorithm.naiveBayes, "ALGO_NAIVE_BAYES");
  }

  /**
   * Sets the singleton threshold, a fraction from 0 through 1.
   * @param threshold
   */
  public void setSingletonThreshold(float threshold)
  {
    getValidationHandler().validateNumber(threshold, 0.0, 1.0, "threshold");
    setValue("NABS_SINGLETON_THRESHOLD", Float.toString(threshold));
  }

  /**
   * The default value is 0.
   * @return float
   */
  public float getSingletonThreshold()
  {
    String valueStr = getValue("NABS_SINGLETON_THRESHOLD");
    if (valueStr == null)
      return DEFAULT_THRESHOLD;
    else
      return Float.parseFloat(valueStr);
  }

  /**
   * Sets the pairwise threshold, a fraction from 0 through 1.
   * @param threshold
   */
  public void setPairwiseThreshold(float threshold)
  {
    getValidationHandler().validateNumber(threshold, 0.0, 1.0, "threshold");
    setValue("NABS_PAIRWISE_THRESHOLD", Float.toString(threshold));
  }

  /**
   * The default value is 0.
   * @return float
   */
  public float getPairwiseThreshold()
  {
    String valueStr = getValue("NABS_PAIRWISE_THRESHOLD");
    if (valueStr == null)
      return DEFAULT_THRESHOLD;
    else
      return Float.parseFloat(valueStr);
  }
}
