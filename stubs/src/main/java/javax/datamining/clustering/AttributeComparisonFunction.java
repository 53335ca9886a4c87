/* Stand-in for the JSR-73 API type javax.datamining.clustering.AttributeComparisonFunction: only the members this library calls. */
package javax.datamining.clustering;

import javax.datamining.Enum;

public class AttributeComparisonFunction extends Enum
{
  public static final AttributeComparisonFunction delta = new AttributeComparisonFunction("delta");
  public static final AttributeComparisonFunction systemDefault = new AttributeComparisonFunction("systemDefault");
  public static final AttributeComparisonFunction systemDetermined = new AttributeComparisonFunction("systemDetermined");

  private AttributeComparisonFunction(String name)
  {
    super(name);
  }
}
