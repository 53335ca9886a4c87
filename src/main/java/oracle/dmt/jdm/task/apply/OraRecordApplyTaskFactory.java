package oracle.dmt.jdm.task.apply;

import javax.datamining.JDMException;
import javax.datamining.data.PhysicalDataRecord;
import javax.datamining.task.apply.RecordApplyTask;
import javax.datamining.task.apply.RecordApplyTaskFactory;

import oracle.dmt.jdm.OraFactory;

/**
 * Creates record apply tasks.
 */
public class OraRecordApplyTaskFactory extends OraFactory implements RecordApplyTaskFactory
{
  public OraRecordApplyTaskFactory()
  {
  }

  /**
   * @param inputRecord the record applied
   * @param modelName name of the model
   * @param applySettingsName name of the apply settings
   * @return a record apply task
   * @throws JDMException if an argument is invalid
   */
  public RecordApplyTask create(PhysicalDataRecord inputRecord, String modelName,
                                String applySettingsName)
    throws JDMException
  {
    return new OraRecordApplyTask(getConnection(), this, inputRecord, modelName, applySettingsName);
  }
}
