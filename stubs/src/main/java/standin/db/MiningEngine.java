/* Stand-in for the database's mining engine: the scheduler programs JDM_BUILD_PROGRAM,
 * JDM_TEST_PROGRAM, JDM_SQL_APPLY_PROGRAM, JDM_XFORM_PROGRAM, JDM_XFORM_SEQ_PROGRAM,
 * JDM_IMPORT_PROGRAM, JDM_EXPORT_PROGRAM, JDM_PREDICT_PROGRAM, JDM_EXPLAIN_PROGRAM and
 * JDM_DETECT_PROGRAM that standin.db.Scheduler runs, the record-apply statement and the target
 * categories of a classification model.
 *
 * The engine is not rebuilt; this does its bookkeeping. A build registers the model (name,
 * function, algorithm, settings from the settings table, creation date, the build table's columns
 * as attributes with the target marked, the distinct target values) and trains nothing. An apply,
 * predict, detect or explain writes its output table with the case ids and the columns asked for,
 * the engine's values left null. A test writes its metrics tables: what can be counted from the
 * data is counted (for a test-metrics task the predictions are in the data), the rest is null or
 * left out. Export writes a model's rows (its SYS.DM$ tables' rows) to a file by Java
 * serialization; import reads them back. Transformations are computed by standin.db.Transforms.
 * A record apply runs its statement on the record, the engine's values null and a set's rows
 * those known here (recordApply).
 *
 * Model names lose surrounding double quotes and are then matched exactly (as StandInDatabase
 * matches them); table and column names are identifiers (unquoted ones upper-cased).
 * Tables (schema SYS): DM$MODEL_TARGETS(MODEL_NAME, TARGET_VALUE) holds the distinct target values
 * of a classification model's build data, as text. */
package standin.db;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.SimpleResultSet;

public class MiningEngine
{
  private MiningEngine()
  {
  }

  /**
   * The argument names of each program, by position (1-based). A null entry is a position kept
   * for arguments the program does not name (the task's own trailing arguments).
   */
  static final Map PROGRAMS = new HashMap();
  static
  {
    PROGRAMS.put("JDM_BUILD_PROGRAM", new String[] {"MODEL_NAME", "MINING_FUNCTION",
      "DATA_TABLE_NAME", "CASE_ID_COLUMN_NAME", "PDS_NAME", "BUILD_SETTINGS_NAME",
      "MODEL_DESCRIPTION", "TARGET_COLUMN_NAME", "SETTINGS_TABLE_NAME", "DATA_SCHEMA_NAME",
      "SETTINGS_SCHEMA_NAME", "REMOVE_SETTINGS_TABLE", "XFORM_SEQ_NAME"});
    PROGRAMS.put("JDM_TEST_PROGRAM", new String[] {"MODEL_NAME", "DATA_TABLE_NAME",
      "CASE_ID_COLUMN_NAME", "COMPUTE_CONFUSION_MATRIX", "COMPUTE_LIFT", "COMPUTE_ROC",
      "POSITIVE_TARGET_VALUE", "NUM_QUANTILES", "TEST_METRICS_NAME", "PDS_NAME",
      "DATA_SCHEMA_NAME", "SCORE_COLUMN_NAME", "SCORE_CRITERION_COLUMN_NAME",
      "COST_MATRIX_TABLE_NAME", "COST_MATRIX_SCHEMA_NAME", "ACTUAL_TARGET_COLUMN_NAME",
      "MINING_FUNCTION", "CFM_NAME", "LFT_NAME", "ROC_NAME", "TEST_METRICS_DESCRIPTION",
      "APPLY_RESULT_NAME", null, null, null, null, "USE_COST"});
    PROGRAMS.put("JDM_SQL_APPLY_PROGRAM", new String[] {"MODEL_NAME", "DATA_TABLE_NAME",
      "CASE_ID_COLUMN_NAME", "RESULT_TABLE_NAME", "APPLY_SETTINGS_NAME", "PDS_NAME",
      "DATA_SCHEMA_NAME", "APPLY_OUTPUT_TYPE", "SOURCE_ATTRS", "DESTINATION_ATTRS",
      "CONTENT_TYPES", "CONTENT_DEST_ATTRS", "NUM_TARGET_OR_CLUSTER_VALS",
      "STR_TARGET_OR_CLUSTER_VALS", "TOP_N", "USECOSTMATRIXFROMMODEL", "COST_MATRIX_TABLE_NAME",
      "APPLY_RESULT_SCHEMA_NAME", "COST_MATRIX_SCHEMA_NAME", "REGR_TARGET_NORM_SCALE_VALUE",
      "REGR_TARGET_NORM_SHIFT_VALUE", "VIEW_OUTPUT"});
    PROGRAMS.put("JDM_XFORM_PROGRAM", new String[] {"XFORM_TYPE", "OUTPUT_TABLE_NAME",
      "INPUT_TABLE_NAME", "IS_VIEW_OUTPUT", "XFORM_SETTINGS_TABLE_1", "XFORM_SETTINGS_TABLE_2",
      "OUTPUT_SCHEMA_NAME", "INPUT_SCHEMA_NAME", "XFORM_SETTINGS_SCHEMA_1",
      "XFORM_SETTINGS_SCHEMA_2", "BINNING_LITERAL_FALG", "TEXT_COLS", "CASE_ID",
      "FEATURE_TABLES"});
    PROGRAMS.put("JDM_XFORM_SEQ_PROGRAM", new String[] {"XFORM_SEQ_TABLE_NAME",
      "USE_XFORM_DEF_TABLES", "XFORM_SEQ_SCHEMA_NAME"});
    PROGRAMS.put("JDM_IMPORT_PROGRAM", new String[] {"FILENAME", "DIRECTORY", "MODEL_FILTER",
      "OPERATION", "REMOTE_LINK", "JOBNAME", "SCHEMA_REMAP"});
    PROGRAMS.put("JDM_EXPORT_PROGRAM", new String[] {"FILENAME", "DIRECTORY", "MODEL_FILTER",
      "FILESIZE", "OPERATION", "REMOTE_LINK", "JOBNAME"});
    PROGRAMS.put("JDM_EXPLAIN_PROGRAM", new String[] {"DATA_TABLE_NAME", "EXPLAIN_COLUMN_NAME",
      "RESULT_TABLE_NAME", "DATA_SCHEMA_NAME"});
    PROGRAMS.put("JDM_PREDICT_PROGRAM", new String[] {"DATA_TABLE_NAME", "CASE_ID_COLUMN_NAME",
      "RESULT_TABLE_NAME", "TARGET_COLUMN_NAME", "DATA_SCHEMA_NAME"});
    PROGRAMS.put("JDM_DETECT_PROGRAM", new String[] {"DATA_TABLE_NAME", "CASE_ID_COLUMN_NAME",
      "RESULT_TABLE_NAME", "DETECT_COLUMN_NAME", "DETECTION_RATE", "MAX_DESCRIPTIVE_ATTRIBUTES",
      "DATA_SCHEMA_NAME"});
  }

