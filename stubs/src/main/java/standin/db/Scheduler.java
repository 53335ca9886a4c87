/* Stand-in for the database's job scheduler (DBMS_SCHEDULER), the ANYDATA type and its
 * conversion functions: jobs of the mining programs (MiningEngine.PROGRAMS), their arguments,
 * states and run details.
 *
 * A job runs its program synchronously, inside ENABLE or RUN_JOB: RUNNING while the program runs,
 * then SUCCEEDED or FAILED (the error text in the run details' ADDITIONAL_INFO), disabled again as
 * a one-time job is. A job whose event_spec waits for another job's event (SET_ATTRIBUTE
 * 'event_spec' = "tab.user_data.event_type='JOB_SUCCEEDED' and tab.user_data.object_name='P'")
 * is SCHEDULED when enabled and runs when P raises that event (P's raise_events includes it),
 * or at once when P's last run already did. Job names lose surrounding double quotes and are then
 * kept as given (as the library looks them up); the program name loses an owner prefix.
 * An argument takes the position its program gives its name; a name the program does not give
 * takes the lowest position the program leaves free.
 *
 * Tables and views (schema SYS):
 *   DM$SCHEDULER_JOBS(OWNER, JOB_NAME, PROGRAM_NAME, STATE, ENABLED, AUTO_DROP, COMMENTS,
 *     RAISE_EVENTS, EVENT_TYPE, EVENT_OBJECT) -> USER_/ALL_SCHEDULER_JOBS
 *   DM$SCHEDULER_JOB_ARGS(OWNER, JOB_NAME, ARGUMENT_POSITION, ARGUMENT_NAME, ARGUMENT_TYPE, VALUE,
 *     ANYDATA_VALUE) -> USER_SCHEDULER_JOB_ARGS
 *   DM$SCHEDULER_JOB_RUN_DETAILS(OWNER, JOB_NAME, STATUS, ADDITIONAL_INFO, RUN_DURATION,
 *     ACTUAL_START_DATE) -> USER_SCHEDULER_JOB_RUN_DETAILS
 *   DM$SCHEDULER_RUNNING_JOBS(OWNER, JOB_NAME, START_DATE) -> USER_SCHEDULER_RUNNING_JOBS
 *     (JOB_NAME, ELAPSED_TIME)
 * A job has an OBJECT_TYPE 'JOB' row in SYS.DM$OBJECTS, so USER_OBJECTS gives its CREATED.
 *
 * ANYDATA is the domain SYS.ANYDATA (JAVA_OBJECT); a value is the plain Java value: BigDecimal
 * (ConvertNumber), Timestamp (ConvertTimestamp), byte[] (ConvertBlob),
 * String (ConvertClob), Object[] of the elements (ConvertCollection); AccessNumber and
 * AccessCollection give a number and a collection (an SQL array) back. */
package standin.db;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.db.MiningEngine.*;

