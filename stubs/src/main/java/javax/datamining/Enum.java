/* Stand-in for the JSR-73 API type javax.datamining.Enum: only the members this library calls. */
package javax.datamining;

import java.util.HashMap;

/**
 * Base of the enumeration classes: an instance is known by its name. Equal when of the same
 * class and name, so an extension added again under a known name equals the first. Every
 * instance is registered by class and name, for the valueOf and addExtension of the subclasses.
 */
public abstract class Enum
{
  /** Class -> (name -> the first instance of that name). */
  private static final HashMap s_values = new HashMap();

  private String m_name;
  private int m_id;

  /** Makes an instance of the given name; the first instance of a name stays the registered one. */
  protected Enum(String name)
  {
    m_name = name;
    synchronized (s_values) {
      HashMap values = (HashMap)s_values.get(getClass());
      if (values == null) {
        values = new HashMap();
        s_values.put(getClass(), values);
      }
      if (!values.containsKey(name))
        values.put(name, this);
    }
  }

  /**
   * The registered instance of the given class and name; an unknown name is an error.
   */
  protected static Enum valueOf(Class type, String name) throws JDMException
  {
    Enum value = null;
    synchronized (s_values) {
      HashMap values = (HashMap)s_values.get(type);
      if (values != null)
        value = (Enum)values.get(name);
    }
    if (value == null)
      throw new JDMException("Unknown " + type.getSimpleName() + ": " + name);
    return value;
  }

  protected void setID(int id)
  {
    m_id = id;
  }

  public String name()
  {
    return m_name;
  }

  public boolean equals(Object other)
  {
    if (this == other)
      return true;
    if (other == null || other.getClass() != getClass())
      return false;
    String otherName = ((Enum)other).m_name;
    return m_name == null ? otherName == null : m_name.equals(otherName);
  }

  public int hashCode()
  {
    return m_name == null ? 0 : m_name.hashCode();
  }

  public String toString()
  {
    return m_name;
  }
}
