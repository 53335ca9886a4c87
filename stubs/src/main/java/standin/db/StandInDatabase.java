/* Stand-in for the database server the library talks to: an embedded H2 database
 * (jdbc:h2:mem:<name>;MODE=Oracle;NON_KEYWORDS=VALUE;DB_CLOSE_DELAY=-1), one per database name
 * taken from the URL, kept for the life of the JVM. No address is dialled.
 *
 * connect(url, user, password)
 *   The database name is the SID or service of the URL (jdbc:oracle:thin:@host:1521:orcl,
 *   @//host:1521/svc, @host:1521/svc, a (DESCRIPTION=..(SERVICE_NAME=svc)..) descriptor or a
 *   bare alias), upper-cased. On first use of a name the database is created and set up (below);
 *   it stays open as long as the JVM runs. Each user (name upper-cased) becomes an H2 ADMIN user
 *   with the password of its first login, owning a schema of the same name, which is the
 *   connection's schema; later logins must give the same password. The search path of every
 *   connection is <USER>, SYS, PUBLIC, so the dictionary views and functions in SYS are reached
 *   unqualified. The connection returned is the statement translator (TranslatorConnection).
 *
 * Setup, once per database, on a connection as the internal user SYS:
 *   schemas SYS, DBMS_DATA_MINING, DBMS_DATA_MINING_TRANSFORM, DBMS_SCHEDULER, ANYDATA;
 *   tables (OWNER defaults to CURRENT_SCHEMA: name the other columns in INSERTs)
 *     SYS.DM$OBJECTS         (OWNER VARCHAR2(128), OBJECT_NAME VARCHAR2(128), OBJECT_TYPE VARCHAR2(30),
 *                             CREATED TIMESTAMP default LOCALTIMESTAMP; key OWNER, OBJECT_NAME, OBJECT_TYPE)
 *                             registry of creation times. TABLE/VIEW rows are written by the
 *                             translator when a CREATE TABLE/VIEW runs through it (renamed and
 *                             dropped with ALTER TABLE .. RENAME TO / DROP); other types (JOB, ...)
 *                             by whoever creates them. Models are not registered here: their
 *                             ALL_OBJECTS rows come from DM$MODELS.
 *     SYS.DM$MODELS          (OWNER VARCHAR2(128), MODEL_NAME VARCHAR2(128), MINING_FUNCTION VARCHAR2(30),
 *                             ALGORITHM VARCHAR2(30), CREATION_DATE TIMESTAMP default LOCALTIMESTAMP,
 *                             BUILD_DURATION BIGINT, MODEL_SIZE DOUBLE PRECISION, COMMENTS VARCHAR2(4000);
 *                             key OWNER, MODEL_NAME)
 *     SYS.DM$MODEL_ATTRIBUTES(MODEL_NAME VARCHAR2(128), ATTRIBUTE_NAME VARCHAR2(128),
 *                             ATTRIBUTE_TYPE VARCHAR2(30), DATA_TYPE VARCHAR2(106),
 *                             TARGET VARCHAR2(3) 'YES'/'NO' default 'NO', OWNER VARCHAR2(128))
 *     SYS.DM$MODEL_SETTINGS  (MODEL_NAME VARCHAR2(128), SETTING_NAME VARCHAR2(30),
 *                             SETTING_VALUE VARCHAR2(4000), SETTING_TYPE VARCHAR2(7) 'INPUT'/'DEFAULT',
 *                             OWNER VARCHAR2(128))
 *     SYS.DM$MODEL_COST      (MODEL_NAME VARCHAR2(128), ACTUAL_TARGET_VALUE VARCHAR2(4000),
 *                             PREDICTED_TARGET_VALUE VARCHAR2(4000), COST DOUBLE PRECISION,
 *                             OWNER VARCHAR2(128))
 *     SYS.DM$NLS_PARAMETERS  (PARAMETER, VALUE): NLS_LANGUAGE and NLS_TERRITORY of the JVM's
 *                             default locale, NLS_CHARACTERSET AL32UTF8, NLS_NCHAR_CHARACTERSET AL16UTF16
 *   Every base table in schema SYS with a MODEL_NAME column is model-keyed: DROP_MODEL deletes and
 *   RENAME_MODEL renames the model's rows in all of them (matching OWNER too where the table has
 *   that column), so model-detail tables of the engine belong there.
 *   views in SYS: see VIEWS below (USER_/ALL_OBJECTS, USER_/ALL_TAB_COMMENTS, ALL_TABLES,
 *   USER_/ALL_MINING_MODELS, USER_MINING_MODEL_ATTRIBUTES, V$NLS_PARAMETERS, ALL_REGISTRY_BANNERS);
 *   functions: SYS.REGEXP_INSTR(source, pattern), SYS.TO_NCHAR(number, format), SYS.TO_NUMBER(text),
 *   DBMS_DATA_MINING.DROP_MODEL(model_name), RENAME_MODEL(model_name, new_model_name),
 *   ADD_COST_MATRIX(model_name, cost_matrix_table_name, cost_matrix_schema_name),
 *   REMOVE_COST_MATRIX(model_name), GET_MODEL_SETTINGS(model_name) -> (SETTING_NAME, SETTING_VALUE);
 *   then Scheduler.install, MiningEngine.install, ModelDetails.install and Transforms.install.
 *
 * Named parameters (rule R5/W3 of the translator):
 *   StandInDatabase.declareProcedure("DBMS_SCHEDULER.CREATE_JOB",
 *       new String[] {"JOB_NAME", "PROGRAM_NAME", "COMMENTS", "AUTO_DROP"});
 *   declares the parameter names of a procedure in the order of its Java alias (names are
 *   case-insensitive; call it from install()). A call { call P (a=> :a, b=> lit) } is rewritten
 *   to { call P(?, lit) } in that declared order: a gap left by an omitted parameter is passed as
 *   NULL, omitted trailing parameters are left off (so an alias with fewer parameters is chosen).
 *   setXxx("a", ..) and the positional setXxx(i, ..) of the original text are mapped to the new
 *   indexes. A named call to an undeclared procedure, or with an undeclared name, fails.
 *
 * Object registry for code working on the H2 connection directly:
 *   registerObject(conn, owner, name, type)  -- CREATED = now (replaces an older row)
 *   unregisterObject(conn, owner, name, type)
 * Model names given to the DBMS_DATA_MINING functions lose surrounding double quotes and are then
 * matched exactly, as the library's own lookups match them.
 */