public class Scheduler
{
  private static final String[] DDL = {
    "CREATE TABLE SYS.DM$SCHEDULER_JOBS (OWNER VARCHAR2(128) DEFAULT CURRENT_SCHEMA NOT NULL, " +
    "JOB_NAME VARCHAR2(128) NOT NULL, PROGRAM_NAME VARCHAR2(128), STATE VARCHAR2(15), " +
    "ENABLED VARCHAR2(5), AUTO_DROP VARCHAR2(5), COMMENTS VARCHAR2(240), RAISE_EVENTS INT " +
    "DEFAULT 0, EVENT_TYPE VARCHAR2(30), EVENT_OBJECT VARCHAR2(128), PRIMARY KEY (OWNER, JOB_NAME))",
    "CREATE TABLE SYS.DM$SCHEDULER_JOB_ARGS (OWNER VARCHAR2(128) DEFAULT CURRENT_SCHEMA NOT NULL, " +
    "JOB_NAME VARCHAR2(128) NOT NULL, ARGUMENT_POSITION INT NOT NULL, ARGUMENT_NAME VARCHAR2(30), " +
    "ARGUMENT_TYPE VARCHAR2(61), VALUE VARCHAR2(4000), ANYDATA_VALUE JAVA_OBJECT)",
    "CREATE TABLE SYS.DM$SCHEDULER_JOB_RUN_DETAILS (OWNER VARCHAR2(128) DEFAULT CURRENT_SCHEMA " +
    "NOT NULL, JOB_NAME VARCHAR2(128) NOT NULL, STATUS VARCHAR2(30), ADDITIONAL_INFO " +
    "VARCHAR2(4000), RUN_DURATION INTERVAL DAY TO SECOND, ACTUAL_START_DATE TIMESTAMP)",
    "CREATE TABLE SYS.DM$SCHEDULER_RUNNING_JOBS (OWNER VARCHAR2(128) DEFAULT CURRENT_SCHEMA NOT " +
    "NULL, JOB_NAME VARCHAR2(128) NOT NULL, START_DATE TIMESTAMP)",
    "CREATE SEQUENCE SYS.DM$JOB_NAME_SEQ",
    "CREATE VIEW SYS.ALL_SCHEDULER_JOBS AS SELECT OWNER, JOB_NAME, PROGRAM_NAME, STATE, ENABLED, " +
    "AUTO_DROP, COMMENTS FROM SYS.DM$SCHEDULER_JOBS",
    "CREATE VIEW SYS.USER_SCHEDULER_JOBS AS SELECT JOB_NAME, PROGRAM_NAME, STATE, ENABLED, " +
    "AUTO_DROP, COMMENTS FROM SYS.DM$SCHEDULER_JOBS WHERE OWNER = CURRENT_SCHEMA",
    "CREATE VIEW SYS.USER_SCHEDULER_JOB_ARGS AS SELECT JOB_NAME, ARGUMENT_POSITION, ARGUMENT_NAME, " +
    "ARGUMENT_TYPE, VALUE, ANYDATA_VALUE FROM SYS.DM$SCHEDULER_JOB_ARGS WHERE OWNER = CURRENT_SCHEMA",
    "CREATE VIEW SYS.USER_SCHEDULER_JOB_RUN_DETAILS AS SELECT JOB_NAME, STATUS, ADDITIONAL_INFO, " +
    "RUN_DURATION, ACTUAL_START_DATE FROM SYS.DM$SCHEDULER_JOB_RUN_DETAILS WHERE OWNER = " +
    "CURRENT_SCHEMA",
    "CREATE VIEW SYS.USER_SCHEDULER_RUNNING_JOBS AS SELECT JOB_NAME, CAST(LOCALTIMESTAMP - " +
    "START_DATE AS INTERVAL DAY TO SECOND) AS ELAPSED_TIME FROM SYS.DM$SCHEDULER_RUNNING_JOBS " +
    "WHERE OWNER = CURRENT_SCHEMA",
    "CREATE DOMAIN SYS.ANYDATA AS JAVA_OBJECT",
  };

  /** alias -> method of this class */
  private static final String[][] ALIASES = {
    {"DBMS_SCHEDULER.GENERATE_JOB_NAME", "generateJobName"},
    {"DBMS_SCHEDULER.CREATE_JOB", "createJob"},
    {"DBMS_SCHEDULER.ENABLE", "enable"},
    {"DBMS_SCHEDULER.DISABLE", "disable"},
    {"DBMS_SCHEDULER.RUN_JOB", "runJob"},
    {"DBMS_SCHEDULER.STOP_JOB", "stopJob"},
    {"DBMS_SCHEDULER.DROP_JOB", "dropJob"},
    {"DBMS_SCHEDULER.SET_ATTRIBUTE", "setAttribute"},
    {"DBMS_SCHEDULER.SET_JOB_ARGUMENT_VALUE", "setJobArgumentValue"},
    {"DBMS_SCHEDULER.SET_JOB_ANYDATA_VALUE", "setJobAnydataValue"},
    {"DBMS_SCHEDULER.ADD_EVENT_QUEUE_SUBSCRIBER", "addEventQueueSubscriber"},
    {"ANYDATA.CONVERTNUMBER", "convertNumber"},
    {"ANYDATA.CONVERTTIMESTAMP", "convertTimestamp"},
    {"ANYDATA.CONVERTBLOB", "convertBlob"},
    {"ANYDATA.CONVERTCLOB", "convertClob"},
    {"ANYDATA.CONVERTCOLLECTION", "convertCollection"},
    {"ANYDATA.ACCESSNUMBER", "accessNumber"},
    {"ANYDATA.ACCESSCOLLECTION", "accessCollection"},
  };

  /** Event -> its bit in raise_events. */
  private static final Map EVENTS = new HashMap();
  static
  {
    // Only these four events have bits here, so raised() is false for any other event, such as
    // JOB_STARTED, which the library gives bit 1 and accepts in raise_events.
    EVENTS.put("JOB_SUCCEEDED", new Integer(2));
    EVENTS.put("JOB_FAILED", new Integer(4));
    EVENTS.put("JOB_COMPLETED", new Integer(16));
    EVENTS.put("JOB_STOPPED", new Integer(32));
  }

