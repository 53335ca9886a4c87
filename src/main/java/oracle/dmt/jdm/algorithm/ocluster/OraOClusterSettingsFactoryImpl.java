/*
 * Builds O-Cluster settings on this factory's connection, each starting with only ALGO_NAME
 * stored, so its getters report the defaults.
 */
package oracle.dmt.jdm.algorithm.ocluster;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraFactory;

public class OraOClusterSettingsFactoryImpl extends OraFactory implements OraOClusterSettingsFactory
{
  public OraOClusterSettingsFactoryImpl() throws JDMException
  {
  }

  public OraOClusterSettings create() throws JDMException
  {
    return new OraOClusterSettings(getConnection(), this);
  }
}