  /** The dictionary's algorithm name for each mining function's default algorithm. */
  private static final Map DEFAULT_ALGORITHMS = new HashMap();
  static
  {
    DEFAULT_ALGORITHMS.put("CLASSIFICATION", "NAIVE_BAYES");
    DEFAULT_ALGORITHMS.put("REGRESSION", "SUPPORT_VECTOR_MACHINES");
    DEFAULT_ALGORITHMS.put("CLUSTERING", "KMEANS");
    DEFAULT_ALGORITHMS.put("ASSOCIATION", "APRIORI_ASSOCIATION_RULES");
    DEFAULT_ALGORITHMS.put("ATTRIBUTE_IMPORTANCE", "MINIMUM_DESCRIPTION_LENGTH");
    DEFAULT_ALGORITHMS.put("FEATURE_EXTRACTION", "NONNEGATIVE_MATRIX_FACTOR");
  }

  /** alias -> method */
  private static final String[][] ALIASES = {
    {"SYS.DM$RECORD_APPLY", "recordApply"},
    {"SYS.DM$PREDICTION_SET", "predictionSet"},
  };

  public static void install(Connection h2conn) throws SQLException
  {
    Statement stmt = h2conn.createStatement();
    try {
      stmt.execute("CREATE TABLE SYS.DM$MODEL_TARGETS (MODEL_NAME VARCHAR(128), " +
                   "TARGET_VALUE VARCHAR(4000))");
      StandInDatabase.createAliases(stmt, MiningEngine.class, ALIASES);
    } finally {
      stmt.close();
    }
  }

  /**
   * Runs a program for a job.
   * @param program the program name, without owner
   * @param args argument name (upper case) to value: a String, or the Java value of an ANYDATA
   */
  static void run(Connection c, String program, Map args) throws SQLException
  {
    if ("JDM_BUILD_PROGRAM".equals(program))
      build(c, args);
    else if ("JDM_TEST_PROGRAM".equals(program))
      MiningEngineMetrics.test(c, args);
    else if ("JDM_SQL_APPLY_PROGRAM".equals(program))
      apply(c, args);
    else if ("JDM_XFORM_PROGRAM".equals(program))
      Transforms.xform(c, args);
    else if ("JDM_XFORM_SEQ_PROGRAM".equals(program))
      Transforms.xformSequence(c, args);
    else if ("JDM_EXPORT_PROGRAM".equals(program))
      exportModels(c, args);
    else if ("JDM_IMPORT_PROGRAM".equals(program))
      importModels(c, args);
    else if ("JDM_EXPLAIN_PROGRAM".equals(program))
      explain(c, args);
    else if ("JDM_PREDICT_PROGRAM".equals(program) || "JDM_DETECT_PROGRAM".equals(program))
      predict(c, args);
    else
      throw new SQLException("\"SYS\".\"" + program + "\" does not exist");
  }