package standin.db;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.gss.util.NLSLocale;

import org.h2.expression.function.ToCharFunction;

import static standin.db.MiningEngine.*;

public class StandInDatabase
{
  /** Release reported by ALL_REGISTRY_BANNERS. */
  static final String BANNER = "Stand-in Database Catalog Views Release 11.2.0.1.0 - Production";

  private static final String SYS = "SYS";

  private static final HashMap s_databases = new HashMap();
  private static final HashMap s_procedures = new HashMap();

  static {
    declareProcedure("DBMS_DATA_MINING.DROP_MODEL", new String[] {"MODEL_NAME"});
    declareProcedure("DBMS_DATA_MINING.RENAME_MODEL", new String[] {"MODEL_NAME", "NEW_MODEL_NAME"});
    declareProcedure("DBMS_DATA_MINING.ADD_COST_MATRIX",
                     new String[] {"MODEL_NAME", "COST_MATRIX_TABLE_NAME", "COST_MATRIX_SCHEMA_NAME"});
    declareProcedure("DBMS_DATA_MINING.REMOVE_COST_MATRIX", new String[] {"MODEL_NAME"});
  }

  private static final String[] TABLES = {
    "CREATE TABLE SYS.DM$OBJECTS (" +
    " OWNER VARCHAR2(128) DEFAULT CURRENT_SCHEMA NOT NULL," +
    " OBJECT_NAME VARCHAR2(128) NOT NULL," +
    " OBJECT_TYPE VARCHAR2(30) NOT NULL," +
    " CREATED TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL," +
    " PRIMARY KEY (OWNER, OBJECT_NAME, OBJECT_TYPE))",

    "CREATE TABLE SYS.DM$MODELS (" +
    " OWNER VARCHAR2(128) DEFAULT CURRENT_SCHEMA NOT NULL," +
    " MODEL_NAME VARCHAR2(128) NOT NULL," +
    " MINING_FUNCTION VARCHAR2(30)," +
    " ALGORITHM VARCHAR2(30)," +
    " CREATION_DATE TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL," +
    " BUILD_DURATION BIGINT," +
    " MODEL_SIZE DOUBLE PRECISION," +
    " COMMENTS VARCHAR2(4000)," +
    " PRIMARY KEY (OWNER, MODEL_NAME))",

    "CREATE TABLE SYS.DM$MODEL_ATTRIBUTES (" +
    " MODEL_NAME VARCHAR2(128) NOT NULL," +
    " ATTRIBUTE_NAME VARCHAR2(128) NOT NULL," +
    " ATTRIBUTE_TYPE VARCHAR2(30)," +
    " DATA_TYPE VARCHAR2(106)," +
    " TARGET VARCHAR2(3) DEFAULT 'NO' NOT NULL CHECK (TARGET IN ('YES', 'NO'))," +
    " OWNER VARCHAR2(128) DEFAULT CURRENT_SCHEMA NOT NULL)",

    "CREATE TABLE SYS.DM$MODEL_SETTINGS (" +
    " MODEL_NAME VARCHAR2(128) NOT NULL," +
    " SETTING_NAME VARCHAR2(30) NOT NULL," +
    " SETTING_VALUE VARCHAR2(4000)," +
    " SETTING_TYPE VARCHAR2(7)," +
    " OWNER VARCHAR2(128) DEFAULT CURRENT_SCHEMA NOT NULL)",

    "CREATE TABLE SYS.DM$MODEL_COST (" +
    " MODEL_NAME VARCHAR2(128) NOT NULL," +
    " ACTUAL_TARGET_VALUE VARCHAR2(4000)," +
    " PREDICTED_TARGET_VALUE VARCHAR2(4000)," +
    " COST DOUBLE PRECISION," +
    " OWNER VARCHAR2(128) DEFAULT CURRENT_SCHEMA NOT NULL)",

    "CREATE TABLE SYS.DM$NLS_PARAMETERS (" +
    " PARAMETER VARCHAR2(64) PRIMARY KEY," +
    " VALUE VARCHAR2(64))",
  };

