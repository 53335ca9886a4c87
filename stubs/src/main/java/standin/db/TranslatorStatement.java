/* Part of the stand-in database: the statements of TranslatorConnection, proxies over H2
 * statements.
 *   W1  prepared statements implement oracle.jdbc.OraclePreparedStatement, callable ones
 *       oracle.jdbc.OracleCallableStatement (setARRAY binds as setArray); result sets are
 *       TranslatorResultSet proxies (oracle.jdbc.OracleResultSet).
 *   W2  prepareStatement of a text whose table H2 does not know yet (the library prepares the
 *       INSERT into its priors/weights table before creating it) is prepared when first executed;
 *       the binds and batches made before are replayed then.
 *   W3  a callable statement rewritten by R5 maps setXxx(name, ..) and the positional
 *       setXxx(i, ..) of the original text to the indexes of the rewritten call.
 *   SQL given to Statement.execute.. and addBatch is translated; the PO29 block is handed to
 *   Transforms.removeSequence. A CREATE/RENAME/DROP of a table or view that has run is noted in
 *   the object registry. */
package standin.db;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Array;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.h2.api.ErrorCode;

final class TranslatorStatement implements InvocationHandler
{
  private TranslatorConnection        m_conn;
  private TranslatorRules.Translation m_translation;
  private Object                      m_h2;
  private Object                      m_proxy;
  // W2: how to prepare later, and the calls made before
  private Method                      m_prepare;
  private Object[]                    m_prepareArgs;
  private List                        m_pending;
  private boolean                     m_closed;

  private TranslatorStatement(TranslatorConnection conn)
  {
    m_conn = conn;
  }

  static Statement wrapStatement(TranslatorConnection conn, Statement h2)
  {
    TranslatorStatement handler = new TranslatorStatement(conn);
    handler.m_h2 = h2;
    handler.m_proxy = Proxy.newProxyInstance(TranslatorStatement.class.getClassLoader(),
                                             new Class[] {Statement.class}, handler);
    return (Statement)handler.m_proxy;
  }

  /**
   * @param prepare Connection.prepareStatement or prepareCall, with its arguments
   */
  static Object wrapPrepared(TranslatorConnection conn, TranslatorRules.Translation t,
                             Method prepare, Object[] prepareArgs, Class[] interfaces)
    throws Throwable
  {
    TranslatorStatement handler = new TranslatorStatement(conn);
    handler.m_translation = t;
    handler.m_prepare = prepare;
    handler.m_prepareArgs = prepareArgs.clone();
    handler.m_prepareArgs[0] = t.sql;
    if (t.removeSequence == null) {
      try {
        handler.m_h2 = handler.prepare();
      } catch (SQLException sqlExp) {
        int code = sqlExp.getErrorCode();
        if (!prepare.getName().equals("prepareStatement") ||
            (code != ErrorCode.TABLE_OR_VIEW_NOT_FOUND_1 &&
             code != ErrorCode.TABLE_OR_VIEW_NOT_FOUND_WITH_CANDIDATES_2 &&
             code != ErrorCode.TABLE_OR_VIEW_NOT_FOUND_DATABASE_EMPTY_1))
          throw sqlExp;
        handler.m_pending = new ArrayList();
      }
    }
    handler.m_proxy = Proxy.newProxyInstance(TranslatorStatement.class.getClassLoader(),
                                             interfaces, handler);
    return handler.m_proxy;
  }