  // ---------------------------------------------------------------- build

  private static void build(Connection c, Map a) throws SQLException
  {
    String owner = c.getSchema();
    String model = unquote(arg(a, "MODEL_NAME"));
    String function = arg(a, "MINING_FUNCTION");
    String schema = schema(c, arg(a, "DATA_SCHEMA_NAME"));
    String table = ident(arg(a, "DATA_TABLE_NAME"));
    if (model == null || function == null)
      throw new SQLException("model name and mining function must be given");
    if (modelExists(c, model) && "Y".equals(arg(a, "OVERWRITE_OUTPUT")))
      StandInDatabase.dropModel(c, model);
    if (modelExists(c, model))
      throw new SQLException("model " + model + " already exists");
    List cols = columns(c, schema, table);
    String caseId = column(cols, arg(a, "CASE_ID_COLUMN_NAME"));
    String target = column(cols, arg(a, "TARGET_COLUMN_NAME"));

    // settings from the settings table, the algorithm defaulted by function
    LinkedHashMap settings = new LinkedHashMap();
    String settingsTable = ident(arg(a, "SETTINGS_TABLE_NAME"));
    String settingsSchema = schema(c, arg(a, "SETTINGS_SCHEMA_NAME"));
    if (settingsTable != null) {
      List rows = query(c, "SELECT SETTING_NAME, SETTING_VALUE FROM " +
                        ref(settingsSchema, settingsTable));
      for (int i = 0; i < rows.size(); i++) {
        Object[] row = (Object[])rows.get(i);
        settings.put(row[0], new String[] {(String)row[1], "INPUT"});
      }
    }
    String algorithm;
    if (settings.containsKey("ALGO_NAME")) {
      algorithm = ((String[])settings.get("ALGO_NAME"))[0].substring(5);
      if ("AI_MDL".equals(algorithm))
        algorithm = "MINIMUM_DESCRIPTION_LENGTH";
    } else {
      algorithm = (String)DEFAULT_ALGORITHMS.get(function);
      settings.put("ALGO_NAME", new String[] {"ALGO_" + algorithm, "DEFAULT"});
    }

    update(c, "INSERT INTO SYS.DM$MODELS (OWNER, MODEL_NAME, MINING_FUNCTION, ALGORITHM, " +
           "CREATION_DATE, BUILD_DURATION, MODEL_SIZE, COMMENTS) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
           new Object[] {owner, model, function, algorithm, now(), null, null,
                         arg(a, "MODEL_DESCRIPTION")});
    for (Iterator it = settings.keySet().iterator(); it.hasNext(); ) {
      String name = (String)it.next();
      String[] value = (String[])settings.get(name);
      update(c, "INSERT INTO SYS.DM$MODEL_SETTINGS (MODEL_NAME, SETTING_NAME, SETTING_VALUE, " +
             "SETTING_TYPE) VALUES (?, ?, ?, ?)", new Object[] {model, name, value[0], value[1]});
    }
    for (int i = 0; i < cols.size(); i++) {
      String[] col = (String[])cols.get(i);
      if (col[0].equals(caseId) || dictionaryType(col[1]) == null)
        continue;
      update(c, "INSERT INTO SYS.DM$MODEL_ATTRIBUTES (MODEL_NAME, ATTRIBUTE_NAME, " +
             "ATTRIBUTE_TYPE, DATA_TYPE, TARGET) VALUES (?, ?, ?, ?, ?)",
             new Object[] {model, col[0], isNumeric(col[1]) ? "NUMERICAL" : "CATEGORICAL",
                           dictionaryType(col[1]), col[0].equals(target) ? "YES" : "NO"});
    }
    if (target != null && "CLASSIFICATION".equals(function)) {
      List values = query(c, "SELECT DISTINCT " + q(target) + " FROM " + ref(schema, table) +
                          " WHERE " + q(target) + " IS NOT NULL");
      for (int i = 0; i < values.size(); i++)
        update(c, "INSERT INTO SYS.DM$MODEL_TARGETS (MODEL_NAME, TARGET_VALUE) VALUES (?, ?)",
               new Object[] {model, text(((Object[])values.get(i))[0])});
    }
    if ("Y".equals(arg(a, "REMOVE_SETTINGS_TABLE")) && settingsTable != null) {
      update(c, "DROP TABLE " + ref(settingsSchema, settingsTable), null);
      StandInDatabase.unregisterObject(c, settingsSchema, settingsTable, "TABLE");
    }
  }

  // ---------------------------------------------------------------- apply, predict, explain

