/* Stand-in for the JSR-73 API type javax.datamining.task.ImportTaskFactory: only the members this library calls. */
package javax.datamining.task;

import javax.datamining.Factory;
import javax.datamining.JDMException;

public interface ImportTaskFactory extends Factory
{
  ImportTask create() throws JDMException;
}
