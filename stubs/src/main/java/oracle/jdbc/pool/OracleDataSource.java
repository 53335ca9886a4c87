/* Stand-in for the database driver's data source: a javax.sql.DataSource holding URL, user and
 * password. Connections come from the embedded stand-in database, standin.db.StandInDatabase,
 * which takes the database name from the URL and dials no address. */
package oracle.jdbc.pool;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

import standin.db.StandInDatabase;

public class OracleDataSource implements DataSource
{
  private String      m_url;
  private String      m_user;
  private String      m_password;
  private PrintWriter m_logWriter;
  private int         m_loginTimeout;

  public OracleDataSource() throws SQLException
  {
  }

  public void setURL(String url)
  {
    m_url = url;
  }

  public String getURL() throws SQLException
  {
    return m_url;
  }

  public void setUser(String user)
  {
    m_user = user;
  }

  public String getUser()
  {
    return m_user;
  }

  public void setPassword(String password)
  {
    m_password = password;
  }

  /**
   * Opens a connection with the user and password set on this data source.
   */
  public Connection getConnection() throws SQLException
  {
    return StandInDatabase.connect(m_url, m_user, m_password);
  }

  /**
   * Opens a connection with the given user and password.
   */
  public Connection getConnection(String user, String password) throws SQLException
  {
    return StandInDatabase.connect(m_url, user, password);
  }

  public PrintWriter getLogWriter() throws SQLException
  {
    return m_logWriter;
  }

  public void setLogWriter(PrintWriter out) throws SQLException
  {
    m_logWriter = out;
  }

  public void setLoginTimeout(int seconds) throws SQLException
  {
    m_loginTimeout = seconds;
  }

  public int getLoginTimeout() throws SQLException
  {
    return m_loginTimeout;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException
  {
    throw new SQLFeatureNotSupportedException("getParentLogger");
  }

  public <T> T unwrap(Class<T> iface) throws SQLException
  {
    if (iface.isInstance(this))
      return iface.cast(this);
    throw new SQLException("not a wrapper for " + iface.getName());
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException
  {
    return iface.isInstance(this);
  }
}
