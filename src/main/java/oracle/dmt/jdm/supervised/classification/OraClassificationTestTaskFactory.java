package oracle.dmt.jdm.supervised.classification;

import javax.datamining.JDMException;
import javax.datamining.supervised.classification.ClassificationTestTask;
import javax.datamining.supervised.classification.ClassificationTestTaskFactory;

import oracle.dmt.jdm.OraFactory;

/**
 * Creates classification test tasks.
 */
public class OraClassificationTestTaskFactory extends OraFactory
                                              implements ClassificationTestTaskFactory
{
  public OraClassificationTestTaskFactory()
  {
  }

  /**
   * @param testDataName name of the physical data set tested
   * @param modelName name of the model
   * @param testMetricsName name of the test metrics to compute
   * @return a classification test task
   * @throws JDMException if a name is invalid
   */
  public ClassificationTestTask create(String testDataName, String modelName, String testMetricsName)
    throws JDMException
  {
    return new OraClassificationTestTask(getConnection(), this, modelName, testDataName,
                                         testMetricsName, true);
  }
}
