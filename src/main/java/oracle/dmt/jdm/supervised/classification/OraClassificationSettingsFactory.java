/*
 * Makes classification settings: each call to create builds a new OraClassificationSettings from
 * the inherited connection and this factory.
 */
package oracle.dmt.jdm.supervised.classification;

import javax.datamining.JDMException;
import javax.datamining.supervised.classification.ClassificationSettingsFactory;

import oracle.dmt.jdm.OraFactory;

/**
 * Creates classification settings; loaded by the connection for
 * "javax.datamining.supervised.classification.ClassificationSettings".
 */
public class OraClassificationSettingsFactory extends OraFactory implements ClassificationSettingsFactory
{
  public OraClassificationSettingsFactory() throws JDMException
  {
  }

  /**
   * Returns the concrete OraClassificationSettings type, so callers can use its own methods
   * without a cast.
   */
  public OraClassificationSettings create() throws JDMException
  {
    return new OraClassificationSettings(getConnection(), this);
  }
}
