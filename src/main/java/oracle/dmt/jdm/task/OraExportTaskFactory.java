package oracle.dmt.jdm.task;

import javax.datamining.ImportExportFormat;
import javax.datamining.JDMException;
import javax.datamining.NamedObject;
import javax.datamining.task.ExportTask;
import javax.datamining.task.ExportTaskFactory;

import oracle.dmt.jdm.OraFactory;

/**
 * Creates export tasks.
 */
public class OraExportTaskFactory extends OraFactory implements ExportTaskFactory
{
  public OraExportTaskFactory()
  {
  }

  /**
   * @return an export task; the objects and the file are given through its setters
   * @throws JDMException on failures
   */
  public ExportTask create() throws JDMException
  {
    return new OraExportTask(getConnection(), this);
  }

  /**
   * Only models are exported, in the system's default format.
   *
   * @param objectType type of the objects to export
   * @param format format of the export file
   * @return whether objects of the type can be exported in the format
   * @throws JDMException on failures
   */
  public boolean supportsCapability(NamedObject objectType, ImportExportFormat format)
    throws JDMException
  {
    return NamedObject.model.equals(objectType) && ImportExportFormat.systemDefault.equals(format);
  }
}
