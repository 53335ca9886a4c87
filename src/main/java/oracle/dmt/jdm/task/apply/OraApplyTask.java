package oracle.dmt.jdm.task.apply;

import javax.datamining.JDMException;
import javax.datamining.MiningTask;
import javax.datamining.NamedObject;

import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.base.OraTask;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * Base class of the apply tasks: the model applied and the apply settings that
 * describe the output. A saved apply task runs the SQL_APPLY_PROGRAM.
 */
public abstract class OraApplyTask extends OraTask
{
  protected String m_modelName = null;
  protected String m_applySettingsName = null;
  /**
   * The apply settings named by m_applySettingsName, loaded on first use.
   */
  protected OraApplySettings m_applySettings = null;

  /**
   * @param dmeConn connection
   * @param factory the factory that created the task
   * @param applySettingsName name of the apply settings, or null
   * @throws JDMException on failures
   */
  protected OraApplyTask(OraConnection dmeConn, OraFactory factory, String applySettingsName)
    throws JDMException
  {
    super(dmeConn, factory, SQL_APPLY_PROGRAM);
    m_applySettingsName = applySettingsName;
    m_taskType = MiningTask.applyTask;
    // The apply program takes 22 arguments (0 to 21), so the base task's own follow at 22.
    ARG_IX_OVERWRITE_OUTPUT = 22;
    ARG_IX_PARENT_TASKS = 23;
    ARG_IX_CHILD_TASKS = 24;
  }

  public String getModelName()
  {
    return m_modelName;
  }

  public void setModelName(String modelName) throws JDMException
  {
    getValidationHandler().validateObjectName(modelName, "modelName", NamedObject.model);
    m_modelName = modelName;
  }

  public String getApplySettingsName()
  {
    return m_applySettingsName;
  }

  /**
   * Returns the apply settings named by the task, retrieved from the connection
   * on first use.
   * @return apply settings, or null if the task names none
   * @throws JDMException if the settings cannot be retrieved
   */
  protected OraApplySettings getApplySettings() throws JDMException
  {
    if ((m_applySettings == null) && (m_applySettingsName != null))
    {
      m_applySettings = (OraApplySettings)
        getConnection().retrieveObject(m_applySettingsName, NamedObject.applySettings);
    }
    return m_applySettings;
  }
}
