/* Stand-in for the JSR-73 API type javax.datamining.task.apply.RecordApplyTaskFactory: only the members this library calls. */
package javax.datamining.task.apply;

public interface RecordApplyTaskFactory
{
}
