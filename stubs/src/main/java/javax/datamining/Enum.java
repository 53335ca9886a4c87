/* Stand-in for the JSR-73 API type javax.datamining.Enum: only the members this library calls. */
package javax.datamining;

/**
 * Base of the enumeration classes: an instance is known by its name. Equal when of the same
 * class and name, so an extension added again under a known name equals the first.
 */
public abstract class Enum
{
  private String m_name;
  private int m_id;

  protected Enum(String name)
  {
    m_name = name;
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
