/*
 * Declares the adaptive Bayes network settings: a model type and three integer limits (build
 * minutes, predictors and naive Bayes predictors), each with a setter and a getter. Only
 * getModelType declares JDMException.
 */
package oracle.dmt.jdm.algorithm.abn;

import javax.datamining.JDMException;
import javax.datamining.supervised.SupervisedAlgorithmSettings;

/**
 * Adaptive Bayes network settings. The connection's factory for
 * "oracle.dmt.jdm.algorithm.abn.OraABNSettings" creates them.
 */
public interface OraABNSettings extends SupervisedAlgorithmSettings {
  public void setModelType(OraABNModelType modelType);
  public OraABNModelType getModelType() throws JDMException;
  public void setMaxBuildMinutes(int maxBuildMinutes);
  public int getMaxBuildMinutes();
  public void setMaxPredictors(int maxPredictors);
  public int getMaxPredictors();
  public void setMaxNaiveBayesPredictors(int maxNaiveBayesPredictors);
  public int getMaxNaiveBayesPredictors();
}
