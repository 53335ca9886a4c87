/* Stand-in for the JSR-73 API type javax.datamining.clustering.ClusteringModelProperty: only the members this library calls. */
package javax.datamining.clustering;

import javax.datamining.Enum;

public class ClusteringModelProperty extends Enum
{
  public static final ClusteringModelProperty centroid = new ClusteringModelProperty("centroid");
  public static final ClusteringModelProperty hierarchy = new ClusteringModelProperty("hierarchy");
  public static final ClusteringModelProperty rules = new ClusteringModelProperty("rules");
  public static final ClusteringModelProperty splitPredicate = new ClusteringModelProperty("splitPredicate");
  public static final ClusteringModelProperty statistics = new ClusteringModelProperty("statistics");

  private ClusteringModelProperty(String name)
  {
    super(name);
  }
}
