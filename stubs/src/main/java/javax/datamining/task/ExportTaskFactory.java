/* Stand-in for the JSR-73 API type javax.datamining.task.ExportTaskFactory: only the members this library calls. */
package javax.datamining.task;

import javax.datamining.JDMException;

public interface ExportTaskFactory
{
  ExportTask create() throws JDMException;
}
