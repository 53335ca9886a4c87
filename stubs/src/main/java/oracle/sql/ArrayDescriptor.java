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
   * @param name the type name, optionally schema-qualified; unquoted parts are upper-cased
   * @param conn the connection the type belongs to
   */
  public static ArrayDescriptor createDescriptor(String name, Connection conn)
    throws SQLException
  {
    if (name == null)
      throw new SQLException("Invalid collection type name: null");
    StringBuffer canonical = new StringBuffer();
    String[] parts = name.split("\\.");
    for (int i = 0; i < parts.length; i++) {
      String part = parts[i].trim();
      if (i > 0)
        canonical.append('.');
      if (part.length() > 1 && part.startsWith("\"") && part.endsWith("\""))
        canonical.append(part.substring(1, part.length() - 1));
      else
        canonical.append(part.toUpperCase(java.util.Locale.ENGLISH));
    }
    return new ArrayDescriptor(canonical.toString());
  }

  /**
   * @return the type name, schema-qualified as given
   */
  public String getName()
  {
    return m_name;
  }
}
