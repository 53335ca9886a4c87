package oracle.dmt.jdm.data;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.resource.OraConnection;

/**
 *  Attribute is the base of the attributes of the data: it holds the
 *  attribute name, which follows the rules of a table column name.
 */
public abstract class OraAttribute extends OraDMObject
{
  /**
   * Returns the name of this Attribute
   */
  public String getName()
  {
    return m_name;
  }

  /* **********************************
   * PROTECTED
   * **********************************/

  /**
   * Creates an attribute of the given name.
   *
   * @param dmeConn the connection
   * @param name the attribute name
   */
  protected OraAttribute(OraConnection dmeConn, String name)
    throws JDMException
  {
    super(dmeConn, (OraFactory) null);
    // The name is kept as given; the validation only checks the column name rules.
    getValidationHandler().validateTableColumnName(name, "name");
    m_name = name;
  }

  private String m_name = null;
}
