/* Stand-in for the JSR-73 API type javax.datamining.task.apply.RecordApplyTaskFactory: only the members this library calls. */
package javax.datamining.task.apply;

import javax.datamining.Factory;

public interface RecordApplyTaskFactory extends Factory
{
}
