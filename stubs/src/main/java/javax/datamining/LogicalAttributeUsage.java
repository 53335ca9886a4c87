/* Stand-in for the JSR-73 API type javax.datamining.LogicalAttributeUsage: only the members this library calls. */
package javax.datamining;

public class LogicalAttributeUsage extends Enum
{
  private LogicalAttributeUsage(String name)
  {
    super(name);
  }
}
