/* Stand-in for the database driver's prepared-statement interface: the statements that
 * standin.db.StandInDatabase hands out implement it, so the library's casts hold. The library
 * only uses the java.sql.PreparedStatement members through it. */
package oracle.jdbc;

public interface OraclePreparedStatement extends java.sql.PreparedStatement
{
}
