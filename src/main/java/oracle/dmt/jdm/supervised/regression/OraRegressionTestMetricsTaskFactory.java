package oracle.dmt.jdm.supervised.regression;

import javax.datamining.JDMException;
import javax.datamining.supervised.regression.RegressionTestMetricsTask;
import javax.datamining.supervised.regression.RegressionTestMetricsTaskFactory;

import oracle.dmt.jdm.OraFactory;

/**
 * Creates tasks that compute regression test metrics from an apply output.
 */
public class OraRegressionTestMetricsTaskFactory extends OraFactory
                                                 implements RegressionTestMetricsTaskFactory
{
  public OraRegressionTestMetricsTaskFactory()
  {
  }

  /**
   * @param applyOutputDataName name of the physical data set holding the apply output
   * @param actualTargetAttrName column of the actual target values
   * @param predictedTargetAttrName column of the predicted target values
   * @param testMetricsName name of the test metrics to compute
   * @return a regression test metrics task
   * @throws JDMException if a name is invalid
   */
  public RegressionTestMetricsTask create(String applyOutputDataName, String actualTargetAttrName,
                                          String predictedTargetAttrName, String testMetricsName)
    throws JDMException
  {
    return new OraRegressionTestMetricsTask(getConnection(), this, applyOutputDataName,
                                            actualTargetAttrName, predictedTargetAttrName,
                                            testMetricsName);
  }
}
