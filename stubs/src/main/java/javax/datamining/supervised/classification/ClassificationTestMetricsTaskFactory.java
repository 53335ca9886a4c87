/* Stand-in for the JSR-73 API type javax.datamining.supervised.classification.ClassificationTestMetricsTaskFactory: only the members this library calls. */
package javax.datamining.supervised.classification;

public interface ClassificationTestMetricsTaskFactory
{
}
