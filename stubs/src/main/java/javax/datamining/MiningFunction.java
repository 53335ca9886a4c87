/* Stand-in for the JSR-73 API type javax.datamining.MiningFunction: only the members this library calls. */
package javax.datamining;

import java.util.LinkedHashMap;
import java.util.Map;

public class MiningFunction extends Enum
{
  /** Every instance by name, the extensions too; declared before the constants, which fill it. */
  private static final Map s_values = new LinkedHashMap();

  public static final MiningFunction association = new MiningFunction("association");
  public static final MiningFunction attributeImportance = new MiningFunction("attributeImportance");
  public static final MiningFunction classification = new MiningFunction("classification");
  public static final MiningFunction clustering = new MiningFunction("clustering");
  public static final MiningFunction regression = new MiningFunction("regression");

  private MiningFunction(String name)
  {
    super(name);
    s_values.put(name, this);
  }

  /** The instance of the given name; an unknown name is an error. */
  public static MiningFunction valueOf(String name) throws JDMException
  {
    MiningFunction value = (MiningFunction)s_values.get(name);
    if (value == null)
      throw new JDMException("Unknown MiningFunction: " + name);
    return value;
  }

  /** Adds an instance of the given name, which valueOf then returns; a known name is kept as it is. */
  public static void addExtension(String name) throws JDMException
  {
    if (!s_values.containsKey(name))
      new MiningFunction(name);
  }
}
