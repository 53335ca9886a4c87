/* Stand-in for the JSR-73 API type javax.datamining.supervised.classification.ClassificationApplySettings: only the members this library calls. */
package javax.datamining.supervised.classification;

import javax.datamining.task.apply.ApplySettings;

public interface ClassificationApplySettings extends ApplySettings
{
}
