package oracle.dmt.jdm.task;

import javax.datamining.JDMException;
import javax.datamining.task.ImportTask;
import javax.datamining.task.ImportTaskFactory;

import oracle.dmt.jdm.OraFactory;

/**
 * Creates import tasks.
 */
public class OraImportTaskFactory extends OraFactory implements ImportTaskFactory
{
  public OraImportTaskFactory()
  {
  }

  /**
   * @return an import task; the file is given through its setter
   * @throws JDMException on failures
   */
  public ImportTask create() throws JDMException
  {
    return new OraImportTask(getConnection(), this);
  }
}