  private static void apply(Connection c, Map a) throws SQLException
  {
    String model = unquote(arg(a, "MODEL_NAME"));
    List found = query(c, "SELECT MINING_FUNCTION FROM SYS.DM$MODELS WHERE OWNER = " +
                       "CURRENT_SCHEMA AND MODEL_NAME = ?", new Object[] {model});
    if (found.isEmpty())
      throw new SQLException("model " + model + " does not exist");
    String function = (String)((Object[])found.get(0))[0];
    String[] target = target(c, model);
    boolean stringTarget = "CLASSIFICATION".equals(function) && target != null &&
      !"NUMBER".equals(target[1]);

    String schema = schema(c, arg(a, "DATA_SCHEMA_NAME"));
    String table = ident(arg(a, "DATA_TABLE_NAME"));
    List cols = columns(c, schema, table);
    StringBuffer select = new StringBuffer();
    String caseId = column(cols, arg(a, "CASE_ID_COLUMN_NAME"));
    if (caseId != null)
      select.append(q(caseId));
    Object[] sources = (Object[])a.get("SOURCE_ATTRS");
    Object[] destinations = (Object[])a.get("DESTINATION_ATTRS");
    for (int i = 0; sources != null && destinations != null && i < sources.length; i++)
      append(select, q(column(cols, (String)sources[i])) + " AS " + q(ident((String)destinations[i])));

    Object[] names = (Object[])a.get("CONTENT_DEST_ATTRS");
    Object[] types = (Object[])a.get("CONTENT_TYPES");
    if (names == null) {
      // the default output of the function
      if ("CLUSTERING".equals(function))
        names = new Object[] {"CLUSTER_ID", "PROBABILITY"};
      else if ("FEATURE_EXTRACTION".equals(function))
        names = new Object[] {"FEATURE_ID", "MATCH_QUALITY"};
      else if ("REGRESSION".equals(function))
        names = new Object[] {"PREDICTION"};
      else
        names = new Object[] {"PREDICTION", "PROBABILITY"};
      types = new Object[] {new Integer(3), new Integer(1)};
    }
    for (int i = 0; i < names.length; i++) {
      // content 3 is the predicted value; a classification target keeps its type
      boolean predicted = types != null && i < types.length && ((Number)types[i]).intValue() == 3;
      append(select, "CAST(NULL AS " + (predicted && stringTarget ? "VARCHAR2(4000)" : "NUMBER") +
             ") AS " + q(ident((String)names[i])));
    }
    createOutput(c, a, schema(c, arg(a, "APPLY_RESULT_SCHEMA_NAME")),
                 ident(arg(a, "RESULT_TABLE_NAME")), "T".equals(arg(a, "VIEW_OUTPUT")),
                 "SELECT " + select + " FROM " + ref(schema, table));
  }

  /** Predict and detect: the case ids with a null prediction and probability. */
  private static void predict(Connection c, Map a) throws SQLException
  {
    String result = ident(arg(a, "RESULT_TABLE_NAME"));
    if (result == null)
      return;
    String schema = schema(c, arg(a, "DATA_SCHEMA_NAME"));
    String table = ident(arg(a, "DATA_TABLE_NAME"));
    List cols = columns(c, schema, table);
    String caseId = column(cols, arg(a, "CASE_ID_COLUMN_NAME"));
    String target = column(cols, arg(a, "TARGET_COLUMN_NAME"));
    StringBuffer select = new StringBuffer();
    if (caseId != null)
      select.append(q(caseId));
    // a target keeps its type through a NULLIF that is always null
    append(select, (target == null ? "CAST(NULL AS NUMBER)" : "NULLIF(" + q(target) + ", " + q(target) +
                    ")") + " AS PREDICTION");
    append(select, "CAST(NULL AS NUMBER) AS PROBABILITY");
    createOutput(c, a, schema, result, false, "SELECT " + select + " FROM " + ref(schema, table));
  }

  /** Explain: one row for each attribute, its explanatory value and rank left null. */
  private static void explain(Connection c, Map a) throws SQLException
  {
    String schema = schema(c, arg(a, "DATA_SCHEMA_NAME"));
    List cols = columns(c, schema, ident(arg(a, "DATA_TABLE_NAME")));
    String explained = column(cols, arg(a, "EXPLAIN_COLUMN_NAME"));
    String result = ident(arg(a, "RESULT_TABLE_NAME"));
    createTable(c, a, schema, result, "ATTRIBUTE_NAME VARCHAR2(30), ATTRIBUTE_SUBNAME " +
                "VARCHAR2(4000), EXPLANATORY_VALUE NUMBER, RANK NUMBER");
    for (int i = 0; i < cols.size(); i++) {
      String name = ((String[])cols.get(i))[0];
      if (!name.equals(explained))
        update(c, "INSERT INTO " + ref(schema, result) + " (ATTRIBUTE_NAME) VALUES (?)",
               new Object[] {name});
    }
  }

  /** A task's output table or view of a select, replacing one of its name (see replace). */
  static void createOutput(Connection c, Map a, String schema, String name, boolean view,
                           String select) throws SQLException
  {
    replace(c, a, schema, name);
    createObject(c, schema, name, view ? "VIEW" : "TABLE", "AS " + select);
  }

