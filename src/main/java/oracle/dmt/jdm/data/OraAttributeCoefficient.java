package oracle.dmt.jdm.data;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * The coefficient of one attribute value in a feature of a feature
 * extraction model. The value is null for a numerical attribute.
 */
public class OraAttributeCoefficient extends OraDMObject
{
  private String m_attributeName = null;
  private String m_attributeValue = null;
  private double m_coefficient = 0;

  /**
   * @param dmeConn the connection to the DME
   * @param attributeName the attribute name, "name.subname" for nested attributes
   * @param attributeValue the attribute value, null for a numerical attribute
   * @param coefficient the coefficient
   */
  public OraAttributeCoefficient(OraConnection dmeConn, String attributeName,
                                 String attributeValue, double coefficient)
  {
    super(dmeConn, null);
    m_attributeName = attributeName;
    m_attributeValue = attributeValue;
    m_coefficient = coefficient;
  }

  public String getAttributeName()
  {
    return m_attributeName;
  }

  public String getAttributeValue()
  {
    return m_attributeValue;
  }

  public double getCoefficient()
  {
    return m_coefficient;
  }
}
