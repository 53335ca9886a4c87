package oracle.dmt.jdm.data;

import javax.datamining.data.AttributeDataType;
import javax.datamining.data.AttributeType;
import javax.datamining.data.SignatureAttribute;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * One attribute of a model signature: its name, attribute type and data
 * type as the model dictionary reports them. The attributes of an attribute
 * importance model carry their importance value and rank instead.
 */
public class OraSignatureAttribute extends OraDMObject implements SignatureAttribute
{
  private String m_name = null;
  /**
   * Null for the ranked attributes of an attribute importance model.
   */
  private AttributeType m_attributeType = null;
  private AttributeDataType m_dataType = null;
  /**
   * Set only for the attributes of an attribute importance model.
   */
  private Double m_importance = null;
  private Integer m_rank = null;

  /**
   * Constructs a signature attribute with its types.
   *
   * @param dmeConn the connection to the DME
   * @param name the attribute name
   * @param attributeType the attribute type (categorical, numerical, ...)
   * @param dataType the data type of the attribute
   */
  public OraSignatureAttribute(OraConnection dmeConn, String name,
                               AttributeType attributeType, AttributeDataType dataType)
  {
    super(dmeConn, null);
    m_name = name;
    m_attributeType = attributeType;
    m_dataType = dataType;
  }

  /**
   * Constructs a signature attribute known by its name alone, as for the
   * ranked attributes of an attribute importance model.
   *
   * @param dmeConn the connection to the DME
   * @param name the attribute name
   */
  public OraSignatureAttribute(OraConnection dmeConn, String name)
  {
    this(dmeConn, name, null, null);
  }

  public String getName()
  {
    return m_name;
  }

  public AttributeType getAttributeType()
  {
    return m_attributeType;
  }

  public AttributeDataType getDataType()
  {
    return m_dataType;
  }

  /**
   * Returns the importance value of the attribute, null unless the
   * attribute belongs to an attribute importance model.
   *
   * @return Double the importance value
   */
  public Double getImportance()
  {
    return m_importance;
  }

  public void setImportance(Double importance)
  {
    m_importance = importance;
  }

  /**
   * Returns the rank of the attribute, null unless the attribute belongs
   * to an attribute importance model.
   *
   * @return Integer the rank, 1 for the most important attribute
   */
  public Integer getRank()
  {
    return m_rank;
  }

  public void setRank(Integer rank)
  {
    m_rank = rank;
  }
}
