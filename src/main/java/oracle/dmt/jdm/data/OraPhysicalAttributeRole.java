package oracle.dmt.jdm.data;

import javax.datamining.JDMException;
import javax.datamining.data.PhysicalAttributeRole;

/**
 * <p>This class holds the physical attribute roles supported beside the JDM ones</p>
 * <ul>1.Nested table</ul>
 */
public class OraPhysicalAttributeRole {
  private PhysicalAttributeRole role = null;

  /**
   * Registers the name as a JDM extension first; on failure role stays null and the matching
   * constant is null.
   */
  private OraPhysicalAttributeRole(String name) {
    try {
      PhysicalAttributeRole.addExtension(name);
      role = PhysicalAttributeRole.valueOf(name);
    } catch(JDMException jdmExp) {
    }
  }

  public static final PhysicalAttributeRole nestedTable =
      new OraPhysicalAttributeRole("nestedTable").role;
}
