/* Stand-in for the JSR-73 API type javax.datamining.clustering.ClusteringApplyContent: only the members this library calls. */
package javax.datamining.clustering;

import javax.datamining.Enum;

public class ClusteringApplyContent extends Enum
{
  public static final ClusteringApplyContent clusterIdentifier = new ClusteringApplyContent("clusterIdentifier");
  public static final ClusteringApplyContent probability = new ClusteringApplyContent("probability");

  private ClusteringApplyContent(String name)
  {
    super(name);
  }
}
