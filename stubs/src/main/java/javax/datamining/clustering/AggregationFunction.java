/* Stand-in for the JSR-73 API type javax.datamining.clustering.AggregationFunction: only the members this library calls. */
package javax.datamining.clustering;

import javax.datamining.Enum;

public class AggregationFunction extends Enum
{
  public static final AggregationFunction euclidean = new AggregationFunction("euclidean");
  public static final AggregationFunction systemDefault = new AggregationFunction("systemDefault");
  public static final AggregationFunction systemDetermined = new AggregationFunction("systemDetermined");

  private AggregationFunction(String name)
  {
    super(name);
  }
}
