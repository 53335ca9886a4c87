/* Stand-in for the JSR-73 API type javax.datamining.clustering.ClusteringApplySettingsFactory: only the members this library calls. */
package javax.datamining.clustering;

import javax.datamining.JDMException;

public interface ClusteringApplySettingsFactory
{
  ClusteringApplySettings create() throws JDMException;
}
