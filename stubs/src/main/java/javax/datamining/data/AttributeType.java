/* Stand-in for the JSR-73 API type javax.datamining.data.AttributeType: only the members this library calls. */
package javax.datamining.data;

import javax.datamining.Enum;

public class AttributeType extends Enum
{
  public static final AttributeType categorical = new AttributeType("categorical");
  public static final AttributeType notSpecified = new AttributeType("notSpecified");
  public static final AttributeType numerical = new AttributeType("numerical");

  private AttributeType(String name)
  {
    super(name);
  }
}
