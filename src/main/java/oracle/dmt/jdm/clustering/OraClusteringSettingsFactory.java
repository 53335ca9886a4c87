/*
 * Creates clustering settings: each create call returns a new OraClusteringSettings holding the
 * inherited connection and this factory.
 */
package oracle.dmt.jdm.clustering;

import javax.datamining.JDMException;
import javax.datamining.clustering.ClusteringSettingsFactory;

import oracle.dmt.jdm.OraFactory;

/**
 * Creates clustering settings; loaded by the connection for
 * "javax.datamining.clustering.ClusteringSettings".
 */
public class OraClusteringSettingsFactory extends OraFactory implements ClusteringSettingsFactory
{
  public OraClusteringSettingsFactory() throws JDMException
  {
  }

  /**
   * Declared with the concrete return type, so callers need no cast.
   */
  public OraClusteringSettings create() throws JDMException
  {
    return new OraClusteringSettings(getConnection(), this);
  }
}