  public static void install(Connection h2conn) throws SQLException
  {
    Statement stmt = h2conn.createStatement();
    try {
      for (int i = 0; i < DDL.length; i++)
        stmt.execute(DDL[i]);
      StandInDatabase.createAliases(stmt, Scheduler.class, ALIASES);
    } finally {
      stmt.close();
    }
    StandInDatabase.declareProcedure("DBMS_SCHEDULER.CREATE_JOB",
      new String[] {"JOB_NAME", "PROGRAM_NAME", "COMMENTS", "AUTO_DROP"});
    StandInDatabase.declareProcedure("DBMS_SCHEDULER.ENABLE", new String[] {"NAME"});
    StandInDatabase.declareProcedure("DBMS_SCHEDULER.DISABLE", new String[] {"NAME"});
    StandInDatabase.declareProcedure("DBMS_SCHEDULER.RUN_JOB", new String[] {"JOB_NAME"});
    StandInDatabase.declareProcedure("DBMS_SCHEDULER.STOP_JOB", new String[] {"JOB_NAME", "FORCE"});
    StandInDatabase.declareProcedure("DBMS_SCHEDULER.DROP_JOB", new String[] {"JOB_NAME"});
    StandInDatabase.declareProcedure("DBMS_SCHEDULER.SET_ATTRIBUTE",
      new String[] {"NAME", "ATTRIBUTE", "VALUE", "VALUE2"});
    StandInDatabase.declareProcedure("DBMS_SCHEDULER.SET_JOB_ARGUMENT_VALUE",
      new String[] {"JOB_NAME", "ARGUMENT_NAME", "ARGUMENT_VALUE"});
  }

  // ---------------------------------------------------------------- DBMS_SCHEDULER

  public static String generateJobName(Connection c, String prefix) throws SQLException
  {
    while (true) {
      String name = (prefix == null ? "JOB$_" : prefix.toUpperCase(Locale.ROOT)) +
        ((Object[])query(c, "SELECT NEXT VALUE FOR SYS.DM$JOB_NAME_SEQ").get(0))[0];
      if (!isObject(c, name))
        return name;
    }
  }

  public static void createJob(Connection c, String jobName, String programName, String comments,
                               Boolean autoDrop) throws SQLException
  {
    String job = unquote(jobName);
    String program = ident(programName.substring(programName.lastIndexOf('.') + 1));
    if (!PROGRAMS.containsKey(program))
      throw new SQLException("\"SYS\".\"" + program + "\" does not exist");
    if (isObject(c, job))
      throw new SQLException("\"" + c.getSchema() + "\".\"" + job + "\" already exists");
    // A null AUTO_DROP is stored as FALSE, whereas the library's CREATE_JOB defaults AUTO_DROP to
    // TRUE.
    update(c, "INSERT INTO SYS.DM$SCHEDULER_JOBS (JOB_NAME, PROGRAM_NAME, STATE, ENABLED, " +
           "AUTO_DROP, COMMENTS) VALUES (?, ?, 'DISABLED', 'FALSE', ?, ?)",
           new Object[] {job, program, Boolean.TRUE.equals(autoDrop) ? "TRUE" : "FALSE", comments});
    StandInDatabase.registerObject(c, c.getSchema(), job, "JOB");
  }

  public static void enable(Connection c, String name) throws SQLException
  {
    Object[] job = job(c, name);
    update(c, "UPDATE SYS.DM$SCHEDULER_JOBS SET ENABLED = 'TRUE', STATE = 'SCHEDULED' WHERE " +
           "OWNER = CURRENT_SCHEMA AND JOB_NAME = ?", new Object[] {job[0]});
    String event = (String)job[4];
    if (event == null || raised(c, (String)job[5], event))
      run(c, (String)job[0]);
  }

  public static void disable(Connection c, String name) throws SQLException
  {
    update(c, "UPDATE SYS.DM$SCHEDULER_JOBS SET ENABLED = 'FALSE', STATE = CASE STATE WHEN " +
           "'RUNNING' THEN STATE ELSE 'DISABLED' END WHERE OWNER = CURRENT_SCHEMA AND JOB_NAME = ?",
           new Object[] {job(c, name)[0]});
  }

