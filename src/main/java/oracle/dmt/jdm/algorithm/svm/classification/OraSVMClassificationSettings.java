package oracle.dmt.jdm.algorithm.svm.classification;

import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.algorithm.svm.classification.SVMClassificationSettings;

import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.algorithm.svm.OraSVMSettings;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * Support vector machine settings for classification: the shared SVM
 * settings and SVMS_OUTLIER_RATE.
 */
public class OraSVMClassificationSettings extends OraSVMSettings implements SVMClassificationSettings
{
  private static final double DEFAULT_OUTLIER_RATE = 0.1;

  protected OraSVMClassificationSettings(OraConnection dmeConn, OraFactory parentFactory)
    throws JDMException
  {
    super(dmeConn, parentFactory, MiningAlgorithm.svmClassification);
  }

  /**
   * Sets the rate of outliers in the training data, for one-class models;
   * greater than 0 and less than 1.
   * @param outlierRate
   */
  public void setOutlierRate(double outlierRate)
  {
    getValidationHandler().validateNumber(outlierRate, 0.0, 1.0, false, false, "outlierRate");
    setValue("SVMS_OUTLIER_RATE", Double.toString(outlierRate));
  }

  /**
   * The default value is 0.1.
   * @return double
   */
  public double getOutlierRate()
  {
    String valueStr = getValue("SVMS_OUTLIER_RATE");
    if (valueStr == null)
      return DEFAULT_OUTLIER_RATE;
    else
      return Double.parseDouble(valueStr);
  }
}
