/* Stand-in for the database driver's collection value: a java.sql.Array holding the elements
 * and the name of the collection type from its ArrayDescriptor. Primitive arrays (int[], double[])
 * are boxed into an Object[]. */
package oracle.sql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

import org.h2.tools.SimpleResultSet;

public class ARRAY implements java.sql.Array
{
  private ArrayDescriptor m_descriptor;
  private Object[]        m_elements;

  /**
   * @param type the collection type
   * @param conn the connection the value is built for
   * @param elements an array (of objects or of primitives), or null for an empty collection
   */
  public ARRAY(ArrayDescriptor type, Connection conn, Object elements)
    throws SQLException
  {
    m_descriptor = type;
    if (elements == null) {
      m_elements = new Object[0];
    } else if (!elements.getClass().isArray()) {
      throw new SQLException("Not an array: " + elements.getClass().getName());
    } else {
      int len = java.lang.reflect.Array.getLength(elements);
      m_elements = new Object[len];
      for (int i = 0; i < len; i++)
        m_elements[i] = java.lang.reflect.Array.get(elements, i);
    }
  }

  /**
   * @return the name of the collection type, from the descriptor
   */
  public String getSQLTypeName()
  {
    return m_descriptor.getName();
  }

  /**
   * @return NUMBER when every non-null element is a number, else VARCHAR2
   */
  public String getBaseTypeName() throws SQLException
  {
    return getBaseType() == Types.NUMERIC ? "NUMBER" : "VARCHAR2";
  }

  public int getBaseType() throws SQLException
  {
    boolean sawNumber = false;
    for (int i = 0; i < m_elements.length; i++) {
      if (m_elements[i] == null)
        continue;
      if (!(m_elements[i] instanceof Number))
        return Types.VARCHAR;
      sawNumber = true;
    }
    return sawNumber ? Types.NUMERIC : Types.VARCHAR;
  }

  public Object getArray() throws SQLException
  {
    return m_elements.clone();
  }

  public Object getArray(Map<String, Class<?>> map) throws SQLException
  {
    return getArray();
  }

  public Object getArray(long index, int count) throws SQLException
  {
    checkRange(index, count);
    Object[] slice = new Object[count];
    System.arraycopy(m_elements, (int)(index - 1), slice, 0, count);
    return slice;
  }

  public Object getArray(long index, int count, Map<String, Class<?>> map)
    throws SQLException
  {
    return getArray(index, count);
  }

  public ResultSet getResultSet() throws SQLException
  {
    return getResultSet(1, m_elements.length);
  }

  public ResultSet getResultSet(Map<String, Class<?>> map) throws SQLException
  {
    return getResultSet();
  }

  /**
   * Rows of (INDEX, VALUE), as java.sql.Array defines it.
   */
  public ResultSet getResultSet(long index, int count) throws SQLException
  {
    checkRange(index, count);
    SimpleResultSet rs = new SimpleResultSet();
    rs.addColumn("INDEX", Types.BIGINT, 19, 0);
    rs.addColumn("VALUE", getBaseType(), 0, 0);
    for (int i = 0; i < count; i++)
      rs.addRow(Long.valueOf(index + i), m_elements[(int)(index - 1) + i]);
    return rs;
  }

  public ResultSet getResultSet(long index, int count, Map<String, Class<?>> map)
    throws SQLException
  {
    return getResultSet(index, count);
  }

  public void free() throws SQLException
  {
  }

  private void checkRange(long index, int count) throws SQLException
  {
    if (index < 1 || count < 0 || index - 1 + count > m_elements.length)
      throw new SQLException("Invalid array range: index " + index + ", count " + count +
                             ", length " + m_elements.length);
  }
}
