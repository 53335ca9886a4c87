/* Stand-in for the JSR-73 API type javax.datamining.data.AttributeDataType: only the members this library calls. */
package javax.datamining.data;

import javax.datamining.Enum;
import javax.datamining.JDMException;

public class AttributeDataType extends Enum
{
  public static final AttributeDataType doubleType = new AttributeDataType("doubleType");
  public static final AttributeDataType integerType = new AttributeDataType("integerType");
  public static final AttributeDataType stringType = new AttributeDataType("stringType");
  public static final AttributeDataType unknownType = new AttributeDataType("unknownType");

  private AttributeDataType(String name)
  {
    super(name);
  }

  /** The instance of the given name; an unknown name is an error. */
  public static AttributeDataType valueOf(String name) throws JDMException
  {
    return (AttributeDataType)valueOf(AttributeDataType.class, name);
  }

  /**
   * Adds an instance of the given name, which valueOf then returns; a known name is kept as it is
   * (the Enum constructor registers only the first instance of a name).
   */
  public static void addExtension(String name) throws JDMException
  {
    new AttributeDataType(name);
  }
}