  // Schemas whose tables the dictionary views show: those of the database's users, except SYS.
  private static final String USER_SCHEMA =
    "TABLE_SCHEMA IN (SELECT USER_NAME FROM INFORMATION_SCHEMA.USERS WHERE USER_NAME <> 'SYS')";

  private static final String[] VIEWS = {
    "CREATE VIEW SYS.ALL_OBJECTS AS" +
    " SELECT T.TABLE_SCHEMA AS OWNER, T.TABLE_NAME AS OBJECT_NAME," +
    "  CASE WHEN T.TABLE_TYPE = 'VIEW' THEN 'VIEW' ELSE 'TABLE' END AS OBJECT_TYPE," +
    "  R.CREATED AS CREATED" +
    " FROM INFORMATION_SCHEMA.TABLES T LEFT JOIN SYS.DM$OBJECTS R" +
    "  ON R.OWNER = T.TABLE_SCHEMA AND R.OBJECT_NAME = T.TABLE_NAME" +
    "  AND R.OBJECT_TYPE = CASE WHEN T.TABLE_TYPE = 'VIEW' THEN 'VIEW' ELSE 'TABLE' END" +
    " WHERE T.TABLE_TYPE IN ('BASE TABLE', 'VIEW', 'GLOBAL TEMPORARY') AND T." + USER_SCHEMA +
    " UNION ALL" +
    " SELECT M.OWNER, M.MODEL_NAME, 'MINING MODEL', M.CREATION_DATE FROM SYS.DM$MODELS M" +
    " UNION ALL" +
    " SELECT O.OWNER, O.OBJECT_NAME, O.OBJECT_TYPE, O.CREATED FROM SYS.DM$OBJECTS O" +
    " WHERE O.OBJECT_TYPE NOT IN ('TABLE', 'VIEW', 'MINING MODEL')",

    "CREATE VIEW SYS.USER_OBJECTS AS" +
    " SELECT OBJECT_NAME, OBJECT_TYPE, CREATED FROM SYS.ALL_OBJECTS WHERE OWNER = CURRENT_SCHEMA",

    "CREATE VIEW SYS.ALL_TAB_COMMENTS AS" +
    " SELECT TABLE_SCHEMA AS OWNER, TABLE_NAME," +
    "  CASE WHEN TABLE_TYPE = 'VIEW' THEN 'VIEW' ELSE 'TABLE' END AS TABLE_TYPE," +
    "  NULLIF(REMARKS, '') AS COMMENTS" +
    " FROM INFORMATION_SCHEMA.TABLES" +
    " WHERE TABLE_TYPE IN ('BASE TABLE', 'VIEW', 'GLOBAL TEMPORARY') AND " + USER_SCHEMA,

    "CREATE VIEW SYS.USER_TAB_COMMENTS AS" +
    " SELECT TABLE_NAME, TABLE_TYPE, COMMENTS FROM SYS.ALL_TAB_COMMENTS WHERE OWNER = CURRENT_SCHEMA",

    "CREATE VIEW SYS.ALL_TABLES AS" +
    " SELECT TABLE_SCHEMA AS OWNER, TABLE_NAME FROM INFORMATION_SCHEMA.TABLES" +
    " WHERE TABLE_TYPE IN ('BASE TABLE', 'GLOBAL TEMPORARY') AND " + USER_SCHEMA,

    "CREATE VIEW SYS.ALL_MINING_MODELS AS" +
    " SELECT OWNER, MODEL_NAME, MINING_FUNCTION, ALGORITHM, CREATION_DATE, BUILD_DURATION," +
    "  MODEL_SIZE, COMMENTS FROM SYS.DM$MODELS",

    "CREATE VIEW SYS.USER_MINING_MODELS AS" +
    " SELECT MODEL_NAME, MINING_FUNCTION, ALGORITHM, CREATION_DATE, BUILD_DURATION," +
    "  MODEL_SIZE, COMMENTS FROM SYS.DM$MODELS WHERE OWNER = CURRENT_SCHEMA",

    "CREATE VIEW SYS.USER_MINING_MODEL_ATTRIBUTES AS" +
    " SELECT MODEL_NAME, ATTRIBUTE_NAME, ATTRIBUTE_TYPE, DATA_TYPE, TARGET" +
    " FROM SYS.DM$MODEL_ATTRIBUTES WHERE OWNER = CURRENT_SCHEMA",

    "CREATE VIEW SYS.V$NLS_PARAMETERS AS SELECT PARAMETER, VALUE FROM SYS.DM$NLS_PARAMETERS",

    "CREATE VIEW SYS.ALL_REGISTRY_BANNERS (BANNER) AS VALUES ('" + BANNER + "')",
  };

