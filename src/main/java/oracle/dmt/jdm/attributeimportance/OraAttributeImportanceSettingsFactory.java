/*
 * Builds attribute importance settings on this factory's connection, with this factory recorded as
 * their parent factory.
 */
package oracle.dmt.jdm.attributeimportance;

import javax.datamining.JDMException;
import javax.datamining.attributeimportance.AttributeImportanceSettingsFactory;

import oracle.dmt.jdm.OraFactory;

/**
 * Creates attribute importance settings; loaded by the connection for
 * "javax.datamining.attributeimportance.AttributeImportanceSettings".
 */
public class OraAttributeImportanceSettingsFactory extends OraFactory implements AttributeImportanceSettingsFactory
{
  public OraAttributeImportanceSettingsFactory() throws JDMException
  {
  }

  public OraAttributeImportanceSettings create() throws JDMException
  {
    // Each call constructs a new settings object instead of returning an earlier one, so callers
    // keep the one they change.
    return new OraAttributeImportanceSettings(getConnection(), this);
  }
}