  /** A task's output table of the columns given, replacing one of its name (see replace). */
  static void createTable(Connection c, Map a, String schema, String name, String columns)
    throws SQLException
  {
    replace(c, a, schema, name);
    createObject(c, schema, name, "TABLE", "(" + columns + ")");
  }

  /**
   * Creates a table or view (type) from its definition, "(columns)" or "AS select", and adds it
   * to the registry that USER_OBJECTS reads.
   */
  static void createObject(Connection c, String schema, String name, String type,
                           String definition) throws SQLException
  {
    update(c, "CREATE " + type + " " + ref(schema, name) + " " + definition, null);
    StandInDatabase.registerObject(c, schema, name, type);
  }

  /** With the task's OVERWRITE_OUTPUT 'Y', drops a table or view that has the output's name. */
  static void replace(Connection c, Map a, String schema, String name) throws SQLException
  {
    if (!"Y".equals(arg(a, "OVERWRITE_OUTPUT")))
      return;
    List found = query(c, "SELECT TABLE_TYPE FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? " +
                       "AND TABLE_NAME = ?", new Object[] {schema, name});
    if (found.isEmpty())
      return;
    String type = "VIEW".equals(((Object[])found.get(0))[0]) ? "VIEW" : "TABLE";
    update(c, "DROP " + type + " " + ref(schema, name), null);
    StandInDatabase.unregisterObject(c, schema, name, type);
  }

  // ---------------------------------------------------------------- export, import

  /**
   * Export: for each model of the filter "name IN ('A','B')", the rows of every model-keyed table
   * of SYS (its MODEL_NAME column names the model), then those of the detail tables keyed to them
   * by P$KEY, written as one serialized map: "model.table" -> [column names, row, row, ...].
   */
  private static void exportModels(Connection c, Map a) throws SQLException
  {
    File file = new File(arg(a, "DIRECTORY"), arg(a, "FILENAME"));
    if (file.exists())
      throw new SQLException("unable to create dump file \"" + file + "\": file exists");
    LinkedHashMap dump = new LinkedHashMap();
    List models = filter(arg(a, "MODEL_FILTER"));
    List tables = StandInDatabase.modelKeyedTables(c);
    for (int m = 0; m < models.size(); m++) {
      String model = (String)models.get(m);
      checkModelExists(c, model);
      for (int t = 0; t < tables.size(); t++) {
        String[] table = (String[])tables.get(t);
        dump.put(model + "." + table[0], query(c, "SELECT * FROM SYS." + q(table[0]) +
                                               " WHERE " + table[1], new Object[] {model}, true));
      }
      for (int t = 0; t < ModelDetails.CHILDREN.length; t++) {
        String[] child = ModelDetails.CHILDREN[t];
        StringBuffer parents = new StringBuffer();
        Object[] binds = new Object[child.length - 1];
        for (int p = 1; p < child.length; p++) {
          parents.append(p > 1 ? " UNION ALL " : "").append("SELECT P$KEY FROM SYS.")
                 .append(child[p]).append(" WHERE MODEL_NAME = ?");
          binds[p - 1] = model;
        }
        dump.put(model + "." + child[0], query(c, "SELECT * FROM SYS." + child[0] +
                 " WHERE P$KEY IN (" + parents + ")", binds, true));
      }
    }
    try {
      ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
      try {
        out.writeObject(dump);
      } finally {
        out.close();
      }
    } catch (java.io.IOException ioExp) {
      throw new SQLException("unable to write dump file \"" + file + "\": " + ioExp);
    }
  }

