/* Stand-in for the JSR-73 API type javax.datamining.statistics.UnivariateStatistics: only the members this library calls. */
package javax.datamining.statistics;

public interface UnivariateStatistics
{
}
