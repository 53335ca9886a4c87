/* Stand-in for the JSR-73 API type javax.datamining.ComparisonOperator: only the members this library calls. */
package javax.datamining;

public class ComparisonOperator extends Enum
{
  public static final ComparisonOperator equal = new ComparisonOperator("equal");
  public static final ComparisonOperator greaterOrEqual = new ComparisonOperator("greaterOrEqual");
  public static final ComparisonOperator greaterThan = new ComparisonOperator("greaterThan");
  public static final ComparisonOperator in = new ComparisonOperator("in");
  public static final ComparisonOperator lessOrEqual = new ComparisonOperator("lessOrEqual");
  public static final ComparisonOperator lessThan = new ComparisonOperator("lessThan");
  public static final ComparisonOperator notEqual = new ComparisonOperator("notEqual");
  public static final ComparisonOperator notIn = new ComparisonOperator("notIn");

  private ComparisonOperator(String name)
  {
    super(name);
  }
}
