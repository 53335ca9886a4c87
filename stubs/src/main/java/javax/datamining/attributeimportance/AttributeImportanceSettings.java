/* Stand-in for the JSR-73 API type javax.datamining.attributeimportance.AttributeImportanceSettings: only the members this library calls. */
package javax.datamining.attributeimportance;

import javax.datamining.base.BuildSettings;

public interface AttributeImportanceSettings extends BuildSettings
{
  String getTargetAttributeName();
}