  /** alias -> method */
  private static final String[][] ALIASES = {
    {"SYS.REGEXP_INSTR", "regexpInstr"},
    {"SYS.TO_NCHAR", "toNchar"},
    {"SYS.TO_NUMBER", "toNumber"},
    {"DBMS_DATA_MINING.DROP_MODEL", "dropModel"},
    {"DBMS_DATA_MINING.RENAME_MODEL", "renameModel"},
    {"DBMS_DATA_MINING.ADD_COST_MATRIX", "addCostMatrix"},
    {"DBMS_DATA_MINING.REMOVE_COST_MATRIX", "removeCostMatrix"},
    {"DBMS_DATA_MINING.GET_MODEL_SETTINGS", "getModelSettings"},
  };

  private String     m_h2Url;
  private Connection m_sysConn;

  private StandInDatabase(String name)
  {
    m_h2Url = "jdbc:h2:mem:" + name + ";MODE=Oracle;NON_KEYWORDS=VALUE;DB_CLOSE_DELAY=-1";
  }

  // ---------------------------------------------------------------- connections

  /**
   * Opens a connection to the stand-in database named by url.
   * @param url a URL in one of the forms listed at the top of this file
   * @param user the user; taken from a "user/password@" part of the URL when null
   * @param password the password
   * @return the translating connection over the H2 session
   */
  public static Connection connect(String url, String user, String password)
    throws SQLException
  {
    if (url == null)
      throw new SQLException("No URL set", "08001");
    if (!url.startsWith("jdbc:oracle:"))
      throw new SQLException("Invalid URL: " + url, "08001");
    int at = url.indexOf('@');
    if (user == null && at > 0) {
      String prefix = url.substring(0, at);
      String credentials = prefix.substring(prefix.lastIndexOf(':') + 1);
      int slash = credentials.indexOf('/');
      if (slash > 0) {
        user = credentials.substring(0, slash);
        if (password == null)
          password = credentials.substring(slash + 1);
      }
    }
    if (user == null || user.trim().length() == 0)
      throw new SQLException("invalid username/password; logon denied", "28000");
    if (password == null)
      throw new SQLException("null password given; logon denied", "28000");
    StandInDatabase db = open(databaseName(url));
    return TranslatorConnection.wrap(db, db.login(user.trim().toUpperCase(Locale.ENGLISH), password));
  }

