/*
 * Makes regression apply settings: each call to create builds a new OraRegressionApplySettings
 * from the inherited connection and this factory.
 */
package oracle.dmt.jdm.supervised.regression;

import javax.datamining.JDMException;
import javax.datamining.supervised.regression.RegressionApplySettings;
import javax.datamining.supervised.regression.RegressionApplySettingsFactory;

import oracle.dmt.jdm.OraFactory;

/**
 * Creates apply settings for regression models.
 */
public class OraRegressionApplySettingsFactory extends OraFactory
                                               implements RegressionApplySettingsFactory
{
  public OraRegressionApplySettingsFactory()
  {
  }

  public RegressionApplySettings create() throws JDMException
  {
    // The connection is read on every call, so each settings object gets the connection held at
    // its creation.
    return new OraRegressionApplySettings(getConnection(), this);
  }
}
