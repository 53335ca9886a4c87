/* Stand-in for the JSR-73 API type javax.datamining.supervised.classification.ClassificationTestTask: only the members this library calls. */
package javax.datamining.supervised.classification;

import javax.datamining.supervised.TestTask;

public interface ClassificationTestTask extends TestTask
{
}
