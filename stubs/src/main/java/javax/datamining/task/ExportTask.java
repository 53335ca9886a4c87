/* Stand-in for the JSR-73 API type javax.datamining.task.ExportTask: only the members this library calls. */
package javax.datamining.task;

public interface ExportTask
{
}
