/*
 * Makes regression settings: each call to create builds a new OraRegressionSettings from the
 * inherited connection and this factory.
 */
package oracle.dmt.jdm.supervised.regression;

import javax.datamining.JDMException;
import javax.datamining.supervised.regression.RegressionSettingsFactory;

import oracle.dmt.jdm.OraFactory;

/**
 * Creates regression settings; loaded by the connection for
 * "javax.datamining.supervised.regression.RegressionSettings".
 */
public class OraRegressionSettingsFactory extends OraFactory implements RegressionSettingsFactory
{
  public OraRegressionSettingsFactory() throws JDMException
  {
  }

  /**
   * Returns the concrete OraRegressionSettings type, so callers can use its own methods without a
   * cast.
   */
  public OraRegressionSettings create() throws JDMException
  {
    return new OraRegressionSettings(getConnection(), this);
  }
}
