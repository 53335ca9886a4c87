/* Part of the stand-in database: the java.sql.Connection that StandInDatabase.connect returns,
 * a proxy over the H2 session. Statements it makes translate their SQL (TranslatorRules) and
 * implement the driver interfaces (W1): createStatement gives a Statement, prepareStatement an
 * oracle.jdbc.OraclePreparedStatement (prepared later when H2 does not know the table yet, W2),
 * prepareCall an oracle.jdbc.OracleCallableStatement (named parameters mapped, W3). getMetaData
 * gives H2's, but its getColumns reports an unconstrained NUMBER (DECFLOAT, W4) as the database
 * does: no COLUMN_SIZE and no DECIMAL_DIGITS. Everything else is the H2 connection's. */
package standin.db;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OraclePreparedStatement;

import org.h2.tools.SimpleResultSet;

final class TranslatorConnection implements InvocationHandler
{
  private StandInDatabase m_db;
  private Connection      m_h2;
  private Connection      m_proxy;

  private TranslatorConnection(StandInDatabase db, Connection h2)
  {
    m_db = db;
    m_h2 = h2;
  }

  static Connection wrap(StandInDatabase db, Connection h2)
  {
    TranslatorConnection handler = new TranslatorConnection(db, h2);
    handler.m_proxy = (Connection)Proxy.newProxyInstance(
      TranslatorConnection.class.getClassLoader(), new Class[] {Connection.class}, handler);
    return handler.m_proxy;
  }

  Connection getH2()
  {
    return m_h2;
  }

  Connection getProxy()
  {
    return m_proxy;
  }

  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
  {
    String name = method.getName();
    Object own = TranslatorStatement.ownMethod(proxy, m_h2, method, args);
    if (own != null)
      return own;
    if (name.equals("createStatement")) {
      Statement stmt = (Statement)call(method, args);
      return TranslatorStatement.wrapStatement(this, stmt);
    }
    if (name.equals("prepareStatement")) {
      TranslatorRules.Translation t = TranslatorRules.translate((String)args[0]);
      return TranslatorStatement.wrapPrepared(this, t, method, args,
                                              new Class[] {OraclePreparedStatement.class});
    }
    if (name.equals("prepareCall")) {
      TranslatorRules.Translation t = TranslatorRules.translate((String)args[0]);
      return TranslatorStatement.wrapPrepared(this, t, method, args,
                                              new Class[] {OracleCallableStatement.class});
    }
    if (name.equals("nativeSQL"))
      return TranslatorRules.translate((String)args[0]).sql;
    if (name.equals("getMetaData")) {
      final DatabaseMetaData meta = (DatabaseMetaData)call(method, args);
      return Proxy.newProxyInstance(TranslatorConnection.class.getClassLoader(),
                                    new Class[] {DatabaseMetaData.class}, new InvocationHandler() {
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
          Object result = TranslatorStatement.invokeOn(meta, method, args);
          return method.getName().equals("getColumns") ? columns((ResultSet)result) : result;
        }
      });
    }
    return call(method, args);
  }

  /** The rows of getColumns, a DECFLOAT column's COLUMN_SIZE and DECIMAL_DIGITS null. */
  private static ResultSet columns(ResultSet h2) throws SQLException
  {
    SimpleResultSet rs = new SimpleResultSet();
    ResultSetMetaData meta = h2.getMetaData();
    for (int i = 1; i <= meta.getColumnCount(); i++)
      rs.addColumn(meta.getColumnLabel(i), meta.getColumnType(i), meta.getPrecision(i),
                   meta.getScale(i));
    while (h2.next()) {
      Object[] row = new Object[meta.getColumnCount()];
      for (int i = 0; i < row.length; i++)
        row[i] = h2.getObject(i + 1);
      if ("DECFLOAT".equals(h2.getString("TYPE_NAME")))
        row[h2.findColumn("COLUMN_SIZE") - 1] = row[h2.findColumn("DECIMAL_DIGITS") - 1] = null;
      rs.addRow(row);
    }
    h2.close();
    return rs;
  }

  private Object call(Method method, Object[] args) throws Throwable
  {
    return TranslatorStatement.invokeOn(m_h2, method, args);
  }

  /**
   * Keeps the object registry in step with a CREATE, RENAME or DROP of a table or view that
   * has just run. The registry is written on the database's own session, so that it holds
   * whatever becomes of the caller's transaction, as the dictionary does.
   */
  void noteDdl(TranslatorRules.Translation t) throws SQLException
  {
    if (t == null || t.ddl == null)
      return;
    String owner = (t.schema != null) ? t.schema : m_h2.getSchema();
    Connection sys = m_db.getSysConnection();
    synchronized (sys) {
      if (t.ddl.equals("CREATE"))
        StandInDatabase.registerObject(sys, owner, t.name, t.objectType);
      else if (t.ddl.equals("RENAME"))
        StandInDatabase.renameObject(sys, owner, t.name, t.newName, t.objectType);
      else
        StandInDatabase.unregisterObject(sys, owner, t.name, t.objectType);
    }
  }
}
