/* Stand-in for the database driver's result-set interface: the result sets that
 * standin.db.StandInDatabase hands out implement it. getINTERVALDS reads an
 * INTERVAL DAY TO SECOND column. */
package oracle.jdbc;

import java.sql.SQLException;

import oracle.sql.INTERVALDS;

public interface OracleResultSet extends java.sql.ResultSet
{
  /**
   * Reads an INTERVAL DAY TO SECOND column.
   * @param columnIndex the 1-based column index
   * @return the interval, or null for SQL NULL
   */
  public INTERVALDS getINTERVALDS(int columnIndex) throws SQLException;
}