  /** The database name of a URL: its SID, service name or alias, upper-cased. */
  static String databaseName(String url) throws SQLException
  {
    int at = url.indexOf('@');
    String address = (at >= 0) ? url.substring(at + 1).trim() : "";
    String name;
    if (address.startsWith("(")) {
      Matcher m = Pattern.compile("\\((?:SERVICE_NAME|SID)\\s*=\\s*([^)\\s]+)\\s*\\)",
                                  Pattern.CASE_INSENSITIVE).matcher(address);
      name = m.find() ? m.group(1) : "";
    } else if (address.indexOf('/') >= 0) {
      name = address.substring(address.lastIndexOf('/') + 1);
    } else {
      name = address.substring(address.lastIndexOf(':') + 1);
    }
    name = name.trim().toUpperCase(Locale.ENGLISH).replaceAll("[^A-Z0-9_]", "_");
    if (name.length() == 0)
      throw new SQLException("No database named in URL: " + url, "08001");
    return name;
  }

  private static StandInDatabase open(String name) throws SQLException
  {
    synchronized (s_databases) {
      StandInDatabase db = (StandInDatabase)s_databases.get(name);
      if (db == null) {
        db = new StandInDatabase(name);
        try {
          db.create();
        } catch (SQLException sqlExp) {
          // a half-made database would stay in memory; drop it so that the next connect retries
          if (db.m_sysConn != null) {
            try { db.m_sysConn.createStatement().execute("SHUTDOWN"); } catch (SQLException e) {}
          }
          throw sqlExp;
        }
        s_databases.put(name, db);
      }
      return db;
    }
  }

  private Connection openH2(String user, String password) throws SQLException
  {
    Properties props = new Properties();
    props.setProperty("user", user);
    props.setProperty("password", password);
    return new org.h2.Driver().connect(m_h2Url, props);
  }

  /** Creates the in-memory database and its dictionary, as user SYS. */
  private void create() throws SQLException
  {
    m_sysConn = openH2(SYS, UUID.randomUUID().toString());
    Statement stmt = m_sysConn.createStatement();
    try {
      String[] schemas = {SYS, "DBMS_DATA_MINING", "DBMS_DATA_MINING_TRANSFORM", "DBMS_SCHEDULER",
                          "ANYDATA"};
      for (int i = 0; i < schemas.length; i++)
        stmt.execute("CREATE SCHEMA IF NOT EXISTS " + schemas[i]);
      stmt.execute("SET SCHEMA SYS");
      for (int i = 0; i < TABLES.length; i++)
        stmt.execute(TABLES[i]);
      for (int i = 0; i < VIEWS.length; i++)
        stmt.execute(VIEWS[i]);
      createAliases(stmt, StandInDatabase.class, ALIASES);
    } finally {
      stmt.close();
    }
    NLSLocale nls = NLSLocale.getInstance();
    String language = nls.getNLSLanguage(Locale.getDefault());
    String territory = nls.getNLSTerritory(Locale.getDefault());
    String[][] params = {
      {"NLS_LANGUAGE", language == null ? "AMERICAN" : language},
      {"NLS_TERRITORY", territory == null ? "AMERICA" : territory},
      {"NLS_CHARACTERSET", "AL32UTF8"},
      {"NLS_NCHAR_CHARACTERSET", "AL16UTF16"},
    };
    for (int i = 0; i < params.length; i++)
      update(m_sysConn, "INSERT INTO SYS.DM$NLS_PARAMETERS (PARAMETER, VALUE) VALUES (?, ?)",
             params[i]);
    Scheduler.install(m_sysConn);
    MiningEngine.install(m_sysConn);
    ModelDetails.install(m_sysConn);
    Transforms.install(m_sysConn);
  }

