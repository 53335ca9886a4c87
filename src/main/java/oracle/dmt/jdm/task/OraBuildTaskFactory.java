package oracle.dmt.jdm.task;

import javax.datamining.JDMException;
import javax.datamining.task.BuildTask;
import javax.datamining.task.BuildTaskFactory;

import oracle.dmt.jdm.OraFactory;

/**
 * Creates build tasks.
 */
public class OraBuildTaskFactory extends OraFactory implements BuildTaskFactory
{
  public OraBuildTaskFactory()
  {
  }

  /**
   * @param buildDataName name of the physical data set to build from
   * @param buildSettingsName name of the build settings
   * @param modelName name of the model to build
   * @return a build task
   * @throws JDMException if a name is invalid
   */
  public BuildTask create(String buildDataName, String buildSettingsName, String modelName)
    throws JDMException
  {
    return new OraBuildTask(getConnection(), this, buildDataName, buildSettingsName, modelName);
  }
}