  private Object prepare() throws Throwable
  {
    return invokeOn(m_conn.getH2(), m_prepare, m_prepareArgs);
  }

  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
  {
    String name = method.getName();
    Class[] types = method.getParameterTypes();
    Object own = ownMethod(proxy, m_h2, method, args);
    if (own != null)
      return own;
    if (name.equals("getConnection") && types.length == 0)
      return m_conn.getProxy();

    // SQL given at execution time
    if (types.length > 0 && types[0] == String.class &&
        (name.startsWith("execute") || name.equals("addBatch"))) {
      TranslatorRules.Translation t = TranslatorRules.translate((String)args[0]);
      if (t.removeSequence != null)
        return removeSequence(method, t.removeSequence);
      args = args.clone();
      args[0] = t.sql;
      Object result = wrapResult(call(method, args));
      if (!name.equals("addBatch"))
        m_conn.noteDdl(t);
      return result;
    }

    // W1: the collection of oracle.sql.ARRAY is a java.sql.Array
    if (name.equals("setARRAY"))
      method = PreparedStatement.class.getMethod("setArray", new Class[] {int.class, Array.class});

    // W3: parameter names and original positions of an R5 call
    if (m_translation != null && m_translation.parameterIndex != null && types.length > 0 &&
        method.getDeclaringClass() != Statement.class &&
        (name.startsWith("set") || name.equals("registerOutParameter"))) {
      if (types[0] == String.class) {
        Integer index = (Integer)m_translation.parameterIndex.get(
          ((String)args[0]).toUpperCase(Locale.ENGLISH));
        if (index == null)
          throw new SQLException("No parameter named " + args[0], "42000");
        Class[] indexTypes = types.clone();
        indexTypes[0] = int.class;
        method = CallableStatement.class.getMethod(name, indexTypes);
        args = args.clone();
        args[0] = index;
      } else if (types[0] == int.class) {
        int position = ((Integer)args[0]).intValue();
        if (position < 1 || position > m_translation.markerIndex.length)
          throw new SQLException("Invalid parameter index " + position, "90008");
        args = args.clone();
        args[0] = Integer.valueOf(m_translation.markerIndex[position - 1]);
      }
    }

    boolean executes = types.length == 0 && name.startsWith("execute");

    // PO29 routed by prepareStatement/prepareCall
    if (m_translation != null && m_translation.removeSequence != null) {
      if (executes)
        return removeSequence(method, m_translation.removeSequence);
      if (name.equals("isClosed"))
        return Boolean.valueOf(m_closed);
      if (name.equals("close"))
        m_closed = true;
      return defaultValue(method.getReturnType());
    }

    // W2: not prepared yet
    if (m_h2 == null && m_pending != null) {
      if (name.startsWith("set") || name.equals("addBatch") || name.equals("clearParameters") ||
          name.equals("clearBatch")) {
        m_pending.add(new Object[] {method, args});
        return null;
      }
      if (name.equals("close")) {
        m_closed = true;
        return null;
      }
      if (name.equals("isClosed"))
        return Boolean.valueOf(m_closed);
      m_h2 = prepare();
      for (int i = 0; i < m_pending.size(); i++) {
        Object[] pending = (Object[])m_pending.get(i);
        call((Method)pending[0], (Object[])pending[1]);
      }
      m_pending = null;
    }

    Object result = wrapResult(call(method, args));
    if (executes || name.equals("executeBatch"))
      m_conn.noteDdl(m_translation);
    return result;
  }

  /** PO29: hands the removal of a transformation sequence's tables to the engine helper. */
  private Object removeSequence(Method method, String table) throws SQLException
  {
    Transforms.removeSequence(m_conn.getH2(), table);
    return defaultValue(method.getReturnType());
  }

  /** false, 0 or null: what an execute that returns no result set gives. */
  private static Object defaultValue(Class type)
  {
    if (type == boolean.class)
      return Boolean.FALSE;
    if (type == int.class)
      return Integer.valueOf(0);
    if (type == long.class)
      return Long.valueOf(0);
    return null;
  }

  private Object call(Method method, Object[] args) throws Throwable
  {
    return invokeOn(m_h2, method, args);
  }

  private Object wrapResult(Object result)
  {
    if (result instanceof ResultSet && !Proxy.isProxyClass(result.getClass()))
      return TranslatorResultSet.wrap((ResultSet)result, m_proxy);
    return result;
  }

  /**
   * What a proxy answers itself: equals, hashCode and toString, and unwrap and isWrapperFor of
   * an interface it implements.
   * @return the answer, or null for a method the proxy's target answers
   */
  static Object ownMethod(Object proxy, Object target, Method method, Object[] args)
  {
    String name = method.getName();
    if (method.getDeclaringClass() == Object.class) {
      if (name.equals("equals"))
        return Boolean.valueOf(proxy == args[0]);
      if (name.equals("hashCode"))
        return Integer.valueOf(System.identityHashCode(proxy));
      return "standin:" + target;
    }
    if (name.equals("unwrap") && ((Class)args[0]).isInstance(proxy))
      return proxy;
    if (name.equals("isWrapperFor") && ((Class)args[0]).isInstance(proxy))
      return Boolean.TRUE;
    return null;
  }

  /** Calls method on target; what the call throws is thrown as it is. */
  static Object invokeOn(Object target, Method method, Object[] args) throws Throwable
  {
    try {
      return method.invoke(target, args);
    } catch (InvocationTargetException ite) {
      throw ite.getCause();
    }
  }
}
