package oracle.dmt.jdm.supervised.classification;

import javax.datamining.JDMException;
import javax.datamining.supervised.classification.ClassificationTestMetricsTask;
import javax.datamining.supervised.classification.ClassificationTestMetricsTaskFactory;

import oracle.dmt.jdm.OraFactory;

/**
 * Creates tasks that compute classification test metrics from an apply output.
 */
public class OraClassificationTestMetricsTaskFactory extends OraFactory
                                                     implements ClassificationTestMetricsTaskFactory
{
  public OraClassificationTestMetricsTaskFactory()
  {
  }

  /**
   * @param applyOutputDataName name of the physical data set holding the apply output
   * @param actualTargetAttrName column of the actual target values
   * @param predictedTargetAttrName column of the predicted target values
   * @param testMetricsName name of the test metrics to compute
   * @return a classification test metrics task
   * @throws JDMException if a name is invalid
   */
  public ClassificationTestMetricsTask create(String applyOutputDataName, String actualTargetAttrName,
                                              String predictedTargetAttrName, String testMetricsName)
    throws JDMException
  {
    return new OraClassificationTestMetricsTask(getConnection(), this, applyOutputDataName,
                                                actualTargetAttrName, predictedTargetAttrName,
                                                testMetricsName);
  }
}
