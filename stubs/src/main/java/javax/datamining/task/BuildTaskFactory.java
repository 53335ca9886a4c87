/* Stand-in for the JSR-73 API type javax.datamining.task.BuildTaskFactory: only the members this library calls. */
package javax.datamining.task;

import javax.datamining.JDMException;

public interface BuildTaskFactory
{
  BuildTask create(String buildDataName, String buildSettingsName, String modelName) throws JDMException;
}