  public static void runJob(Connection c, String jobName) throws SQLException
  {
    run(c, (String)job(c, jobName)[0]);
  }

  public static void stopJob(Connection c, String jobName) throws SQLException
  {
    stopJob(c, jobName, Boolean.FALSE);
  }

  /** Stops a job waiting for its event (jobs run synchronously, so none is still running). */
  public static void stopJob(Connection c, String jobName, Boolean force) throws SQLException
  {
    Object[] job = job(c, jobName);
    // The library's STOP_JOB raises "is not running" for any job that is not running, including
    // one that is only scheduled. Here a SCHEDULED job is the one case that is stopped, and FORCE
    // is ignored.
    if (!"SCHEDULED".equals(job[2]))
      throw new SQLException("job \"" + c.getSchema() + "\".\"" + job[0] +
                             "\" is not running");
    finish(c, (String)job[0], "STOPPED", "Stop job called by user", now());
  }

  public static void dropJob(Connection c, String jobName) throws SQLException
  {
    // Dropping also deletes the job's run details. The library keeps a dropped job's log entries
    // until the log is purged.
    drop(c, (String)job(c, jobName)[0], true);
  }

  public static void setAttribute(Connection c, String name, String attribute, String value,
                                  String value2) throws SQLException
  {
    // A null attribute changes nothing here, and neither does any attribute besides RAISE_EVENTS,
    // EVENT_SPEC, COMMENTS and AUTO_DROP (such as START_DATE or REPEAT_INTERVAL). The library
    // would apply or reject these.
    if (attribute == null)
      return;
    String job = (String)job(c, name)[0];
    attribute = attribute.toUpperCase(Locale.ROOT);
    if (attribute.equals("RAISE_EVENTS")) {
      update(c, "UPDATE SYS.DM$SCHEDULER_JOBS SET RAISE_EVENTS = ? WHERE OWNER = CURRENT_SCHEMA " +
             "AND JOB_NAME = ?", new Object[] {new Integer(value), job});
    } else if (attribute.equals("EVENT_SPEC")) {
      Matcher type = Pattern.compile("event_type\\s*=\\s*'([^']*)'").matcher(value);
      Matcher object = Pattern.compile("object_name\\s*=\\s*'((?:[^']|'')*)'").matcher(value);
      update(c, "UPDATE SYS.DM$SCHEDULER_JOBS SET EVENT_TYPE = ?, EVENT_OBJECT = ? WHERE " +
             "OWNER = CURRENT_SCHEMA AND JOB_NAME = ?", new Object[] {
               type.find() ? type.group(1) : null,
               object.find() ? object.group(1).replace("''", "'") : null, job});
    } else if (attribute.equals("COMMENTS") || attribute.equals("AUTO_DROP")) {
      update(c, "UPDATE SYS.DM$SCHEDULER_JOBS SET " + attribute + " = ? WHERE OWNER = " +
             "CURRENT_SCHEMA AND JOB_NAME = ?", new Object[] {value, job});
    }
  }

  public static void setJobArgumentValue(Connection c, String jobName, String argumentName,
                                         String argumentValue) throws SQLException
  {
    setArgument(c, jobName, argumentName, "VARCHAR2", argumentValue, null);
  }

  public static void setJobAnydataValue(Connection c, String jobName, String argumentName,
                                        Object argumentValue) throws SQLException
  {
    String type = argumentValue instanceof BigDecimal ? "NUMBER" :
      argumentValue instanceof Timestamp ? "TIMESTAMP" : argumentValue instanceof String ? "CLOB" :
      argumentValue instanceof byte[] ? "BLOB" : "COLLECTION";
    String text = type.equals("NUMBER") || type.equals("TIMESTAMP") ? text(argumentValue) : null;
    setArgument(c, jobName, argumentName, type, text, argumentValue);
  }

  public static void addEventQueueSubscriber(Connection c)
  {
    // jobs raise their events to the scheduler itself; there is no queue to subscribe to
  }

  // ---------------------------------------------------------------- ANYDATA

  public static Object convertNumber(BigDecimal value)
  {
    return value;
  }

  public static Object convertTimestamp(Timestamp value)
  {
    return value;
  }

  public static Object convertBlob(Blob value) throws SQLException
  {
    return value == null ? null : value.getBytes(1, (int)value.length());
  }

  public static Object convertClob(Clob value) throws SQLException
  {
    return value == null ? null : value.getSubString(1, (int)value.length());
  }

