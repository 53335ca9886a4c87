/* Stand-in for the JSR-73 API type javax.datamining.data.PhysicalAttributeRole: only the members this library calls. */
package javax.datamining.data;

import javax.datamining.Enum;
import javax.datamining.JDMException;

public class PhysicalAttributeRole extends Enum
{
  public static final PhysicalAttributeRole caseId = new PhysicalAttributeRole("caseId");
  public static final PhysicalAttributeRole data = new PhysicalAttributeRole("data");

  private PhysicalAttributeRole(String name)
  {
    super(name);
  }

  /** The instance of the given name; an unknown name is an error. */
  public static PhysicalAttributeRole valueOf(String name) throws JDMException
  {
    return (PhysicalAttributeRole)valueOf(PhysicalAttributeRole.class, name);
  }

  /**
   * Adds an instance of the given name, which valueOf then returns; a known name is kept as it is
   * (the Enum constructor registers only the first instance of a name).
   */
  public static void addExtension(String name) throws JDMException
  {
    new PhysicalAttributeRole(name);
  }
}
