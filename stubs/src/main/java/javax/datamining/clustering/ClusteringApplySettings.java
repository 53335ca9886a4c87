/* Stand-in for the JSR-73 API type javax.datamining.clustering.ClusteringApplySettings: only the members this library calls. */
package javax.datamining.clustering;

import javax.datamining.task.apply.ApplySettings;

public interface ClusteringApplySettings extends ApplySettings
{
}
