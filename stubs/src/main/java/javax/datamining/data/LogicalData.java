/* Stand-in for the JSR-73 API type javax.datamining.data.LogicalData: only the members this library calls. */
package javax.datamining.data;

public interface LogicalData
{
}
