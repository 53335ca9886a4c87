package oracle.dmt.jdm.data;

import javax.datamining.JDMException;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.PhysicalAttribute;
import javax.datamining.data.PhysicalAttributeFactory;
import javax.datamining.data.PhysicalAttributeRole;

import oracle.dmt.jdm.OraFactory;

/**
 * PhysicalAttribute Factory.
 */
public class OraPhysicalAttributeFactory extends OraFactory
                                         implements PhysicalAttributeFactory
{
  /**
   * Creates a new default instance of the object.
   */
  public OraPhysicalAttributeFactory() throws JDMException
  {
  }

  /**
   * Creates a physical attribute that belongs to no data set yet.
   *
   * @param name the attribute name, a column of the data
   * @param dataType the data type of the attribute
   * @param role the role of the attribute
   *
   * @return the physical attribute
   */
  public PhysicalAttribute create(String name, AttributeDataType dataType,
                                  PhysicalAttributeRole role) throws JDMException
  {
    OraPhysicalAttribute attribute =
      new OraPhysicalAttribute(getConnection(), null, name, dataType);
    attribute.setRole(role);
    return attribute;
  }
}
