/* Stand-in for the JSR-73 API type javax.datamining.SortOrder: only the members this library calls. */
package javax.datamining;

public class SortOrder extends Enum
{
  public static final SortOrder ascending = new SortOrder("ascending");
  public static final SortOrder descending = new SortOrder("descending");

  private SortOrder(String name)
  {
    super(name);
  }
}
