/* Stand-in for the JSR-73 API type javax.datamining.supervised.classification.ClassificationTestMetricsTaskFactory: only the members this library calls. */
package javax.datamining.supervised.classification;

import javax.datamining.Factory;

public interface ClassificationTestMetricsTaskFactory extends Factory
{
}
