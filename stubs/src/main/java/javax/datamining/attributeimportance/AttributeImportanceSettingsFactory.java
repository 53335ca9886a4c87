/* Stand-in for the JSR-73 API type javax.datamining.attributeimportance.AttributeImportanceSettingsFactory: only the members this library calls. */
package javax.datamining.attributeimportance;

import javax.datamining.Factory;
import javax.datamining.JDMException;

public interface AttributeImportanceSettingsFactory extends Factory
{
  AttributeImportanceSettings create() throws JDMException;
}
