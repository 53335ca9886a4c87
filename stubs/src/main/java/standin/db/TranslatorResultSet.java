/* Part of the stand-in database: the result sets of TranslatorStatement, proxies over H2 result
 * sets implementing oracle.jdbc.OracleResultSet (W1).
 *   getINTERVALDS(i)  reads an INTERVAL DAY TO SECOND column (org.h2.api.Interval) as INTERVALDS.
 *   W4  H2 stores an unconstrained NUMBER as DECFLOAT and gives 10 back as 1E+1; getString,
 *       getBigDecimal and getObject of a DECFLOAT column give it as the real NUMBER type does:
 *       "10", scale 0.
 *   getStatement gives the translating statement. */
package standin.db;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.time.Duration;

import oracle.jdbc.OracleResultSet;
import oracle.sql.INTERVALDS;

import org.h2.api.Interval;

final class TranslatorResultSet implements InvocationHandler
{
  private ResultSet m_h2;
  private Object    m_statement;
  private boolean[] m_decfloat;

  private TranslatorResultSet(ResultSet h2, Object statement)
  {
    m_h2 = h2;
    m_statement = statement;
  }

  static ResultSet wrap(ResultSet h2, Object statement)
  {
    return (ResultSet)Proxy.newProxyInstance(TranslatorResultSet.class.getClassLoader(),
                                             new Class[] {OracleResultSet.class},
                                             new TranslatorResultSet(h2, statement));
  }

  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
  {
    String name = method.getName();
    Class[] types = method.getParameterTypes();
    Object own = TranslatorStatement.ownMethod(proxy, m_h2, method, args);
    if (own != null)
      return own;
    if (name.equals("getStatement"))
      return m_statement;
    if (name.equals("getINTERVALDS"))
      return getINTERVALDS(((Integer)args[0]).intValue());
    if (types.length == 1 &&
        (name.equals("getString") || name.equals("getBigDecimal") || name.equals("getObject"))) {
      int column = (types[0] == int.class) ? ((Integer)args[0]).intValue()
                                           : m_h2.findColumn((String)args[0]);
      if (isDecfloat(column)) {
        BigDecimal value = StandInDatabase.normalize(m_h2.getBigDecimal(column));
        if (value == null || !name.equals("getString"))
          return value;
        return value.toPlainString();
      }
    }
    return TranslatorStatement.invokeOn(m_h2, method, args);
  }

  private INTERVALDS getINTERVALDS(int column) throws SQLException
  {
    Object value = m_h2.getObject(column);
    if (value == null)
      return null;
    if (value instanceof Interval)
      return new INTERVALDS((Interval)value);
    if (value instanceof Duration)
      return new INTERVALDS((Duration)value);
    return new INTERVALDS(m_h2.getObject(column, Duration.class));
  }

  private boolean isDecfloat(int column) throws SQLException
  {
    if (m_decfloat == null) {
      ResultSetMetaData meta = m_h2.getMetaData();
      m_decfloat = new boolean[meta.getColumnCount() + 1];
      for (int i = 1; i < m_decfloat.length; i++)
        m_decfloat[i] = "DECFLOAT".equalsIgnoreCase(meta.getColumnTypeName(i));
    }
    return column > 0 && column < m_decfloat.length && m_decfloat[column];
  }
}
