/* Stand-in for the database driver's callable-statement interface: the callable statements
 * that standin.db.StandInDatabase hands out implement it. setARRAY binds an oracle.sql.ARRAY as a
 * java.sql.Array. */
package oracle.jdbc;

import java.sql.SQLException;

import oracle.sql.ARRAY;

public interface OracleCallableStatement extends OraclePreparedStatement, java.sql.CallableStatement
{
  /**
   * Binds a collection value.
   * @param parameterIndex the 1-based parameter index
   * @param arr the collection
   */
  public void setARRAY(int parameterIndex, ARRAY arr) throws SQLException;
}
