/* Stand-in for the JSR-73 API type javax.datamining.supervised.classification.ClassificationApplySettingsFactory: only the members this library calls. */
package javax.datamining.supervised.classification;

import javax.datamining.JDMException;

public interface ClassificationApplySettingsFactory
{
  ClassificationApplySettings create() throws JDMException;
}
