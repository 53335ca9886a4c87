package oracle.dmt.jdm.task.apply;

import javax.datamining.JDMException;
import javax.datamining.task.apply.DataSetApplyTask;
import javax.datamining.task.apply.DataSetApplyTaskFactory;

import oracle.dmt.jdm.OraFactory;

/**
 * Creates data set apply tasks.
 */
public class OraDataSetApplyTaskFactory extends OraFactory implements DataSetApplyTaskFactory
{
  public OraDataSetApplyTaskFactory()
  {
  }

  /**
   * @param applyDataName name of the physical data set applied
   * @param modelName name of the model
   * @param applySettingsName name of the apply settings
   * @param applyOutputDestinationURI table the output is written to
   * @return a data set apply task
   * @throws JDMException if a name is invalid
   */
  public DataSetApplyTask create(String applyDataName, String modelName, String applySettingsName,
                                 String applyOutputDestinationURI)
    throws JDMException
  {
    return new OraDataSetApplyTask(getConnection(), this, applyDataName, modelName,
                                   applySettingsName, applyOutputDestinationURI);
  }
}
