/*
 * Makes classification apply settings: each call to create builds a new
 * OraClassificationApplySettings from the inherited connection and this factory.
 */
package oracle.dmt.jdm.supervised.classification;

import javax.datamining.JDMException;
import javax.datamining.supervised.classification.ClassificationApplySettings;
import javax.datamining.supervised.classification.ClassificationApplySettingsFactory;

import oracle.dmt.jdm.OraFactory;

/**
 * Creates apply settings for classification models.
 */
public class OraClassificationApplySettingsFactory extends OraFactory
                                                   implements ClassificationApplySettingsFactory
{
  public OraClassificationApplySettingsFactory()
  {
  }

  public ClassificationApplySettings create() throws JDMException
  {
    // The connection is read on every call, so each settings object gets the connection the
    // factory holds at that moment.
    return new OraClassificationApplySettings(getConnection(), this);
  }
}
