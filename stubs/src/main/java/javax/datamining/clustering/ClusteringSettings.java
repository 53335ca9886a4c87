/* Stand-in for the JSR-73 API type javax.datamining.clustering.ClusteringSettings: only the members this library calls. */
package javax.datamining.clustering;

import javax.datamining.base.BuildSettings;

public interface ClusteringSettings extends BuildSettings
{
}
