package oracle.dmt.jdm.utils;

import java.lang.reflect.Constructor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.Vector;

/**
 * A read-only collection over the rows of an open result set. Each row
 * becomes one element of the given class, made through its public
 * constructor taking the column names and the row values
 * (<code>String[], Object[]</code>).
 * <p>
 * The rows are read on the first call of iterator() or size(), and kept;
 * the result set itself is left open for its owner to close. A null
 * result set gives an empty collection.
 */
public class OraResultSetCollection extends AbstractCollection
{
  private ResultSet m_rs = null;
  private String[] m_columnNames = null;
  /**
   * java.sql.Types per column: NUMERIC columns are read as BigDecimal,
   * any other as String.
   */
  private int[] m_columnTypes = null;
  private Class m_elementClass = null;
  /**
   * The elements made from the rows; null until the rows are read.
   */
  private Vector m_elements = null;

  /**
   * @param rs the open result set
   * @param columnNames the names of the columns read from each row
   * @param columnTypes the java.sql.Types of those columns
   * @param elementClass the class of the elements
   */
  public OraResultSetCollection(ResultSet rs, String[] columnNames, int[] columnTypes,
                                Class elementClass)
  {
    m_rs = rs;
    m_columnNames = columnNames;
    m_columnTypes = columnTypes;
    m_elementClass = elementClass;
  }

  public Iterator iterator()
  {
    return getElements().iterator();
  }

  public int size()
  {
    return getElements().size();
  }

  private Vector getElements()
  {
    if (m_elements == null)
    {
      Vector elements = new Vector();
      if (m_rs != null)
      {
        try
        {
          Constructor ctor = m_elementClass.getConstructor(new Class[] { String[].class, Object[].class });
          while (m_rs.next())
          {
            Object[] values = new Object[m_columnNames.length];
            for (int i = 0; i < m_columnNames.length; i++)
            {
              if (m_columnTypes[i] == Types.NUMERIC)
                values[i] = m_rs.getBigDecimal(m_columnNames[i]);
              else
                values[i] = m_rs.getString(m_columnNames[i]);
            }
            elements.add(ctor.newInstance(new Object[] { m_columnNames, values }));
          }
        }
        catch (SQLException sqlExp)
        {
          throw new RuntimeException(sqlExp);
        }
        catch (ReflectiveOperationException reflectExp)
        {
          throw new RuntimeException(reflectExp);
        }
      }
      m_elements = elements;
    }
    return m_elements;
  }
}
