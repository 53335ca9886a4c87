/*
 * Supplies clustering apply settings: each create call returns a new OraClusteringApplySettings
 * built with the inherited connection and this factory.
 */
package oracle.dmt.jdm.clustering;

import javax.datamining.JDMException;
import javax.datamining.clustering.ClusteringApplySettings;
import javax.datamining.clustering.ClusteringApplySettingsFactory;

import oracle.dmt.jdm.OraFactory;

/**
 * Creates apply settings for clustering models.
 */
public class OraClusteringApplySettingsFactory extends OraFactory
                                               implements ClusteringApplySettingsFactory
{
  public OraClusteringApplySettingsFactory()
  {
  }

  public ClusteringApplySettings create() throws JDMException
  {
    // The connection is read from the OraFactory base on every call.
    return new OraClusteringApplySettings(getConnection(), this);
  }
}
