/* Stand-in for the JSR-73 API type javax.datamining.task.apply.DataSetApplyTaskFactory: only the members this library calls. */
package javax.datamining.task.apply;

import javax.datamining.JDMException;

public interface DataSetApplyTaskFactory
{
  DataSetApplyTask create(String applyDataName, String modelName, String applySettingsName, String applyOutputDestinationURI) throws JDMException;
}
