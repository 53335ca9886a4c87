/* Stand-in for the JSR-73 API type javax.datamining.base.Task: only the members this library calls. */
package javax.datamining.base;

import javax.datamining.MiningObject;

public interface Task extends MiningObject
{
}
