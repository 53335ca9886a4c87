/* Stand-in for the JSR-73 API type javax.datamining.data.AttributeDataType: only the members this library calls. */
package javax.datamining.data;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.datamining.Enum;
import javax.datamining.JDMException;

public class AttributeDataType extends Enum
{
  /** Every instance by name, the extensions too; declared before the constants, which fill it. */
  private static final Map s_values = new LinkedHashMap();

  public static final AttributeDataType doubleType = new AttributeDataType("doubleType");
  public static final AttributeDataType integerType = new AttributeDataType("integerType");
  public static final AttributeDataType stringType = new AttributeDataType("stringType");
  public static final AttributeDataType unknownType = new AttributeDataType("unknownType");

  private AttributeDataType(String name)
  {
    super(name);
    s_values.put(name, this);
  }

  /** The instance of the given name; an unknown name is an error. */
  public static AttributeDataType valueOf(String name) throws JDMException
  {
    AttributeDataType value = (AttributeDataType)s_values.get(name);
    if (value == null)
      throw new JDMException("Unknown AttributeDataType: " + name);
    return value;
  }

  /** Adds an instance of the given name, which valueOf then returns; a known name is kept as it is. */
  public static void addExtension(String name) throws JDMException
  {
    if (!s_values.containsKey(name))
      new AttributeDataType(name);
  }
}
