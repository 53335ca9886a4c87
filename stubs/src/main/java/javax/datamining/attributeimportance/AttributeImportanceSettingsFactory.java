/* Stand-in for the JSR-73 API type javax.datamining.attributeimportance.AttributeImportanceSettingsFactory: only the members this library calls. */
package javax.datamining.attributeimportance;

import javax.datamining.JDMException;

public interface AttributeImportanceSettingsFactory
{
  AttributeImportanceSettings create() throws JDMException;
}
