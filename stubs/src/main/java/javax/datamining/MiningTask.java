/* Stand-in for the JSR-73 API type javax.datamining.MiningTask: only the members this library calls. */
package javax.datamining;

import java.util.LinkedHashMap;
import java.util.Map;

public class MiningTask extends Enum
{
  /** Every instance by name, the extensions too; declared before the constants, which fill it. */
  private static final Map s_values = new LinkedHashMap();

  public static final MiningTask applyTask = new MiningTask("applyTask");
  public static final MiningTask buildTask = new MiningTask("buildTask");
  public static final MiningTask exportTask = new MiningTask("exportTask");
  public static final MiningTask importTask = new MiningTask("importTask");
  public static final MiningTask testTask = new MiningTask("testTask");

  private MiningTask(String name)
  {
    super(name);
    s_values.put(name, this);
  }

  /** The instance of the given name; an unknown name is an error. */
  public static MiningTask valueOf(String name) throws JDMException
  {
    MiningTask value = (MiningTask)s_values.get(name);
    if (value == null)
      throw new JDMException("Unknown MiningTask: " + name);
    return value;
  }

  /** Adds an instance of the given name, which valueOf then returns; a known name is kept as it is. */
  public static void addExtension(String name) throws JDMException
  {
    if (!s_values.containsKey(name))
      new MiningTask(name);
  }
}
