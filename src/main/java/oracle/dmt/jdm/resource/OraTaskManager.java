package oracle.dmt.jdm.resource;

import javax.datamining.ExecutionHandle;
import javax.datamining.ExecutionStatus;
import javax.datamining.JDMException;
import javax.datamining.base.Task;

/**
 * Executes tasks: a saved task by its name, asynchronously, or a task object,
 * synchronously within a timeout.
 */
public interface OraTaskManager
{
   public ExecutionHandle execute(String taskName)
      throws JDMException;

   public ExecutionStatus execute(Task task, Long timeOut)
      throws JDMException;
}
