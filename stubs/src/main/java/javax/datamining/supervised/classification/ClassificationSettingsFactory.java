/* Stand-in for the JSR-73 API type javax.datamining.supervised.classification.ClassificationSettingsFactory: only the members this library calls. */
package javax.datamining.supervised.classification;

import javax.datamining.JDMException;

public interface ClassificationSettingsFactory
{
  ClassificationSettings create() throws JDMException;
}
