/* Stand-in for the JSR-73 API type javax.datamining.supervised.classification.ClassificationTestTaskFactory: only the members this library calls. */
package javax.datamining.supervised.classification;

import javax.datamining.JDMException;

public interface ClassificationTestTaskFactory
{
  ClassificationTestTask create(String testDataName, String modelName, String testMetricsName) throws JDMException;
}
