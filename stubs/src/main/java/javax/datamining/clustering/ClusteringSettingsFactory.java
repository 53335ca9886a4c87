/* Stand-in for the JSR-73 API type javax.datamining.clustering.ClusteringSettingsFactory: only the members this library calls. */
package javax.datamining.clustering;

import javax.datamining.JDMException;

public interface ClusteringSettingsFactory
{
  ClusteringSettings create() throws JDMException;
}
