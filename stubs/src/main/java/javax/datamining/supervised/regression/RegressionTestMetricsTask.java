/* Stand-in for the JSR-73 API type javax.datamining.supervised.regression.RegressionTestMetricsTask: only the members this library calls. */
package javax.datamining.supervised.regression;

import javax.datamining.base.Task;

public interface RegressionTestMetricsTask extends Task
{
}
