/* Stand-in for the JSR-73 API type javax.datamining.task.apply.RecordApplyTask: only the members this library calls. */
package javax.datamining.task.apply;

import javax.datamining.base.Task;

public interface RecordApplyTask extends Task
{
}
