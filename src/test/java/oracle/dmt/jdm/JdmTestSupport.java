package oracle.dmt.jdm;

import java.sql.Statement;

import javax.datamining.resource.ConnectionSpec;

import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.resource.OraConnectionFactory;

/**
 * Opens library connections on a stand-in database of the test's own, as a caller does: from
 * OraConnectionFactory with a connection spec.
 */
public class JdmTestSupport {
  public static final String USER = "DMUSER";

  public static String url(String dbName) {
    return "jdbc:oracle:thin:@localhost:1521:" + dbName;
  }

  public static OraConnectionFactory factory(String dbName) throws Exception {
    OraConnectionFactory factory = new OraConnectionFactory();
    ConnectionSpec spec = factory.getConnectionSpec();
    spec.setURI(url(dbName));
    spec.setName(USER);
    spec.setPassword("dmuser");
    factory.setConnectionSpec(spec);
    return factory;
  }

  public static OraConnection connect(String dbName) throws Exception {
    return (OraConnection) factory(dbName).getConnection();
  }

  /** Runs SQL statements on the connection's JDBC connection. */
  public static void sql(OraConnection conn, String... statements) throws Exception {
    Statement stmt = conn.getDatabaseConnection().createStatement();
    try {
      for (int i = 0; i < statements.length; i++)
        stmt.execute(statements[i]);
    } finally {
      stmt.close();
    }
  }

  /** A small table of customers: CUST_ID, AGE, INCOME, BUYER (the target). */
  public static void customers(OraConnection conn, String table) throws Exception {
    sql(conn, "CREATE TABLE " + table + " (CUST_ID NUMBER(10), AGE NUMBER(3), INCOME NUMBER(10,2), BUYER VARCHAR2(3))",
        "INSERT INTO " + table + " VALUES (1, 25, 30000, 'NO')",
        "INSERT INTO " + table + " VALUES (2, 41, 72000, 'YES')",
        "INSERT INTO " + table + " VALUES (3, 35, 51000, 'YES')",
        "INSERT INTO " + table + " VALUES (4, 22, 18000, 'NO')",
        "INSERT INTO " + table + " VALUES (5, 58, 90000, 'YES')",
        "INSERT INTO " + table + " VALUES (6, 30, 26000, 'NO')");
  }
}