  /** Opens an H2 session for user, creating the user and its schema at the first login. */
  private Connection login(String user, String password) throws SQLException
  {
    synchronized (m_sysConn) {
      if (query(m_sysConn, "SELECT 1 FROM INFORMATION_SCHEMA.USERS WHERE USER_NAME = ?",
                new Object[] {user}).isEmpty()) {
        Statement stmt = m_sysConn.createStatement();
        try {
          stmt.execute("CREATE USER " + quoteIdentifier(user) + " PASSWORD " +
                       quoteLiteral(password) + " ADMIN");
          stmt.execute("CREATE SCHEMA IF NOT EXISTS " + quoteIdentifier(user) +
                       " AUTHORIZATION " + quoteIdentifier(user));
        } finally {
          stmt.close();
        }
      }
    }
    Connection conn = openH2(user, password);
    Statement stmt = conn.createStatement();
    try {
      stmt.execute("SET SCHEMA " + quoteIdentifier(user));
      stmt.execute("SET SCHEMA_SEARCH_PATH " + quoteIdentifier(user) + ", SYS, PUBLIC");
    } finally {
      stmt.close();
    }
    return conn;
  }

  /** The database's own SYS session; used for dictionary bookkeeping. */
  Connection getSysConnection()
  {
    return m_sysConn;
  }

  // ---------------------------------------------------------------- named parameters

  /**
   * Declares the parameter names of a procedure, in the order of its Java alias.
   * @param procedure the qualified name as written in calls, for example DBMS_SCHEDULER.ENABLE
   * @param parameterNames the parameter names (case-insensitive)
   */
  public static void declareProcedure(String procedure, String[] parameterNames)
  {
    String[] names = new String[parameterNames.length];
    for (int i = 0; i < names.length; i++)
      names[i] = parameterNames[i].trim().toUpperCase(Locale.ENGLISH);
    synchronized (s_procedures) {
      s_procedures.put(procedure.trim().toUpperCase(Locale.ENGLISH), names);
    }
  }

  /** @return the declared parameter names (upper case) of procedure, or null */
  static String[] getProcedureParameters(String procedure)
  {
    synchronized (s_procedures) {
      return (String[])s_procedures.get(procedure.trim().toUpperCase(Locale.ENGLISH));
    }
  }

  // ---------------------------------------------------------------- object registry

  /**
   * Records the creation time (now) of an object; replaces an older row of the same object.
   * @param conn an H2 connection of this database
   * @param owner the owning schema
   * @param name the object name
   * @param type TABLE, VIEW, JOB, ...
   */
  public static void registerObject(Connection conn, String owner, String name, String type)
    throws SQLException
  {
    unregisterObject(conn, owner, name, type);
    update(conn, "INSERT INTO SYS.DM$OBJECTS (OWNER, OBJECT_NAME, OBJECT_TYPE, CREATED)" +
           " VALUES (?, ?, ?, LOCALTIMESTAMP)", new Object[] {owner, name, type});
  }

  /** Removes the registry row of an object. */
  public static void unregisterObject(Connection conn, String owner, String name, String type)
    throws SQLException
  {
    update(conn, "DELETE FROM SYS.DM$OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ?",
           new Object[] {owner, name, type});
  }

  /** Renames the registry row of an object (its creation time stays). */
  static void renameObject(Connection conn, String owner, String oldName, String newName,
                           String type)
    throws SQLException
  {
    unregisterObject(conn, owner, newName, type);
    update(conn, "UPDATE SYS.DM$OBJECTS SET OBJECT_NAME = ?" +
           " WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ?",
           new Object[] {newName, owner, oldName, type});
  }

