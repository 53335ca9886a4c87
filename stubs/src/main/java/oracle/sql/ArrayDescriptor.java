/* Stand-in for the database driver's collection-type descriptor: names the collection type
 * (for example SYS.JDM_ATTR_NAMES) that an oracle.sql.ARRAY is built for. */
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;

public class ArrayDescriptor
{
  private String m_name;

  private ArrayDescriptor(String name)
  {
    m_name = name;
  }

  /**
   * Creates a descriptor for the named collection type.
   * @param name the type name, optionally schema-qualified
   * @param conn the connection the type belongs to
   */
  public static ArrayDescriptor createDescriptor(String name, Connection conn)
    throws SQLException
  {
    return new ArrayDescriptor(name);
  }

  /**
   * @return the type name as given
   */
  public String getName()
  {
    return m_name;
  }
}