  /**
   * Import: inserts the rows of the models of the filter (or ALL) from an export file. OWNER
   * becomes the current schema; P$KEY gets new values from SYS.DM$KEY_SEQ (model-keyed tables)
   * or the new value of the old key (detail tables keyed to them).
   */
  private static void importModels(Connection c, Map a) throws SQLException
  {
    File file = new File(arg(a, "DIRECTORY"), arg(a, "FILENAME"));
    Map dump;
    try {
      ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
      try {
        dump = (Map)in.readObject();
      } finally {
        in.close();
      }
    } catch (Exception readExp) {
      throw new SQLException("unable to read dump file \"" + file + "\": " + readExp);
    }
    String modelFilter = arg(a, "MODEL_FILTER");
    List wanted = "ALL".equalsIgnoreCase(modelFilter) ? null : filter(modelFilter);
    for (Iterator it = dump.keySet().iterator(); it.hasNext(); ) {
      String key = (String)it.next();
      String model = key.substring(0, key.lastIndexOf('.'));
      if ((wanted == null || wanted.contains(model)) && key.endsWith(".DM$MODELS") &&
          modelExists(c, model))
        throw new SQLException("model " + model + " already exists");
    }
    Map keys = new HashMap();
    for (Iterator it = dump.keySet().iterator(); it.hasNext(); ) {
      String key = (String)it.next();
      String model = key.substring(0, key.lastIndexOf('.'));
      String table = key.substring(model.length() + 1);
      if (wanted != null && !wanted.contains(model))
        continue;
      List rows = (List)dump.get(key);
      List names = java.util.Arrays.asList((String[])rows.get(0));
      StringBuffer cols = new StringBuffer();
      StringBuffer marks = new StringBuffer();
      for (int i = 0; i < names.size(); i++) {
        append(cols, q((String)names.get(i)));
        append(marks, "?");
      }
      int owner = names.indexOf("OWNER");
      int pkey = names.indexOf("P$KEY");
      for (int r = 1; r < rows.size(); r++) {
        Object[] row = ((Object[])rows.get(r)).clone();
        if (owner >= 0)
          row[owner] = c.getSchema();
        if (pkey >= 0 && names.contains("MODEL_NAME"))
          keys.put(row[pkey], ((Object[])query(c, "SELECT NEXT VALUE FOR SYS.DM$KEY_SEQ").get(0))[0]);
        if (pkey >= 0)
          row[pkey] = keys.get(row[pkey]);
        update(c, "INSERT INTO SYS." + q(table) + " (" + cols + ") VALUES (" + marks + ")", row);
      }
    }
  }

  /** The model names of a filter "name IN ('A','B')". */
  private static List filter(String filter)
  {
    List names = new ArrayList();
    Matcher m = Pattern.compile("'((?:[^']|'')*)'").matcher(filter == null ? "" : filter);
    while (m.find())
      names.add(m.group(1).replace("''", "'"));
    return names;
  }

  // ---------------------------------------------------------------- record apply, categories

  /** A mining function call of a record-apply statement (with the EXTRACTVALUE around one). */
  private static final Pattern MINING_CALL = Pattern.compile(
    "\\b(?:EXTRACTVALUE\\s*\\(\\s*)?(PREDICTION(?:_PROBABILITY|_COST|_DETAILS|_SET)?|" +
    "CLUSTER_(?:ID|PROBABILITY|SET)|FEATURE_(?:ID|VALUE|SET))\\s*\\(\\s*(\"[^\"]+\"|[\\w$#.]+)" +
    "(?:\\s*,\\s*(\\d+))?", Pattern.CASE_INSENSITIVE);

  private static final Pattern TABLE_OF_SET = Pattern.compile("\\bTABLE\\s*\\(",
                                                              Pattern.CASE_INSENSITIVE);

  /** set function -> its rows for the model (the parameter), the engine's values null */
  private static final String[][] SET_ROWS = {
    {"PREDICTION_SET", "SELECT CAST(TARGET_VALUE AS {type}) PREDICTION, CAST(NULL AS NUMBER) " +
     "PROBABILITY, CAST(NULL AS NUMBER) COST FROM SYS.DM$MODEL_TARGETS WHERE MODEL_NAME = ?"},
    {"CLUSTER_SET", "SELECT ID CLUSTER_ID, CAST(NULL AS NUMBER) PROBABILITY FROM SYS.DM$CLUSTERS " +
     "c WHERE MODEL_NAME = ? AND NOT EXISTS (SELECT 1 FROM SYS.DM$CLUSTERS k WHERE k.MODEL_NAME = " +
     "c.MODEL_NAME AND k.PARENT = c.ID)"},
    {"FEATURE_SET", "SELECT FEATURE_ID, CAST(NULL AS NUMBER) VALUE FROM SYS.DM$NMF_FEATURES " +
     "WHERE MODEL_NAME = ?"},
  };

  /**
   * SYS.DM$RECORD_APPLY(sql, ARRAY[binds]), the table function DetailRewrites routes a
   * record-apply statement (WITH a_record AS (...) SELECT <mining functions> ...) to, its binds
   * cast: the statement run with the record's values, each mining function call (with the
   * EXTRACTVALUE around one) a typed null, the TABLE(..) of a *_SET call the set's rows with the
   * engine's values null (the first n when n is asked for): the target categories of a
   * classification model, the leaf clusters of DM$CLUSTERS, the features of DM$NMF_FEATURES.
   */
  public static ResultSet recordApply(Connection h2conn, String sql, java.sql.Array binds)
    throws SQLException
  {
    int at = TranslatorRules.scan(sql, sql.indexOf('('), new ArrayList(), false) + 1;
    StringBuffer out = new StringBuffer(sql.substring(0, at));
    List values = new ArrayList(java.util.Arrays.asList((Object[])binds.getArray()));
    String rows = null;
    Matcher m = MINING_CALL.matcher(sql);
    while (m.find(at)) {
      String function = m.group(1).toUpperCase(Locale.ROOT);
      String[] target = target(h2conn, unquote(m.group(2)));
      String predicted = target != null && target[1].indexOf("CHAR") >= 0 ? "VARCHAR2(4000)" :
        "NUMBER";
      String value = "CAST(NULL AS " + (function.equals("PREDICTION") ? predicted :
        function.endsWith("_DETAILS") ? "VARCHAR2(4000)" : "NUMBER") + ")";
      for (int i = 0; i < SET_ROWS.length; i++) {
        if (SET_ROWS[i][0].equals(function)) {
          value = "NULL";
          rows = SET_ROWS[i][1].replace("{type}", predicted) +
            (m.group(3) == null ? "" : " FETCH FIRST " + m.group(3) + " ROWS ONLY");
          values.add(unquote(m.group(2)));
        }
      }
      out.append(sql.substring(at, m.start())).append(value);
      at = TranslatorRules.scan(sql, sql.indexOf('(', m.start()), new ArrayList(), false) + 1;
    }
    out.append(sql.substring(at));
    m = TABLE_OF_SET.matcher(out);
    if (rows != null && m.find()) {
      int close = TranslatorRules.scan(out.toString(), m.end() - 1, new ArrayList(), false);
      out.replace(m.start(), close + 1, "(" + rows + ")");
    }
    return ModelDetails.select(h2conn, out.toString(), values.toArray());
  }

