package oracle.dmt.jdm.algorithm.kmeans;

import javax.datamining.JDMException;
import javax.datamining.algorithm.kmeans.ClusteringDistanceFunction;

/**
 * <p>The k-means distance functions supported beside euclidean</p>
 * <ul>1.Cosine</ul>
 * <ul>2.Fast cosine</ul>
 */
public class OraClusteringDistanceFunction
{
  private ClusteringDistanceFunction function = null;

  /**
   * Registers the name as an extension, then looks it up. A JDMException is
   * swallowed, which leaves function null.
   */
  private OraClusteringDistanceFunction(String name)
  {
    try
    {
      ClusteringDistanceFunction.addExtension(name);
      function = ClusteringDistanceFunction.valueOf(name);
    }
    catch (JDMException jdmExp)
    {
    }
  }

  private static final String[] names = { "cosine", "fastCosine" };

  /**
   * Must stay after names and before the public constants, because static
   * initializers run in textual order.
   */
  private static final OraClusteringDistanceFunction[] values =
    { new OraClusteringDistanceFunction(names[0]),
      new OraClusteringDistanceFunction(names[1]) };

  public static final ClusteringDistanceFunction cosine = values[0].function;
  public static final ClusteringDistanceFunction fastCosine = values[1].function;
}
