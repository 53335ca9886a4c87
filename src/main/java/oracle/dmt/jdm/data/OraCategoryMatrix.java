package oracle.dmt.jdm.data;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.datamining.data.CategorySet;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * A category matrix holds a number for each pair of an actual and a
 * predicted category value. Subclasses fill the maps: for each actual value,
 * m_rowMap holds the predicted values and m_countMap the numbers at the same
 * index.
 */
public abstract class OraCategoryMatrix extends OraDMObject
{
  /** The category values of the matrix */
  protected OraCategorySet m_categorySet = null;

  /** Every actual and predicted value seen */
  protected Set m_targetSet = new LinkedHashSet();

  /** actual value -> Vector of predicted values */
  protected Map m_rowMap = new HashMap();

  /** actual value -> Vector of numbers, at the index of their predicted value */
  protected Map m_countMap = new HashMap();

  /**
   * Creates an empty matrix.
   *
   * @param dmeConn the connection
   * @param factory the factory, may be null
   */
  protected OraCategoryMatrix(OraConnection dmeConn, OraFactory factory)
  {
    super(dmeConn, factory);
  }

  /**
   * Returns the category values of the matrix.
   *
   * @return the category set
   */
  public CategorySet getCategorySet()
  {
    return m_categorySet;
  }

  /**
   * Returns the number of a pair of actual and predicted values, null when
   * the pair has none.
   *
   * @param actualValue the actual category value
   * @param predictedValue the predicted category value
   * @return the number
   */
  public Double getValue(Object actualValue, Object predictedValue)
  {
    Vector predicted = (Vector) m_rowMap.get(actualValue);
    if (predicted == null)
    {
      return null;
    }
    int index = predicted.indexOf(predictedValue);
    if (index == -1)
    {
      return null;
    }
    return new Double(((Number) ((Vector) m_countMap.get(actualValue)).elementAt(index)).doubleValue());
  }
}
