/* Stand-in for the database driver's collection value: a java.sql.Array holding the elements
 * and the collection type from its ArrayDescriptor. Primitive arrays (int[]) are boxed into an
 * Object[]. getArray() is what the stand-in database reads; the members of java.sql.Array that
 * nothing calls and that would need more than the held values are not supported. */
package oracle.sql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Map;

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

  public Object getArray() throws SQLException
  {
    return m_elements.clone();
  }

  public Object getArray(Map<String, Class<?>> map) throws SQLException
  {
    return getArray();
  }

  public void free() throws SQLException
  {
  }

  public String getBaseTypeName() throws SQLException
  {
    throw new SQLFeatureNotSupportedException("getBaseTypeName");
  }

  public int getBaseType() throws SQLException
  {
    throw new SQLFeatureNotSupportedException("getBaseType");
  }

  public Object getArray(long index, int count) throws SQLException
  {
    throw new SQLFeatureNotSupportedException("getArray(index, count)");
  }

  public Object getArray(long index, int count, Map<String, Class<?>> map)
    throws SQLException
  {
    throw new SQLFeatureNotSupportedException("getArray(index, count, map)");
  }

  public ResultSet getResultSet() throws SQLException
  {
    throw new SQLFeatureNotSupportedException("getResultSet");
  }

  public ResultSet getResultSet(Map<String, Class<?>> map) throws SQLException
  {
    throw new SQLFeatureNotSupportedException("getResultSet(map)");
  }

  public ResultSet getResultSet(long index, int count) throws SQLException
  {
    throw new SQLFeatureNotSupportedException("getResultSet(index, count)");
  }

  public ResultSet getResultSet(long index, int count, Map<String, Class<?>> map)
    throws SQLException
  {
    throw new SQLFeatureNotSupportedException("getResultSet(index, count, map)");
  }
}
