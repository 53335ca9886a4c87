/* Stand-in for the JSR-73 API type javax.datamining.algorithm.svm.regression.SVMRegressionSettingsFactory: only the members this library calls. */
package javax.datamining.algorithm.svm.regression;

import javax.datamining.Factory;
import javax.datamining.JDMException;

public interface SVMRegressionSettingsFactory extends Factory
{
  SVMRegressionSettings create() throws JDMException;
}
