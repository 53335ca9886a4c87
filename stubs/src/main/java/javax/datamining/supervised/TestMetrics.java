/* Stand-in for the JSR-73 API type javax.datamining.supervised.TestMetrics: only the members this library calls. */
package javax.datamining.supervised;

public interface TestMetrics
{
}