  public static Object convertCollection(java.sql.Array value) throws SQLException
  {
    return value == null ? null : value.getArray();
  }

  public static BigDecimal accessNumber(Object value)
  {
    return value instanceof BigDecimal ? (BigDecimal)value : null;
  }

  public static java.sql.Array accessCollection(Connection c, Object value) throws SQLException
  {
    return value instanceof Object[] ? c.createArrayOf("VARCHAR", (Object[])value) : null;
  }

  // ---------------------------------------------------------------- running

  /** True when the current schema has an object of that name. */
  private static boolean isObject(Connection c, String name) throws SQLException
  {
    return !query(c, "SELECT 1 FROM SYS.USER_OBJECTS WHERE OBJECT_NAME = ?",
                  new Object[] {name}).isEmpty();
  }

  /** {JOB_NAME, PROGRAM_NAME, STATE, RAISE_EVENTS, EVENT_TYPE, EVENT_OBJECT} of a job. */
  private static Object[] job(Connection c, String name) throws SQLException
  {
    List rows = query(c, "SELECT JOB_NAME, PROGRAM_NAME, STATE, RAISE_EVENTS, EVENT_TYPE, " +
                      "EVENT_OBJECT FROM SYS.DM$SCHEDULER_JOBS WHERE OWNER = CURRENT_SCHEMA AND " +
                      "JOB_NAME = ?", new Object[] {unquote(name)});
    if (rows.isEmpty())
      throw new SQLException("\"" + c.getSchema() + "\".\"" + unquote(name) +
                             "\" must be a job");
    return (Object[])rows.get(0);
  }

  private static void setArgument(Connection c, String jobName, String argumentName, String type,
                                  String value, Object anydata) throws SQLException
  {
    Object[] job = job(c, jobName);
    String name = argumentName.toUpperCase(Locale.ROOT);
    String[] names = (String[])PROGRAMS.get(job[1]);
    int position = java.util.Arrays.asList(names).indexOf(name) + 1;
    List taken = query(c, "SELECT ARGUMENT_POSITION, ARGUMENT_NAME FROM SYS.DM$SCHEDULER_JOB_ARGS " +
                       "WHERE OWNER = CURRENT_SCHEMA AND JOB_NAME = ?", new Object[] {job[0]});
    for (int i = 0; position == 0 && i < taken.size(); i++)
      if (name.equals(((Object[])taken.get(i))[1]))
        position = ((Number)((Object[])taken.get(i))[0]).intValue();
    for (int p = 1; position == 0; p++) {
      boolean free = p > names.length || names[p - 1] == null;
      for (int i = 0; free && i < taken.size(); i++)
        free = ((Number)((Object[])taken.get(i))[0]).intValue() != p;
      if (free)
        position = p;
    }
    update(c, "DELETE FROM SYS.DM$SCHEDULER_JOB_ARGS WHERE OWNER = CURRENT_SCHEMA AND JOB_NAME = ? " +
           "AND ARGUMENT_POSITION = ?", new Object[] {job[0], new Integer(position)});
    PreparedStatement insert = c.prepareStatement("INSERT INTO SYS.DM$SCHEDULER_JOB_ARGS (JOB_NAME, " +
      "ARGUMENT_POSITION, ARGUMENT_NAME, ARGUMENT_TYPE, VALUE, ANYDATA_VALUE) VALUES (?, ?, ?, ?, ?, ?)");
    try {
      Object[] values = {job[0], new Integer(position), name, type, value};
      for (int i = 0; i < values.length; i++)
        insert.setObject(i + 1, values[i]);
      insert.setObject(6, anydata, Types.JAVA_OBJECT);
      insert.executeUpdate();
    } finally {
      insert.close();
    }
  }

  /** Runs a job's program now and records the run. */
  private static void run(Connection c, String job) throws SQLException
  {
    Timestamp start = now();
    update(c, "UPDATE SYS.DM$SCHEDULER_JOBS SET STATE = 'RUNNING' WHERE OWNER = CURRENT_SCHEMA " +
           "AND JOB_NAME = ?", new Object[] {job});
    update(c, "INSERT INTO SYS.DM$SCHEDULER_RUNNING_JOBS (JOB_NAME, START_DATE) VALUES (?, ?)",
           new Object[] {job, start});
    Map args = new HashMap();
    List rows = query(c, "SELECT ARGUMENT_NAME, VALUE, ANYDATA_VALUE FROM " +
                      "SYS.DM$SCHEDULER_JOB_ARGS WHERE OWNER = CURRENT_SCHEMA AND JOB_NAME = ?",
                      new Object[] {job});
    for (int i = 0; i < rows.size(); i++) {
      Object[] row = (Object[])rows.get(i);
      args.put(row[0], row[2] != null ? row[2] : row[1]);
    }
    String status = "SUCCEEDED";
    String info = null;
    try {
      MiningEngine.run(c, (String)job(c, job)[1], args);
    } catch (Exception runExp) {
      status = "FAILED";
      info = runExp.getMessage();
    }
    finish(c, job, status, info, start);
  }