  // ---------------------------------------------------------------- SQL functions

  /**
   * REGEXP_INSTR(source, pattern): 1-based position of the first match, 0 when none.
   */
  public static Integer regexpInstr(String source, String pattern)
  {
    if (source == null || pattern == null)
      return null;
    Matcher m = Pattern.compile(pattern).matcher(source);
    return Integer.valueOf(m.find() ? m.start() + 1 : 0);
  }

  /**
   * TO_NCHAR(number, format): the number formatted as TO_CHAR formats it.
   */
  public static String toNchar(BigDecimal number, String format)
  {
    if (number == null)
      return null;
    return ToCharFunction.toChar(number, format, null);
  }

  /**
   * TO_NUMBER(text): the number the text writes; fails when it writes none.
   */
  public static BigDecimal toNumber(String text)
  {
    return text == null ? null : new BigDecimal(text.trim());
  }

  /**
   * DBMS_DATA_MINING.DROP_MODEL(model_name): removes the model and its rows in every
   * model-keyed table of SYS.
   */
  public static void dropModel(Connection conn, String modelName) throws SQLException
  {
    String name = unquote(modelName);
    checkModelExists(conn, name);
    List tables = modelKeyedTables(conn);
    for (int i = 0; i < tables.size(); i++) {
      String[] table = (String[])tables.get(i);
      update(conn, "DELETE FROM SYS." + quoteIdentifier(table[0]) + " WHERE " + table[1],
             new Object[] {name});
    }
  }

  /**
   * DBMS_DATA_MINING.RENAME_MODEL(model_name, new_model_name): renames the model in every
   * model-keyed table of SYS.
   */
  public static void renameModel(Connection conn, String modelName, String newModelName)
    throws SQLException
  {
    String name = unquote(modelName);
    String newName = unquote(newModelName);
    checkModelExists(conn, name);
    if (newName == null || newName.length() == 0)
      throw new SQLException("Invalid model name: " + newModelName, "42000");
    if (modelExists(conn, newName))
      throw new SQLException("Model " + newName + " already exists", "42000");
    List tables = modelKeyedTables(conn);
    for (int i = 0; i < tables.size(); i++) {
      String[] table = (String[])tables.get(i);
      update(conn, "UPDATE SYS." + quoteIdentifier(table[0]) + " SET MODEL_NAME = ? WHERE " +
             table[1], new Object[] {newName, name});
    }
  }

  /**
   * DBMS_DATA_MINING.ADD_COST_MATRIX(model_name, cost_matrix_table_name, cost_matrix_schema_name):
   * copies the table's (ACTUAL_TARGET_VALUE, PREDICTED_TARGET_VALUE, COST) rows into the
   * classification model's cost matrix, replacing any earlier one.
   */
  public static void addCostMatrix(Connection conn, String modelName, String tableName,
                                   String schemaName)
    throws SQLException
  {
    String owner = conn.getSchema();
    String name = unquote(modelName);
    checkModelExists(conn, name);
    List function = query(conn, "SELECT MINING_FUNCTION FROM SYS.DM$MODELS" +
                          " WHERE OWNER = ? AND MODEL_NAME = ?", new Object[] {owner, name});
    if (!"CLASSIFICATION".equals(((Object[])function.get(0))[0]))
      throw new SQLException("Cost matrix not allowed for model " + name + " of function " +
                             ((Object[])function.get(0))[0], "42000");
    if (tableName == null)
      throw new SQLException("Cost matrix table name is null", "42000");
    String source = (schemaName == null ? "" : schemaName + ".") + tableName;
    List rows = query(conn, "SELECT ACTUAL_TARGET_VALUE, PREDICTED_TARGET_VALUE, COST FROM " + source);
    deleteCost(conn, owner, name);
    for (int i = 0; i < rows.size(); i++) {
      Object[] row = (Object[])rows.get(i);
      update(conn, "INSERT INTO SYS.DM$MODEL_COST (OWNER, MODEL_NAME, ACTUAL_TARGET_VALUE," +
             " PREDICTED_TARGET_VALUE, COST) VALUES (?, ?, ?, ?, ?)",
             new Object[] {owner, name, plainString(row[0]), plainString(row[1]), row[2]});
    }
  }

