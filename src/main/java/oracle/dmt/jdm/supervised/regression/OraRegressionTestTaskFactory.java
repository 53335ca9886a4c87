package oracle.dmt.jdm.supervised.regression;

import javax.datamining.JDMException;
import javax.datamining.supervised.regression.RegressionTestTask;
import javax.datamining.supervised.regression.RegressionTestTaskFactory;

import oracle.dmt.jdm.OraFactory;

/**
 * Creates regression test tasks.
 */
public class OraRegressionTestTaskFactory extends OraFactory implements RegressionTestTaskFactory
{
  public OraRegressionTestTaskFactory()
  {
  }

  /**
   * @param testDataName name of the physical data set tested
   * @param modelName name of the model
   * @param testMetricsName name of the test metrics to compute
   * @return a regression test task
   * @throws JDMException if a name is invalid
   */
  public RegressionTestTask create(String testDataName, String modelName, String testMetricsName)
    throws JDMException
  {
    return new OraRegressionTestTask(getConnection(), this, modelName, testDataName, testMetricsName);
  }
}
