package oracle.dmt.jdm.data;

import java.util.Hashtable;

import javax.datamining.JDMException;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.PhysicalAttribute;
import javax.datamining.data.PhysicalAttributeRole;
import javax.datamining.data.PhysicalDataSet;

import oracle.dmt.jdm.resource.OraConnection;

/**
 *  PhysicalAttribute Defines the attributes of the logical data 
 */
public class OraPhysicalAttribute extends OraAttribute 
                                  implements PhysicalAttribute 
{
  /**
   * Returns the AttributeDataType associated with this Attribute
   */
  public AttributeDataType getDataType()
  {
    return m_dataType;
  }

  /**
   * Sets the AttributeDataType for this Attribute
   *
   * @param dataType the AttributeDataType
   */ 
  public void setDataType(AttributeDataType dataType)
  {
    getValidationHandler().validateNotNull(dataType, "dataType");

    m_dataType = dataType;
  }

  /**
   * Return the PhysicalAttributeRole associated with this Attribute
   */ 
  public PhysicalAttributeRole getRole()
  {
    return m_role;
  }

  /**
   * Sets the role for the PhysicalAttribute
   *
   * @param role the regular role
   */
  public void setRole(PhysicalAttributeRole role) 
  {
    //validate role
    getValidationHandler().validateNotNull(role, "role");
    //supported roles
    if(false == isRoleSupported(role))
      unsupported("PhysicalAttribute.setRole(PhysicalAttributeRole." + role.name() + ")");

    // When a parent exists, a caseId attribute is removed from it and added back before m_role
    // changes. Any exception there is only traced, and the role is still set.
    if(m_parent != null && true == role.equals(PhysicalAttributeRole.caseId))
    {
      try 
      {
        //add the case id
        m_parent.removeAttribute(getName());
        m_parent.addAttribute(this);
      }
      catch(Exception e)
      {
        logTrace("Error removing case id:OraPhysicalAttribute.setRole", e);
      }
    }
    // The role is stored only after the support check and the parent update.
    m_role = role;
  }

  /* **********************************
   * PROTECTED
   * **********************************/

  /**
   * Creates a new default instance of the object.
   */
  protected OraPhysicalAttribute(OraConnection dmeComm, PhysicalDataSet parentDataSet, String name, AttributeDataType dataType)
    throws JDMException
  {
    super(dmeComm, name); // connection and name
    // A data type is required, but the parent may be null, in which case setRole skips the parent
    // update.
    getValidationHandler().validateNotNull(dataType, "dataType");
    m_dataType = dataType;
    m_parent = parentDataSet;
  }

  private AttributeDataType m_dataType = null;
  private PhysicalAttributeRole m_role = null;
  private PhysicalDataSet m_parent = null;

  /**
   * A role missing from the table counts as unsupported.
   */
  private static boolean isRoleSupported(PhysicalAttributeRole role)
  {
    Object obj = m_supportedRoles.get(role);
    return obj == null ? false : ((Boolean)obj).booleanValue();
  }

  private static Hashtable m_supportedRoles = new Hashtable();

  /**
   * Only caseId, nestedTable and data are accepted, and setRole rejects every other role.
   */
  static
  {
    m_supportedRoles.put(PhysicalAttributeRole.caseId, Boolean.TRUE);
    m_supportedRoles.put(OraPhysicalAttributeRole.nestedTable, Boolean.TRUE);
    m_supportedRoles.put(PhysicalAttributeRole.data, Boolean.TRUE);
  }
}
