package oracle.dmt.jdm.algorithm.abn;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.base.OraAlgorithmSettings;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * Adaptive Bayes network settings, kept as ABNS_MODEL_TYPE,
 * ABNS_MAX_BUILD_MINUTES, ABNS_MAX_PREDICTORS and ABNS_MAX_NB_PREDICTORS.
 */
public class OraABNSettingsImpl extends OraAlgorithmSettings implements OraABNSettings
{
  /**
   * What the getters report when nothing is stored. 0 build minutes means
   * no time limit.
   */
  private static final OraABNModelType DEFAULT_MODEL_TYPE = OraABNModelType.multiFeature;
  private static final int DEFAULT_MAX_BUILD_MINUTES = 0;
  private static final int DEFAULT_MAX_PREDICTORS = 25;
  private static final int DEFAULT_MAX_NB_PREDICTORS = 10;

  protected OraABNSettingsImpl(OraConnection dmeConn, OraFactory parentFactory)
    throws JDMException
  {
    super(dmeConn, parentFactory, OraMiningAlgorithm.adaptiveBayesNetwork,
      "ALGO_ADAPTIVE_BAYES_NETWORK");
  }

  /**
   * Sets the model type; its name is the database value.
   * @param modelType
   */
  public void setModelType(OraABNModelType modelType)
  {
    getValidationHandler().validateNotNull(modelType, "modelType");
    setValue("ABNS_MODEL_TYPE", modelType.name());
  }

  /**
   * The default value is multiFeature.
   * @return OraABNModelType
   */
  public OraABNModelType getModelType() throws JDMException
  {
    String valueStr = getValue("ABNS_MODEL_TYPE");
    if (valueStr == null)
      return DEFAULT_MODEL_TYPE;
    else
      return OraABNModelType.valueOf(valueStr);
  }

  /**
   * Sets the maximum build time in minutes; 0 means no limit.
   * @param maxBuildMinutes
   */
  public void setMaxBuildMinutes(int maxBuildMinutes)
  {
    getValidationHandler().validateNonNegative(maxBuildMinutes, "maxBuildMinutes");
    setValue("ABNS_MAX_BUILD_MINUTES", Integer.toString(maxBuildMinutes));
  }

  /**
   * The default value is 0, no limit.
   * @return int
   */
  public int getMaxBuildMinutes()
  {
    String valueStr = getValue("ABNS_MAX_BUILD_MINUTES");
    if (valueStr == null)
      return DEFAULT_MAX_BUILD_MINUTES;
    else
      return Integer.parseInt(valueStr);
  }

  /**
   * Sets the maximum number of predictors, at least 1.
   * @param maxPredictors
   */
  public void setMaxPredictors(int maxPredictors)
  {
    getValidationHandler().validateNumber(maxPredictors, 1, "maxPredictors");
    setValue("ABNS_MAX_PREDICTORS", Integer.toString(maxPredictors));
  }

  /**
   * The default value is 25.
   * @return int
   */
  public int getMaxPredictors()
  {
    String valueStr = getValue("ABNS_MAX_PREDICTORS");
    if (valueStr == null)
      return DEFAULT_MAX_PREDICTORS;
    else
      return Integer.parseInt(valueStr);
  }

  /**
   * Sets the maximum number of naive Bayes predictors, at least 1.
   * @param maxNaiveBayesPredictors
   */
  public void setMaxNaiveBayesPredictors(int maxNaiveBayesPredictors)
  {
    getValidationHandler().validateNumber(maxNaiveBayesPredictors, 1, "maxNaiveBayesPredictors");
    setValue("ABNS_MAX_NB_PREDICTORS", Integer.toString(maxNaiveBayesPredictors));
  }

  /**
   * The default value is 10.
   * @return int
   */
  public int getMaxNaiveBayesPredictors()
  {
    String valueStr = getValue("ABNS_MAX_NB_PREDICTORS");
    if (valueStr == null)
      return DEFAULT_MAX_NB_PREDICTORS;
    else
      return Integer.parseInt(valueStr);
  }
}
