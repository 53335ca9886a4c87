/* Stand-in for the JSR-73 API type javax.datamining.supervised.regression.RegressionApplySettingsFactory: only the members this library calls. */
package javax.datamining.supervised.regression;

import javax.datamining.JDMException;

public interface RegressionApplySettingsFactory
{
  RegressionApplySettings create() throws JDMException;
}
