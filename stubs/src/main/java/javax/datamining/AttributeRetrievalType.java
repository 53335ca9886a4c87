/* Stand-in for the JSR-73 API type javax.datamining.AttributeRetrievalType: only the members this library calls. */
package javax.datamining;

public class AttributeRetrievalType extends Enum
{
  private AttributeRetrievalType(String name)
  {
    super(name);
  }
}
