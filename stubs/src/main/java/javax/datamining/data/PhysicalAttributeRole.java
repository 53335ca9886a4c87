/* Stand-in for the JSR-73 API type javax.datamining.data.PhysicalAttributeRole: only the members this library calls. */
package javax.datamining.data;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.datamining.Enum;
import javax.datamining.JDMException;

public class PhysicalAttributeRole extends Enum
{
  /** Every instance by name, the extensions too; declared before the constants, which fill it. */
  private static final Map s_values = new LinkedHashMap();

  public static final PhysicalAttributeRole caseId = new PhysicalAttributeRole("caseId");
  public static final PhysicalAttributeRole data = new PhysicalAttributeRole("data");

  private PhysicalAttributeRole(String name)
  {
    super(name);
    s_values.put(name, this);
  }

  /** The instance of the given name; an unknown name is an error. */
  public static PhysicalAttributeRole valueOf(String name) throws JDMException
  {
    PhysicalAttributeRole value = (PhysicalAttributeRole)s_values.get(name);
    if (value == null)
      throw new JDMException("Unknown PhysicalAttributeRole: " + name);
    return value;
  }

  /** Adds an instance of the given name, which valueOf then returns; a known name is kept as it is. */
  public static void addExtension(String name) throws JDMException
  {
    if (!s_values.containsKey(name))
      new PhysicalAttributeRole(name);
  }
}
