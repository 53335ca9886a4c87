/* Stand-in for the JSR-73 API type javax.datamining.statistics.AttributeStatisticsSet: only the members this library calls. */
package javax.datamining.statistics;

public interface AttributeStatisticsSet
{
}
