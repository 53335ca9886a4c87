/* Stand-in for the JSR-73 API type javax.datamining.supervised.regression.RegressionTestTaskFactory: only the members this library calls. */
package javax.datamining.supervised.regression;

import javax.datamining.Factory;

public interface RegressionTestTaskFactory extends Factory
{
}
