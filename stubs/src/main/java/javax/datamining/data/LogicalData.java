/* Stand-in for the JSR-73 API type javax.datamining.data.LogicalData: only the members this library calls. */
package javax.datamining.data;

import javax.datamining.MiningObject;

public interface LogicalData extends MiningObject
{
}
