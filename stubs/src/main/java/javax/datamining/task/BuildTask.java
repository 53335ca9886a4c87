/* Stand-in for the JSR-73 API type javax.datamining.task.BuildTask: only the members this library calls. */
package javax.datamining.task;

import javax.datamining.base.Task;

public interface BuildTask extends Task
{
}
