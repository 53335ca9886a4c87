package oracle.dmt.jdm.algorithm.svm.regression;

import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.algorithm.svm.regression.SVMRegressionSettings;

import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.algorithm.svm.OraSVMSettings;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * Support vector machine settings for regression: the shared SVM settings
 * and SVMS_EPSILON, which the database estimates while it is not set.
 */
public class OraSVMRegressionSettings extends OraSVMSettings implements SVMRegressionSettings
{
  protected OraSVMRegressionSettings(OraConnection dmeConn, OraFactory parentFactory)
    throws JDMException
  {
    super(dmeConn, parentFactory, MiningAlgorithm.svmRegression);
  }

  /**
   * Sets the epsilon of the insensitive loss function, greater than 0.
   * @param epsilon
   */
  public void setEpsilon(double epsilon)
  {
    getValidationHandler().validateNumber(epsilon, 0.0, Double.MAX_VALUE, false, true, "epsilon");
    setValue("SVMS_EPSILON", Double.toString(epsilon));
  }

  /**
   * 0 until a value is set: the database then estimates it.
   * @return double
   */
  public double getEpsilon()
  {
    String valueStr = getValue("SVMS_EPSILON");
    if (valueStr == null)
      return 0;
    else
      return Double.parseDouble(valueStr);
  }
}
