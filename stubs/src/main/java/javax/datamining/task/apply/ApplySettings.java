/* Stand-in for the JSR-73 API type javax.datamining.task.apply.ApplySettings: only the members this library calls. */
package javax.datamining.task.apply;

import javax.datamining.MiningObject;

public interface ApplySettings extends MiningObject
{
}
