/* Stand-in for the JSR-73 API type javax.datamining.attributeimportance.AttributeImportanceSettings: only the members this library calls. */
package javax.datamining.attributeimportance;

public interface AttributeImportanceSettings
{
  String getTargetAttributeName();
}
