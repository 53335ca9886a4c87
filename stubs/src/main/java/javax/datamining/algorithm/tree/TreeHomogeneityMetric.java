/* Stand-in for the JSR-73 API type javax.datamining.algorithm.tree.TreeHomogeneityMetric: only the members this library calls. */
package javax.datamining.algorithm.tree;

import javax.datamining.Enum;

public class TreeHomogeneityMetric extends Enum
{
  public static final TreeHomogeneityMetric entropy = new TreeHomogeneityMetric("entropy");
  public static final TreeHomogeneityMetric gini = new TreeHomogeneityMetric("gini");

  private TreeHomogeneityMetric(String name)
  {
    super(name);
  }
}
