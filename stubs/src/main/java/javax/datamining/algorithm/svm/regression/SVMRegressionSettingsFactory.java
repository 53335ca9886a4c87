/* Stand-in for the JSR-73 API type javax.datamining.algorithm.svm.regression.SVMRegressionSettingsFactory: only the members this library calls. */
package javax.datamining.algorithm.svm.regression;

import javax.datamining.JDMException;

public interface SVMRegressionSettingsFactory
{
  SVMRegressionSettings create() throws JDMException;
}
