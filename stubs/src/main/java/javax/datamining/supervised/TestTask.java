/* Stand-in for the JSR-73 API type javax.datamining.supervised.TestTask: only the members this library calls. */
package javax.datamining.supervised;

import javax.datamining.base.Task;

public interface TestTask extends Task
{
}