  /** Records the end of a run, drops an auto-drop job and runs the jobs waiting for its events. */
  private static void finish(Connection c, String job, String status, String info, Timestamp start)
    throws SQLException
  {
    update(c, "DELETE FROM SYS.DM$SCHEDULER_RUNNING_JOBS WHERE OWNER = CURRENT_SCHEMA AND " +
           "JOB_NAME = ?", new Object[] {job});
    update(c, "INSERT INTO SYS.DM$SCHEDULER_JOB_RUN_DETAILS (JOB_NAME, STATUS, ADDITIONAL_INFO, " +
           "RUN_DURATION, ACTUAL_START_DATE) VALUES (?, ?, ?, CAST(LOCALTIMESTAMP - CAST(? AS " +
           "TIMESTAMP) AS INTERVAL DAY TO SECOND), ?)", new Object[] {job, status, info, start, start});
    update(c, "UPDATE SYS.DM$SCHEDULER_JOBS SET STATE = ?, ENABLED = 'FALSE' WHERE OWNER = " +
           "CURRENT_SCHEMA AND JOB_NAME = ?", new Object[] {status, job});
    if (!query(c, "SELECT 1 FROM SYS.DM$SCHEDULER_JOBS WHERE OWNER = CURRENT_SCHEMA AND JOB_NAME " +
               "= ? AND AUTO_DROP = 'TRUE'", new Object[] {job}).isEmpty())
      drop(c, job, false);
    List waiting = query(c, "SELECT JOB_NAME, EVENT_TYPE FROM SYS.DM$SCHEDULER_JOBS WHERE OWNER = " +
                         "CURRENT_SCHEMA AND EVENT_OBJECT = ? AND STATE = 'SCHEDULED'",
                         new Object[] {job});
    for (int i = 0; i < waiting.size(); i++) {
      Object[] row = (Object[])waiting.get(i);
      if (raised(c, job, (String)row[1]))
        run(c, (String)row[0]);
    }
  }

  /** True when the last run of job raised event: its status gives it, its raise_events asks it. */
  private static boolean raised(Connection c, String job, String event) throws SQLException
  {
    List last = query(c, "SELECT R.STATUS, J.RAISE_EVENTS FROM SYS.DM$SCHEDULER_JOB_RUN_DETAILS R " +
                      "LEFT JOIN SYS.DM$SCHEDULER_JOBS J ON J.OWNER = R.OWNER AND J.JOB_NAME = " +
                      "R.JOB_NAME WHERE R.OWNER = CURRENT_SCHEMA AND R.JOB_NAME = ? ORDER BY " +
                      "R.ACTUAL_START_DATE DESC", new Object[] {job});
    if (last.isEmpty() || !EVENTS.containsKey(event))
      return false;
    Object[] row = (Object[])last.get(0);
    int raise = row[1] == null ? 0 : ((Number)row[1]).intValue();
    boolean happened = event.equals("JOB_COMPLETED") || event.equals("JOB_" + row[0]);
    return happened && (raise & ((Integer)EVENTS.get(event)).intValue()) != 0;
  }

  private static void drop(Connection c, String job, boolean withRuns) throws SQLException
  {
    String[] tables = withRuns ?
      new String[] {"JOBS", "JOB_ARGS", "RUNNING_JOBS", "JOB_RUN_DETAILS"} :
      new String[] {"JOBS", "JOB_ARGS", "RUNNING_JOBS"};
    for (int i = 0; i < tables.length; i++)
      update(c, "DELETE FROM SYS.DM$SCHEDULER_" + tables[i] + " WHERE OWNER = CURRENT_SCHEMA AND " +
             "JOB_NAME = ?", new Object[] {job});
    StandInDatabase.unregisterObject(c, c.getSchema(), job, "JOB");
  }
}
