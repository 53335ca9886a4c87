package oracle.dmt.jdm.data;

import java.util.LinkedHashMap;

import javax.datamining.JDMException;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.CategoryProperty;
import javax.datamining.data.CategorySet;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * A category set holds the values of a categorical attribute, each with a
 * category property. Values keep the order in which they were added.
 */
public class OraCategorySet extends OraDMObject implements CategorySet
{
  /**
   * Adds a category value with its property; a null property stands for the
   * default property. A value added again takes the new property.
   *
   * @param value the category value, an Integer, Double or String
   * @param property the category property
   */
  public void addCategory(Object value, CategoryProperty property) throws JDMException
  {
    getValidationHandler().validateCategory(value, "value");
    m_categories.put(value, property);
  }

  /**
   * Returns the property of a category value: the default property when it
   * was added without one, null when the value is not in the set.
   *
   * @param value the category value
   * @return the category property
   */
  public CategoryProperty getProperty(Object value)
  {
    if (!m_categories.containsKey(value))
    {
      return null;
    }
    CategoryProperty property = (CategoryProperty) m_categories.get(value);
    return (property == null) ? m_defaultProperty : property;
  }

  /**
   * Returns the category values.
   *
   * @return the values in the order they were added
   */
  public Object[] getValues()
  {
    return m_categories.keySet().toArray();
  }

  /**
   * Returns the number of category values.
   *
   * @return the size
   */
  public int getSize()
  {
    return m_categories.size();
  }

  /**
   * Returns the data type of the category values.
   *
   * @return the data type
   */
  public AttributeDataType getDataType()
  {
    return m_dataType;
  }

  /**
   * Sets the property of the values added without one.
   *
   * @param property the category property
   */
  public void setDefaultProperty(CategoryProperty property)
  {
    m_defaultProperty = property;
  }

  /**
   * Returns the property of the values added without one.
   *
   * @return the category property
   */
  public CategoryProperty getDefaultProperty()
  {
    return m_defaultProperty;
  }

  /**
   *  Constructor
   *
   * @param dmeConn the connection
   * @param dataType the data type of the category values
   */
  public OraCategorySet(OraConnection dmeConn, AttributeDataType dataType)
  {
    this(dmeConn, null, dataType);
  }

  OraCategorySet(OraConnection dmeConn, OraCategorySetFactory factory,
                 AttributeDataType dataType)
  {
    super(dmeConn, (OraFactory) factory);
    m_dataType = dataType;
  }

  private AttributeDataType m_dataType = null;
  private CategoryProperty m_defaultProperty = null;
  /** Category values and their properties, in the order they were added */
  private LinkedHashMap m_categories = new LinkedHashMap();
}
