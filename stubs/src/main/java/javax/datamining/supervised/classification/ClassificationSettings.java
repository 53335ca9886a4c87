/* Stand-in for the JSR-73 API type javax.datamining.supervised.classification.ClassificationSettings: only the members this library calls. */
package javax.datamining.supervised.classification;

import javax.datamining.supervised.SupervisedSettings;

public interface ClassificationSettings extends SupervisedSettings
{
}
