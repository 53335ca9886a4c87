package oracle.dmt.jdm.data;

/**
 * The conditional probability of one attribute value given a target value
 * in a naive Bayes model. Instances are made from the rows of the model
 * detail query by <code>OraResultSetCollection</code>, which hands over the
 * column names and the values of a row.
 */
public class OraPairProbability
{
  private String m_attributeName = null;
  /**
   * The attribute value: the string value, else the numerical value, or
   * the bin label where the query decodes bins.
   */
  private Object m_attributeValue = null;
  private double m_probability = 0;

  /**
   * Constructs a pair probability from one row. The columns read are
   * ATTRIBUTE_NAME, ATTRIBUTE_STR_VALUE, ATTRIBUTE_NUM_VALUE, ATTRIBUTE_VALUE
   * and CONDITIONAL_PROBABILITY; the others are ignored.
   *
   * @param columnNames the names of the columns, parallel to values
   * @param values the values of the row
   */
  public OraPairProbability(String[] columnNames, Object[] values)
  {
    Object numValue = null;
    Object strValue = null;
    for (int i = 0; i < columnNames.length; i++)
    {
      String column = columnNames[i];
      if ("ATTRIBUTE_NAME".equalsIgnoreCase(column))
        m_attributeName = (String)values[i];
      else if ("ATTRIBUTE_STR_VALUE".equalsIgnoreCase(column))
        strValue = values[i];
      else if ("ATTRIBUTE_NUM_VALUE".equalsIgnoreCase(column))
        numValue = values[i];
      else if ("ATTRIBUTE_VALUE".equalsIgnoreCase(column))
        strValue = values[i];
      else if ("CONDITIONAL_PROBABILITY".equalsIgnoreCase(column) && values[i] != null)
        m_probability = ((Number)values[i]).doubleValue();
    }
    m_attributeValue = (strValue != null) ? strValue : numValue;
  }

  public String getAttributeName()
  {
    return m_attributeName;
  }

  public Object getAttributeValue()
  {
    return m_attributeValue;
  }

  public double getProbability()
  {
    return m_probability;
  }
}