  /**
   * SYS.DM$PREDICTION_SET(model): the target categories of a classification model, from the
   * distinct target values of its build data. Numbers come back as NUMBER, with their own scale.
   */
  public static ResultSet predictionSet(Connection h2conn, String model) throws SQLException
  {
    model = unquote(model);
    String[] target = target(h2conn, model);
    boolean numeric = target != null && "NUMBER".equals(target[1]);
    SimpleResultSet rs = new SimpleResultSet();
    rs.addColumn("PREDICTION", numeric ? Types.DECIMAL : Types.VARCHAR, numeric ? 0 : 4000, 0);
    List values = query(h2conn, "SELECT TARGET_VALUE FROM SYS.DM$MODEL_TARGETS WHERE " +
                        "MODEL_NAME = ? ORDER BY TARGET_VALUE", new Object[] {model});
    for (int i = 0; i < values.size(); i++) {
      String value = (String)((Object[])values.get(i))[0];
      rs.addRow(new Object[] {numeric ? (Object)new BigDecimal(value) : value});
    }
    return rs;
  }

  // ---------------------------------------------------------------- shared helpers

  /** An identifier as the dictionary holds it: quoted keeps its case, unquoted is upper-cased. */
  static String ident(String name)
  {
    if (name == null)
      return null;
    name = name.trim();
    if (name.length() > 1 && name.startsWith("\"") && name.endsWith("\""))
      return name.substring(1, name.length() - 1);
    return name.toUpperCase(Locale.ROOT);
  }

  private static final Pattern QUALIFIED = Pattern.compile(
    "\\s*(\"[^\"]+\"|[^\".\\s]+)\\s*(?:\\.\\s*(\"[^\"]+\"|[^\".\\s]+))?\\s*");

  /** {schema, name} of a table or view name as written, the schema null when not given. */
  static String[] splitName(String name) throws SQLException
  {
    Matcher m = QUALIFIED.matcher(name);
    if (!m.matches())
      throw new SQLException("invalid table name " + name);
    if (m.group(2) == null)
      return new String[] {null, ident(m.group(1))};
    return new String[] {ident(m.group(1)), ident(m.group(2))};
  }

  /** A model name: surrounding double quotes removed, otherwise as given. */
  static String unquote(String name)
  {
    if (name != null && name.length() > 1 && name.startsWith("\"") && name.endsWith("\""))
      return name.substring(1, name.length() - 1);
    return name;
  }

  /** A quoted identifier. */
  static String q(String name)
  {
    return StandInDatabase.quoteIdentifier(name);
  }

  /** A quoted, schema-qualified table reference. */
  static String ref(String schema, String table)
  {
    return schema == null ? q(table) : q(schema) + "." + q(table);
  }

  /** The schema named, or the connection's own schema. */
  static String schema(Connection c, String name) throws SQLException
  {
    return name == null ? c.getSchema() : ident(name);
  }

  static String arg(Map args, String name)
  {
    Object value = args.get(name);
    return value == null ? null : value.toString();
  }

  /** A value as text: numbers in plain form without trailing zeros. */
  static String text(Object value)
  {
    if (value instanceof BigDecimal)
      return StandInDatabase.normalize(((BigDecimal)value).stripTrailingZeros()).toPlainString();
    return value == null ? null : value.toString();
  }

  static Timestamp now()
  {
    return new Timestamp(System.currentTimeMillis());
  }

