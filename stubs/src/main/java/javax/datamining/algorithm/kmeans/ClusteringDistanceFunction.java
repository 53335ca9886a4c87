/* Stand-in for the JSR-73 API type javax.datamining.algorithm.kmeans.ClusteringDistanceFunction: only the members this library calls. */
package javax.datamining.algorithm.kmeans;

import javax.datamining.Enum;
import javax.datamining.JDMException;

public class ClusteringDistanceFunction extends Enum
{
  public static final ClusteringDistanceFunction euclidean = new ClusteringDistanceFunction("euclidean");

  private ClusteringDistanceFunction(String name)
  {
    super(name);
  }

  /** The instance of the given name; an unknown name is an error. */
  public static ClusteringDistanceFunction valueOf(String name) throws JDMException
  {
    return (ClusteringDistanceFunction)valueOf(ClusteringDistanceFunction.class, name);
  }

  /**
   * Adds an instance of the given name, which valueOf then returns; a known name is kept as it is
   * (the Enum constructor registers only the first instance of a name).
   */
  public static void addExtension(String name) throws JDMException
  {
    new ClusteringDistanceFunction(name);
  }
}
