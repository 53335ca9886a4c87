/* Stand-in for the JSR-73 API type javax.datamining.NamedObject: only the members this library calls. */
package javax.datamining;

import java.util.LinkedHashMap;
import java.util.Map;

public class NamedObject extends Enum
{
  /** Every instance by name, the extensions too; declared before the constants, which fill it. */
  private static final Map s_values = new LinkedHashMap();

  public static final NamedObject applySettings = new NamedObject("applySettings");
  public static final NamedObject buildSettings = new NamedObject("buildSettings");
  public static final NamedObject costMatrix = new NamedObject("costMatrix");
  public static final NamedObject logicalData = new NamedObject("logicalData");
  public static final NamedObject model = new NamedObject("model");
  public static final NamedObject physicalDataSet = new NamedObject("physicalDataSet");
  public static final NamedObject task = new NamedObject("task");
  public static final NamedObject taxonomy = new NamedObject("taxonomy");
  public static final NamedObject testMetrics = new NamedObject("testMetrics");

  private NamedObject(String name)
  {
    super(name);
    s_values.put(name, this);
  }

  /** The instance of the given name; an unknown name is an error. */
  public static NamedObject valueOf(String name) throws JDMException
  {
    NamedObject value = (NamedObject)s_values.get(name);
    if (value == null)
      throw new JDMException("Unknown NamedObject: " + name);
    return value;
  }

  /** Adds an instance of the given name, which valueOf then returns; a known name is kept as it is. */
  public static void addExtension(String name) throws JDMException
  {
    if (!s_values.containsKey(name))
      new NamedObject(name);
  }
}