  /** The columns {name, H2 data type} of a table, in order; fails when there is no such table. */
  static List columns(Connection c, String schema, String table) throws SQLException
  {
    List rows = query(c, "SELECT COLUMN_NAME, DATA_TYPE FROM INFORMATION_SCHEMA.COLUMNS WHERE " +
                      "TABLE_SCHEMA = ? AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION",
                      new Object[] {schema, table});
    if (rows.isEmpty())
      throw new SQLException("table or view \"" + schema + "\".\"" + table +
                             "\" does not exist");
    List cols = new ArrayList();
    for (int i = 0; i < rows.size(); i++) {
      Object[] row = (Object[])rows.get(i);
      cols.add(new String[] {(String)row[0], (String)row[1]});
    }
    return cols;
  }

  /** The column of a table named by name (an identifier as given); null when name is null. */
  static String column(List cols, String name) throws SQLException
  {
    if (name == null)
      return null;
    String wanted = ident(name);
    for (int i = 0; i < cols.size(); i++) {
      String col = ((String[])cols.get(i))[0];
      if (col.equals(wanted))
        return col;
    }
    throw new SQLException("\"" + wanted + "\": invalid identifier");
  }

  static boolean isNumeric(String h2type)
  {
    return h2type.equals("NUMERIC") || h2type.equals("DECFLOAT") || h2type.equals("INTEGER") ||
      h2type.equals("BIGINT") || h2type.equals("SMALLINT") || h2type.equals("TINYINT") ||
      h2type.equals("REAL") || h2type.equals("DOUBLE PRECISION");
  }

  /** The dictionary's data type of an H2 column type; null for types mining does not take. */
  static String dictionaryType(String h2type)
  {
    if (h2type.equals("REAL"))
      return "BINARY_FLOAT";
    if (h2type.equals("DOUBLE PRECISION"))
      return "BINARY_DOUBLE";
    if (isNumeric(h2type))
      return "NUMBER";
    if (h2type.equals("CHARACTER"))
      return "CHAR";
    if (h2type.startsWith("CHARACTER VARYING") || h2type.equals("VARCHAR_IGNORECASE"))
      return "VARCHAR2";
    return null;
  }

  /** True when the current schema has the model (its name matched exactly). */
  static boolean modelExists(Connection c, String model) throws SQLException
  {
    return !query(c, "SELECT 1 FROM SYS.DM$MODELS WHERE OWNER = CURRENT_SCHEMA AND MODEL_NAME = ?",
                  new Object[] {model}).isEmpty();
  }

  static void checkModelExists(Connection c, String model) throws SQLException
  {
    if (!modelExists(c, model))
      throw new SQLException("model " + model + " does not exist", "42000");
  }

  /** {ATTRIBUTE_NAME, DATA_TYPE} of a model's target attribute; null when it has none. */
  static String[] target(Connection c, String model) throws SQLException
  {
    List rows = query(c, "SELECT ATTRIBUTE_NAME, DATA_TYPE FROM SYS.DM$MODEL_ATTRIBUTES WHERE " +
                      "OWNER = CURRENT_SCHEMA AND MODEL_NAME = ? AND TARGET = 'YES'",
                      new Object[] {model});
    if (rows.isEmpty())
      return null;
    Object[] row = (Object[])rows.get(0);
    return new String[] {(String)row[0], (String)row[1]};
  }

  static int update(Connection c, String sql, Object[] binds) throws SQLException
  {
    PreparedStatement stmt = c.prepareStatement(sql);
    try {
      for (int i = 0; binds != null && i < binds.length; i++)
        stmt.setObject(i + 1, binds[i]);
      return stmt.executeUpdate();
    } finally {
      stmt.close();
    }
  }

  static List query(Connection c, String sql) throws SQLException
  {
    return query(c, sql, null, false);
  }

  static List query(Connection c, String sql, Object[] binds) throws SQLException
  {
    return query(c, sql, binds, false);
  }

  /** The rows as Object[]; with names, the first element is the String[] of column names. */
  static List query(Connection c, String sql, Object[] binds, boolean names)
    throws SQLException
  {
    PreparedStatement stmt = c.prepareStatement(sql);
    try {
      for (int i = 0; binds != null && i < binds.length; i++)
        stmt.setObject(i + 1, binds[i]);
      ResultSet rs = stmt.executeQuery();
      ResultSetMetaData meta = rs.getMetaData();
      List rows = new ArrayList();
      if (names) {
        String[] labels = new String[meta.getColumnCount()];
        for (int i = 0; i < labels.length; i++)
          labels[i] = meta.getColumnLabel(i + 1);
        rows.add(labels);
      }
      while (rs.next()) {
        Object[] row = new Object[meta.getColumnCount()];
        for (int i = 0; i < row.length; i++) {
          row[i] = rs.getObject(i + 1);
          if (row[i] instanceof java.sql.Clob)
            row[i] = rs.getString(i + 1);
        }
        rows.add(row);
      }
      return rows;
    } finally {
      stmt.close();
    }
  }

  static void append(StringBuffer list, String item)
  {
    if (list.length() > 0)
      list.append(", ");
    list.append(item);
  }
}