  /**
   * DBMS_DATA_MINING.REMOVE_COST_MATRIX(model_name): removes the model's cost matrix.
   */
  public static void removeCostMatrix(Connection conn, String modelName) throws SQLException
  {
    String name = unquote(modelName);
    checkModelExists(conn, name);
    deleteCost(conn, conn.getSchema(), name);
  }

  /**
   * DBMS_DATA_MINING.GET_MODEL_SETTINGS(model_name): rows (SETTING_NAME, SETTING_VALUE) of the
   * model. Two columns, as the library unions them with a two-column select (OraModel, PO20).
   */
  public static ResultSet getModelSettings(Connection conn, String modelName) throws SQLException
  {
    PreparedStatement ps = conn.prepareStatement(
      "SELECT SETTING_NAME, SETTING_VALUE FROM SYS.DM$MODEL_SETTINGS" +
      " WHERE OWNER = CURRENT_SCHEMA AND MODEL_NAME = ? ORDER BY SETTING_NAME");
    ps.setString(1, unquote(modelName));
    return ps.executeQuery();
  }

  // ---------------------------------------------------------------- helpers

  /** Creates the Java aliases {alias, method of cls} in the database of stmt. */
  static void createAliases(Statement stmt, Class cls, String[][] aliases) throws SQLException
  {
    for (int i = 0; i < aliases.length; i++)
      stmt.execute("CREATE ALIAS " + aliases[i][0] + " FOR \"" + cls.getName() + "." +
                   aliases[i][1] + "\"");
  }

  private static void deleteCost(Connection conn, String owner, String name) throws SQLException
  {
    update(conn, "DELETE FROM SYS.DM$MODEL_COST WHERE OWNER = ? AND MODEL_NAME = ?",
           new Object[] {owner, name});
  }

  /**
   * Base tables of SYS with a MODEL_NAME column: {table name, the condition selecting a model's
   * rows, MODEL_NAME = ? (and OWNER = CURRENT_SCHEMA where the table has an OWNER column)}.
   */
  static List modelKeyedTables(Connection conn) throws SQLException
  {
    List rows = query(conn,
      "SELECT C.TABLE_NAME, MAX(CASE WHEN C.COLUMN_NAME = 'OWNER' THEN 1 ELSE 0 END)" +
      " FROM INFORMATION_SCHEMA.COLUMNS C JOIN INFORMATION_SCHEMA.TABLES T" +
      "  ON T.TABLE_SCHEMA = C.TABLE_SCHEMA AND T.TABLE_NAME = C.TABLE_NAME" +
      " WHERE C.TABLE_SCHEMA = ? AND T.TABLE_TYPE = 'BASE TABLE'" +
      " GROUP BY C.TABLE_NAME" +
      " HAVING MAX(CASE WHEN C.COLUMN_NAME = 'MODEL_NAME' THEN 1 ELSE 0 END) = 1" +
      " ORDER BY C.TABLE_NAME", new Object[] {SYS});
    List tables = new ArrayList();
    for (int i = 0; i < rows.size(); i++) {
      Object[] row = (Object[])rows.get(i);
      tables.add(new String[] {(String)row[0], ((Number)row[1]).intValue() == 1 ?
                               "MODEL_NAME = ? AND OWNER = CURRENT_SCHEMA" : "MODEL_NAME = ?"});
    }
    return tables;
  }

  /** A value as text; numbers in plain notation without an exponent. */
  static String plainString(Object value)
  {
    if (value == null)
      return null;
    if (value instanceof BigDecimal)
      return normalize((BigDecimal)value).toPlainString();
    return value.toString();
  }

  /** A decimal with no negative scale (10 rather than 1E+1), as the real NUMBER type gives it. */
  static BigDecimal normalize(BigDecimal value)
  {
    if (value != null && value.scale() < 0)
      return value.setScale(0);
    return value;
  }

  static String quoteIdentifier(String name)
  {
    return '"' + name.replace("\"", "\"\"") + '"';
  }

  static String quoteLiteral(String text)
  {
    return '\'' + text.replace("'", "''") + '\'';
  }
}
