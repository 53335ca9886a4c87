/* Stand-in for the JSR-73 API type javax.datamining.supervised.classification.ClassificationTestMetrics: only the members this library calls. */
package javax.datamining.supervised.classification;

public interface ClassificationTestMetrics
{
}
