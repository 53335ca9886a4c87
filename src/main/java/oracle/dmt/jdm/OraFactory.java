package oracle.dmt.jdm;

import javax.datamining.Factory;

import oracle.dmt.jdm.resource.OraConnection;

/**
 * This is the base class of all the factories of this library.
 * A factory is loaded by {@link OraConnection#getFactory(String)} through its
 * empty constructor and then bound to that connection, which it hands
 * to every object it creates.
 */
public abstract class OraFactory implements Factory
{
  /** The connection this factory is bound to */
  protected OraConnection m_dmeConn = null;

  /** Default constructor **/
  public OraFactory()
  {
  }

  /**
   * Returns the connection this factory is bound to, null before
   * setConnection is called.
   *
   * @return OraConnection
   */
  public OraConnection getConnection()
  {
    return m_dmeConn;
  }

  /**
   * Binds this factory to a connection.
   *
   * @param dmeConn OraConnection
   */
  public void setConnection(OraConnection dmeConn)
  {
    m_dmeConn = dmeConn;
  }
}
