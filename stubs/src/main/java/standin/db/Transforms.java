/* Stand-in for the database's transformation package (DBMS_DATA_MINING_TRANSFORM: CREATE_NORM_LIN,
 * INSERT_NORM_LIN_ZSCORE/_MINMAX/_SCALE, CREATE_CLIP, INSERT_CLIP_TRIM_TAIL/_WINSOR_TAIL,
 * COLUMN_LIST), the transformation programs JDM_XFORM_PROGRAM and JDM_XFORM_SEQ_PROGRAM, and the
 * removal of a transformation sequence's tables (the DECLARE block the library sends for it).
 * Everything is computed for real with SQL over the data.
 *
 * Definition tables: normalization (COL, ATT, SHIFT, SCALE), value = (x - SHIFT) / SCALE;
 * clipping (COL, ATT, LCUT, LVAL, RCUT, RVAL), x < LCUT gives LVAL, x > RCUT gives RVAL; numerical
 * bins (COL, ATT, VAL, BIN), rows in order of VAL, the first (BIN null) the lower bound, x in
 * (previous VAL, VAL] gives BIN (the first bin closed below); categorical bins (COL, ATT, VAL, BIN),
 * x = VAL gives BIN, else the BIN of the row with VAL null. Rows with ATT (nested attributes) are
 * not applied. INSERT_NORM_LIN_*: z-score SHIFT = mean, SCALE = sample standard deviation; min-max
 * SHIFT = min, SCALE = max - min; scale SHIFT = 0, SCALE = max |x|; each rounded to round_num
 * significant digits. INSERT_CLIP_*: LCUT and RCUT are the smallest values whose CUME_DIST
 * reaches tail_frac and 1 - tail_frac; trimming makes LVAL and RVAL null, winsorizing LCUT and
 * RCUT. An EXPRESSION's settings table is its expressions table (IN_EXPRESSIONS_TABLE:
 * ATTRIBUTE_NAME's value becomes its EXPRESSION). A sequence (XFORM_SEQ_TABLE_NAME) applies its
 * transformations in order, each from its definition tables (NORM_DEF_TABLE, CLIP_DEF_TABLE,
 * NUM_BIN_TABLE, CAT_BIN_TABLE, IN_EXPRESSIONS_TABLE) or, having none, from definitions computed
 * over the previous one's output as for one transformation (its IN_ properties; bins of equal
 * width or quantiles and the top N categories only), whatever USE_XFORM_DEF_TABLES says.
 * A TEXT transformation gets a plain stand-in for the text engine: the words of a text column
 * (TEXT_COLS) are its value lower-cased and split on every character not a letter or a digit;
 * its feature table (FEATURE_TABLES, in the same order) is made when missing, FEATURE_ID 1, 2, ...
 * and TERM for each distinct word over the input in term order, else its terms are used and
 * other words dropped; the output has a row per case (CASE_ID), column (ATTRIBUTE_NAME) and term
 * (FEATURE_ID) with the term's count (VALUE). */
package standin.db;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import static standin.db.MiningEngine.*;

public class Transforms
{
  /** alias -> method */
  private static final String[][] ALIASES = {
    {"DBMS_DATA_MINING_TRANSFORM.CREATE_NORM_LIN", "createNormLin"},
    {"DBMS_DATA_MINING_TRANSFORM.INSERT_NORM_LIN_ZSCORE", "insertNormLinZscore"},
    {"DBMS_DATA_MINING_TRANSFORM.INSERT_NORM_LIN_MINMAX", "insertNormLinMinmax"},
    {"DBMS_DATA_MINING_TRANSFORM.INSERT_NORM_LIN_SCALE", "insertNormLinScale"},
    {"DBMS_DATA_MINING_TRANSFORM.CREATE_CLIP", "createClip"},
    {"DBMS_DATA_MINING_TRANSFORM.INSERT_CLIP_TRIM_TAIL", "insertClipTrimTail"},
    {"DBMS_DATA_MINING_TRANSFORM.INSERT_CLIP_WINSOR_TAIL", "insertClipWinsorTail"},
    {"DBMS_DATA_MINING_TRANSFORM.COLUMN_LIST", "columnList"},
    {"SYS.DM$TERM_COUNT", "termCount"},
  };

  /** The properties of a sequence table naming the tables to drop with it. */
  private static final String DEFINITION_TABLES = "('NORM_DEF_TABLE', 'NUM_BIN_TABLE', " +
    "'CAT_BIN_TABLE', 'STACK_DEF_TABLE', 'IN_EXPRESSIONS_TABLE', 'CLIP_DEF_TABLE')";

  public static void install(Connection h2conn) throws SQLException
  {
    Statement stmt = h2conn.createStatement();
    try {
      StandInDatabase.createAliases(stmt, Transforms.class, ALIASES);
    } finally {
      stmt.close();
    }
    StandInDatabase.declareProcedure("DBMS_DATA_MINING_TRANSFORM.CREATE_NORM_LIN",
                                     new String[] {"NORM_TABLE_NAME", "NORM_SCHEMA_NAME"});
    StandInDatabase.declareProcedure("DBMS_DATA_MINING_TRANSFORM.CREATE_CLIP",
                                     new String[] {"CLIP_TABLE_NAME", "CLIP_SCHEMA_NAME"});
  }

  // ---------------------------------------------------------------- DBMS_DATA_MINING_TRANSFORM

  public static void createNormLin(Connection c, String normTableName, String normSchemaName)
    throws SQLException
  {
    createObject(c, schema(c, normSchemaName), ident(normTableName), "TABLE",
                 "(COL VARCHAR2(30), ATT VARCHAR2(4000), SHIFT NUMBER, SCALE NUMBER)");
  }

  public static void insertNormLinZscore(Connection c, String normTableName, String dataTableName,
                                         String[] excludeList, Integer roundNum,
                                         String normSchemaName, String dataSchemaName)
    throws SQLException
  {
    normalize(c, "ZSCORE", normTableName, dataTableName, excludeList, roundNum, normSchemaName,
              dataSchemaName);
  }

  public static void insertNormLinMinmax(Connection c, String normTableName, String dataTableName,
                                         String[] excludeList, Integer roundNum,
                                         String normSchemaName, String dataSchemaName)
    throws SQLException
  {
    normalize(c, "MINMAX", normTableName, dataTableName, excludeList, roundNum, normSchemaName,
              dataSchemaName);
  }

  public static void insertNormLinScale(Connection c, String normTableName, String dataTableName,
                                        String[] excludeList, Integer roundNum,
                                        String normSchemaName, String dataSchemaName)
    throws SQLException
  {
    normalize(c, "SCALE", normTableName, dataTableName, excludeList, roundNum, normSchemaName,
              dataSchemaName);
  }

  public static void createClip(Connection c, String clipTableName, String clipSchemaName)
    throws SQLException
  {
    createObject(c, schema(c, clipSchemaName), ident(clipTableName), "TABLE",
                 "(COL VARCHAR2(30), ATT VARCHAR2(4000), LCUT NUMBER, LVAL NUMBER, RCUT NUMBER, " +
                 "RVAL NUMBER)");
  }

  public static void insertClipTrimTail(Connection c, String clipTableName, String dataTableName,
                                        Double tailFrac, String[] excludeList,
                                        String clipSchemaName, String dataSchemaName)
    throws SQLException
  {
    clip(c, false, clipTableName, dataTableName, tailFrac, excludeList, clipSchemaName,
         dataSchemaName);
  }

  public static void insertClipWinsorTail(Connection c, String clipTableName, String dataTableName,
                                          Double tailFrac, String[] excludeList,
                                          String clipSchemaName, String dataSchemaName)
    throws SQLException
  {
    clip(c, true, clipTableName, dataTableName, tailFrac, excludeList, clipSchemaName,
         dataSchemaName);
  }

  public static String[] columnList(String... columns)
  {
    return columns;
  }

  // ---------------------------------------------------------------- PO29

  /**
   * Drops a transformation sequence table and the definition tables its rows name. Like the
   * block it stands for, it drops all or none: a missing table fails before any drop.
   */
  public static void removeSequence(Connection h2conn, String tableName) throws SQLException
  {
    List tables = new java.util.ArrayList();
    try {
      List rows = query(h2conn, "SELECT VALUE FROM " + tableName + " WHERE PROPERTY IN " +
                        DEFINITION_TABLES);
      for (int i = 0; i < rows.size(); i++)
        tables.add(((Object[])rows.get(i))[0]);
    } catch (SQLException noRows) {
      // as the block: a sequence table that cannot be read names no other table
    }
    tables.add(tableName);
    for (int i = 0; i < tables.size(); i++)
      query(h2conn, "SELECT 1 FROM " + tables.get(i) + " WHERE 1 = 0");
    for (int i = 0; i < tables.size(); i++) {
      String[] name = qualified(h2conn, (String)tables.get(i), null);
      update(h2conn, "DROP TABLE " + ref(name[0], name[1]), null);
      StandInDatabase.unregisterObject(h2conn, name[0], name[1], "TABLE");
    }
  }

  // ---------------------------------------------------------------- the programs

  /** JDM_XFORM_PROGRAM: one transformation of the input into the output table or view. */
  static void xform(Connection c, Map a) throws SQLException
  {
    String type = arg(a, "XFORM_TYPE");
    if ("TEXT".equals(type)) {
      textTerms(c, a);
      return;
    }
    Map defs = new HashMap();
    for (int i = 1; i <= 2; i++) {
      String table = ident(arg(a, "XFORM_SETTINGS_TABLE_" + i));
      if (table == null)
        continue;
      String schema = schema(c, arg(a, "XFORM_SETTINGS_SCHEMA_" + i));
      String property = "NORMALIZE".equals(type) ? "NORM_DEF_TABLE" :
        "CLIPPING".equals(type) ? "CLIP_DEF_TABLE" :
        "EXPRESSION".equals(type) ? "IN_EXPRESSIONS_TABLE" :
        isNumeric(valType(c, schema, table)) ? "NUM_BIN_TABLE" : "CAT_BIN_TABLE";
      defs.put(property, ref(schema, table));
    }
    String schema = schema(c, arg(a, "INPUT_SCHEMA_NAME"));
    String input = ident(arg(a, "INPUT_TABLE_NAME"));
    List cols = columns(c, schema, input);
    createOutput(c, a, schema(c, arg(a, "OUTPUT_SCHEMA_NAME")), ident(arg(a, "OUTPUT_TABLE_NAME")),
                 !"N".equals(arg(a, "IS_VIEW_OUTPUT")),
                 step(c, type, defs, cols, "SELECT * FROM " + ref(schema, input)));
  }

  /** JDM_XFORM_SEQ_PROGRAM: the transformations of a sequence table, in order. */
  static void xformSequence(Connection c, Map a) throws SQLException
  {
    String sequence = ref(schema(c, arg(a, "XFORM_SEQ_SCHEMA_NAME")),
                          ident(arg(a, "XFORM_SEQ_TABLE_NAME")));
    List rows = query(c, "SELECT MINING_TRANSFORM_SEQ_ID, TYPE, PROPERTY, VALUE, ANYDATA_VALUE " +
                      "FROM " + sequence +
                      " ORDER BY MINING_TRANSFORM_SEQ_ID NULLS FIRST");
    Map header = new HashMap();
    LinkedHashMap steps = new LinkedHashMap();
    for (int i = 0; i < rows.size(); i++) {
      Object[] row = (Object[])rows.get(i);
      if (row[0] == null) {
        header.put(row[2], row[3]);
        continue;
      }
      if (!steps.containsKey(row[0]))
        steps.put(row[0], new Object[] {row[1], new HashMap()});
      ((Map)((Object[])steps.get(row[0]))[1]).put(row[2], row[3] == null ? row[4] : row[3]);
    }
    String schema = schema(c, (String)header.get("IN_INPUT_SCHEMA"));
    String input = ident((String)header.get("IN_INPUT_TABLE"));
    List cols = columns(c, schema, input);
    String sql = "SELECT * FROM " + ref(schema, input);
    for (Iterator it = steps.values().iterator(); it.hasNext(); ) {
      Object[] step = (Object[])it.next();
      Map props = (Map)step[1];
      Map defs = new HashMap();
      for (Iterator p = props.keySet().iterator(); p.hasNext(); ) {
        String property = (String)p.next();
        if (property.endsWith("_TABLE") && !property.startsWith("IN_") ||
            property.equals("IN_EXPRESSIONS_TABLE"))
          defs.put(property, ref(schema(c, (String)props.get(property.replace("_TABLE", "_SCHEMA"))),
                                 ident((String)props.get(property))));
      }
      if (defs.isEmpty())
        defs = define(c, (String)step[0], props, sql, ident(arg(a, "XFORM_SEQ_TABLE_NAME")) + "$");
      sql = step(c, (String)step[0], defs, cols, sql);
    }
    createOutput(c, a, schema(c, (String)header.get("IN_OUTPUT_SCHEMA")),
                 ident((String)header.get("IN_OUTPUT_TABLE")),
                 !"N".equals(header.get("IN_IS_OUTPUT_VIEW")), sql);
  }

  /**
   * JDM_XFORM_PROGRAM for TEXT (see the header): each text column's feature table is made where
   * it is missing, and the output selects the counts of its terms in each case.
   */
  private static void textTerms(Connection c, Map a) throws SQLException
  {
    Object[] textCols = (Object[])a.get("TEXT_COLS"), features = (Object[])a.get("FEATURE_TABLES");
    String schema = schema(c, arg(a, "INPUT_SCHEMA_NAME"));
    String input = ident(arg(a, "INPUT_TABLE_NAME"));
    List cols = columns(c, schema, input);
    String caseId = q(column(cols, arg(a, "CASE_ID")));
    StringBuffer select = new StringBuffer();
    for (int i = 0; i < textCols.length; i++) {
      String col = column(cols, (String)textCols[i]);
      String[] feature = qualified(c, (String)features[i], null);
      if (query(c, "SELECT 1 FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? AND " +
                "TABLE_NAME = ?", feature).isEmpty()) {
        createObject(c, feature[0], feature[1], "TABLE", "(FEATURE_ID NUMBER, TERM VARCHAR2(4000))");
        Set terms = new TreeSet();
        List values = query(c, "SELECT " + q(col) + " FROM " + ref(schema, input));
        for (int j = 0; j < values.size(); j++)
          terms.addAll(words((String)((Object[])values.get(j))[0]));
        int id = 0;
        for (Iterator it = terms.iterator(); it.hasNext(); )
          update(c, "INSERT INTO " + ref(feature[0], feature[1]) + " (FEATURE_ID, TERM) VALUES " +
                 "(?, ?)", new Object[] {new Integer(++id), it.next()});
      }
      String count = "SYS.DM$TERM_COUNT(X." + q(col) + ", F.TERM)";
      select.append((i == 0 ? "" : " UNION ALL ") + "SELECT X." + caseId + ", " +
                    StandInDatabase.quoteLiteral(col) + " ATTRIBUTE_NAME, F.FEATURE_ID, " + count +
                    " " + q("VALUE") + " FROM " + ref(schema, input) + " X, " +
                    ref(feature[0], feature[1]) + " F WHERE " + count + " > 0");
    }
    createOutput(c, a, schema(c, arg(a, "OUTPUT_SCHEMA_NAME")), ident(arg(a, "OUTPUT_TABLE_NAME")),
                 !"N".equals(arg(a, "IS_VIEW_OUTPUT")), select.toString());
  }

  /** The words of a text: lower-cased, split on every character not a letter or a digit. */
  private static List words(String value)
  {
    List words = new ArrayList();
    String[] split = value == null ? new String[0] :
      value.toLowerCase(Locale.ROOT).split("[^\\p{javaLetterOrDigit}]+");
    for (int i = 0; i < split.length; i++)
      if (split[i].length() > 0)
        words.add(split[i]);
    return words;
  }

  /** SYS.DM$TERM_COUNT: how many of the words of a text (see words) are the term. */
  public static int termCount(String value, String term)
  {
    return java.util.Collections.frequency(words(value), term);
  }

  /** The select applying one transformation to the columns of a query. */
  private static String step(Connection c, String type, Map defs, List cols, String from)
    throws SQLException
  {
    Map exprs = new HashMap();
    String[][] kinds = {
      {"NORM_DEF_TABLE", "((X.{c}) - (SELECT SHIFT FROM {t} WHERE COL = {l} AND ATT IS NULL)) / " +
       "NULLIF((SELECT SCALE FROM {t} WHERE COL = {l} AND ATT IS NULL), 0)"},
      {"CLIP_DEF_TABLE", "CASE WHEN X.{c} < (SELECT LCUT FROM {t} WHERE COL = {l} AND ATT IS NULL) " +
       "THEN (SELECT LVAL FROM {t} WHERE COL = {l} AND ATT IS NULL) WHEN X.{c} > (SELECT RCUT FROM " +
       "{t} WHERE COL = {l} AND ATT IS NULL) THEN (SELECT RVAL FROM {t} WHERE COL = {l} AND ATT IS " +
       "NULL) ELSE X.{c} END"},
      {"NUM_BIN_TABLE", "(SELECT B.BIN FROM {t} B WHERE B.COL = {l} AND B.ATT IS NULL AND B.BIN IS " +
       "NOT NULL AND B.VAL >= X.{c} AND X.{c} >= (SELECT MIN(M.VAL) FROM {t} M WHERE M.COL = {l} " +
       "AND M.ATT IS NULL) ORDER BY B.VAL FETCH FIRST 1 ROW ONLY)"},
      {"CAT_BIN_TABLE", "COALESCE((SELECT MIN(B.BIN) FROM {t} B WHERE B.COL = {l} AND B.ATT IS " +
       "NULL AND B.VAL = X.{c}), (SELECT MIN(B.BIN) FROM {t} B WHERE B.COL = {l} AND B.ATT IS NULL " +
       "AND B.VAL IS NULL))"},
    };
    for (int k = 0; k < kinds.length; k++) {
      String table = (String)defs.get(kinds[k][0]);
      if (table == null)
        continue;
      List defined = query(c, "SELECT DISTINCT COL FROM " + table + " WHERE ATT IS NULL");
      for (int i = 0; i < defined.size(); i++) {
        String col = (String)((Object[])defined.get(i))[0];
        exprs.put(col, kinds[k][1].replace("{t}", table).replace("{c}", q(col))
                                  .replace("{l}", StandInDatabase.quoteLiteral(col)));
      }
    }
    String expressions = (String)defs.get("IN_EXPRESSIONS_TABLE");
    if (expressions != null) {
      List defined = query(c, "SELECT ATTRIBUTE_NAME, EXPRESSION FROM " + expressions +
                           " WHERE ATTRIBUTE_SUBNAME IS NULL");
      for (int i = 0; i < defined.size(); i++) {
        Object[] row = (Object[])defined.get(i);
        exprs.put(ident((String)row[0]), "(" + row[1] + ")");
      }
    }
    StringBuffer select = new StringBuffer();
    for (int i = 0; i < cols.size(); i++) {
      String col = ((String[])cols.get(i))[0];
      String expr = (String)exprs.get(col);
      append(select, (expr == null ? "X." + q(col) : expr) + " AS " + q(col));
    }
    return "SELECT " + select + " FROM (" + from + ") X";
  }

  /**
   * The definitions of a sequence's transformation that has no definition tables, computed over
   * the rows of a select as for one transformation; each inline (see inline), for the output view
   * outlives the view and table they are computed in (named prefix DATA and DEF).
   */
  private static Map define(Connection c, String type, Map p, String select, String prefix)
    throws SQLException
  {
    String data = q(prefix + "DATA"), table = q(prefix + "DEF");
    Object list = p.get("IN_EXCLUDE_ATTRS");
    String[] exclude = list == null ? null :
      (String[])Arrays.asList((Object[])list).toArray(new String[0]);
    Map defs = new HashMap();
    update(c, "CREATE VIEW " + data + " AS " + select, null);
    try {
      if ("NORMALIZE".equals(type)) {
        createNormLin(c, table, null);
        String kind = (String)p.get("IN_NORM_TYPE");
        Number round = (Number)p.get("IN_ROUNDING_NUMBER");
        normalize(c, "z_Score".equals(kind) ? "ZSCORE" : "scale".equals(kind) ? "SCALE" : "MINMAX",
                  table, data, exclude, round == null ? null : new Integer(round.intValue()), null,
                  null);
        defs.put("NORM_DEF_TABLE", inline(query(c, "SELECT * FROM " + table, null, true)));
      } else if ("CLIPPING".equals(type)) {
        createClip(c, table, null);
        clip(c, "winsorize".equals(p.get("IN_CLIP_TYPE")), table, data,
             new Double(((Number)p.get("IN_TAIL_FRACTION")).doubleValue()), exclude, null, null);
        defs.put("CLIP_DEF_TABLE", inline(query(c, "SELECT * FROM " + table, null, true)));
      } else if ("BINNING".equals(type)) {
        List[] bins = bin(c, p, data, exclude);
        defs.put("NUM_BIN_TABLE", inline(bins[0]));
        defs.put("CAT_BIN_TABLE", inline(bins[1]));
      }
    } finally {
      update(c, "DROP VIEW " + data, null);
      update(c, "DROP TABLE IF EXISTS " + table, null);
      StandInDatabase.unregisterObject(c, c.getSchema(), prefix + "DEF", "TABLE");
    }
    return defs;
  }

  /**
   * The bin rows {COL, ATT, VAL, BIN} (after their column names) of a table's numerical and
   * categorical columns, as the library computes them: from MIN to MAX in IN_NUM_BINS bins of equal
   * width (auto_equi_width: at most log2(count) + 1, rounded up), the inner bounds rounded to
   * IN_ROUND_NUMBER significant digits, or up to each NTILE's largest value (quantile), a bin
   * that would end at the previous bound left out; the IN_CAT_BINS most frequent values, ties in
   * value order.
   */
  private static List[] bin(Connection c, Map p, String data, String[] exclude)
    throws SQLException
  {
    String numType = (String)p.get("IN_NUM_BIN_TYPE"), catType = (String)p.get("IN_CAT_BIN_TYPE");
    if (!numType.matches("equi_width|auto_equi_width|quantile|systemDefault") ||
        !catType.matches("top_n|systemDefault"))
      throw new SQLException(numType + " or " + catType + " bins are not computed here");
    Set skipped = new HashSet();
    for (int i = 0; exclude != null && i < exclude.length; i++)
      skipped.add(ident(exclude[i]));
    skipped.add(ident((String)p.get("IN_TARGET_ATTRIBUTE_NAME")));
    Object[] include = (Object[])p.get("IN_INCLUDE_ATTRS");
    Set included = new HashSet();
    for (int i = 0; include != null && i < include.length; i++)
      included.add(ident((String)include[i]));
    List[] bins = {new ArrayList(), new ArrayList()};
    for (int k = 0; k < bins.length; k++)
      bins[k].add(new String[] {"COL", "ATT", "VAL", "BIN"});
    String[] table = qualified(c, data, null);
    List cols = columns(c, table[0], table[1]);
    for (int i = 0; i < cols.size(); i++) {
      String col = ((String[])cols.get(i))[0], type = ((String[])cols.get(i))[1], qc = q(col);
      if (skipped.contains(col) || include != null && !included.contains(col))
        continue;
      if (isNumeric(type)) {
        Object[] stats = (Object[])query(c, "SELECT MIN(" + qc + "), MAX(" + qc + "), COUNT(" + qc +
                                         ") FROM " + ref(table[0], table[1])).get(0);
        long count = ((Number)stats[2]).longValue();
        if (count == 0)
          continue;
        double min = ((Number)stats[0]).doubleValue(), max = ((Number)stats[1]).doubleValue();
        List uppers = new ArrayList();
        if (numType.equals("quantile")) {
          List tiles = query(c, "SELECT MAX(V) FROM (SELECT " + qc + " V, NTILE(?) OVER (ORDER BY " +
                             qc + ") B FROM " + ref(table[0], table[1]) + " WHERE " + qc +
                             " IS NOT NULL) T GROUP BY B ORDER BY B",
                             new Object[] {p.get("IN_NUM_BINS")});
          for (int b = 0; b < tiles.size(); b++) {
            double upper = ((Number)((Object[])tiles.get(b))[0]).doubleValue();
            if (b == 0 || upper != ((Double)uppers.get(uppers.size() - 1)).doubleValue())
              uppers.add(new Double(upper));
          }
        } else {
          int n = ((Number)p.get("IN_NUM_BINS")).intValue();
          int round = ((Number)p.get("IN_ROUND_NUMBER")).intValue();
          if (numType.equals("auto_equi_width"))
            n = Math.min(n, (int)Math.ceil(Math.log(count) / Math.log(2) + 1));
          if (max == min || n < 1)
            n = 1;
          double width = (max - min) / n;
          for (int b = 1; b <= n; b++)
            uppers.add(new Double(b == n ? max : round <= 0 ? min + b * width :
              new BigDecimal(min + b * width).round(new MathContext(round)).doubleValue()));
        }
        bins[0].add(new Object[] {col, null, new BigDecimal(Double.toString(min)), null});
        for (int b = 0; b < uppers.size(); b++)
          bins[0].add(new Object[] {col, null, new BigDecimal(uppers.get(b).toString()),
                                    String.valueOf(b + 1)});
      } else if (dictionaryType(type) != null) {
        List top = query(c, "SELECT V FROM (SELECT " + qc + " V, COUNT(*) N FROM " +
                         ref(table[0], table[1]) + " WHERE " + qc + " IS NOT NULL GROUP BY " + qc +
                         ") T ORDER BY N DESC, V FETCH FIRST ? ROWS ONLY",
                         new Object[] {p.get("IN_CAT_BINS")});
        for (int b = 0; b < top.size(); b++)
          bins[1].add(new Object[] {col, null, ((Object[])top.get(b))[0], String.valueOf(b + 1)});
      }
    }
    return bins;
  }

  /**
   * Definition rows (after their column names) as a derived table that takes the place of a
   * definition table in a step's select, numbers typed NUMBER as in the tables; null for no rows.
   */
  private static String inline(List rows)
  {
    if (rows.size() < 2)
      return null;
    StringBuffer names = new StringBuffer(), values = new StringBuffer();
    String[] labels = (String[])rows.get(0);
    for (int j = 0; j < labels.length; j++)
      append(names, q(labels[j]));
    for (int i = 1; i < rows.size(); i++) {
      Object[] row = (Object[])rows.get(i);
      StringBuffer value = new StringBuffer();
      for (int j = 0; j < row.length; j++)
        append(value, row[j] == null ? "NULL" : row[j] instanceof String ?
               StandInDatabase.quoteLiteral((String)row[j]) :
               "CAST(" + text(row[j]) + " AS NUMBER)");
      append(values, "(" + value + ")");
    }
    return "(SELECT * FROM (VALUES " + values + ") T (" + names + "))";
  }

  // ---------------------------------------------------------------- helpers

  private static void normalize(Connection c, String kind, String normTableName,
                                String dataTableName, String[] excludeList, Integer roundNum,
                                String normSchemaName, String dataSchemaName) throws SQLException
  {
    String[] data = qualified(c, dataTableName, dataSchemaName);
    String norm = ref(schema(c, normSchemaName), ident(normTableName));
    List cols = numericColumns(c, data, excludeList);
    MathContext digits = new MathContext(roundNum == null ? 6 : roundNum.intValue());
    for (int i = 0; i < cols.size(); i++) {
      String col = q((String)cols.get(i));
      Object[] stats = (Object[])query(c, "SELECT AVG(" + col + "), STDDEV_SAMP(" + col + "), MIN(" +
                                       col + "), MAX(" + col + "), MAX(ABS(" + col + ")) FROM " +
                                       ref(data[0], data[1])).get(0);
      Object shift = kind.equals("ZSCORE") ? stats[0] : kind.equals("MINMAX") ? stats[2] :
        BigDecimal.ZERO;
      Object scale = kind.equals("ZSCORE") ? stats[1] : kind.equals("SCALE") ? stats[4] :
        stats[3] == null ? null : decimal(stats[3]).subtract(decimal(stats[2]));
      update(c, "INSERT INTO " + norm + " (COL, ATT, SHIFT, SCALE) VALUES (?, NULL, ?, ?)",
             new Object[] {cols.get(i), round(shift, digits), round(scale, digits)});
    }
  }

  private static void clip(Connection c, boolean winsorize, String clipTableName,
                           String dataTableName, Double tailFrac, String[] excludeList,
                           String clipSchemaName, String dataSchemaName) throws SQLException
  {
    String[] data = qualified(c, dataTableName, dataSchemaName);
    String clip = ref(schema(c, clipSchemaName), ident(clipTableName));
    List cols = numericColumns(c, data, excludeList);
    double tail = tailFrac == null ? 0.025 : tailFrac.doubleValue();
    for (int i = 0; i < cols.size(); i++) {
      String col = q((String)cols.get(i));
      Object[] cuts = (Object[])query(c, "SELECT MIN(CASE WHEN D >= ? THEN V END), " +
                                      "MIN(CASE WHEN D >= ? THEN V END) FROM (SELECT " + col +
                                      " V, CUME_DIST() OVER (ORDER BY " + col + ") D FROM " +
                                      ref(data[0], data[1]) + " WHERE " + col + " IS NOT NULL) T",
                                      new Object[] {new Double(tail), new Double(1 - tail)}).get(0);
      update(c, "INSERT INTO " + clip + " (COL, ATT, LCUT, LVAL, RCUT, RVAL) VALUES (?, NULL, ?, ?, " +
             "?, ?)", new Object[] {cols.get(i), cuts[0], winsorize ? cuts[0] : null, cuts[1],
                                     winsorize ? cuts[1] : null});
    }
  }

  /** The numeric columns of a table {schema, table}, less those excluded. */
  private static List numericColumns(Connection c, String[] table, String[] excludeList)
    throws SQLException
  {
    Set excluded = new HashSet();
    for (int i = 0; excludeList != null && i < excludeList.length; i++)
      excluded.add(ident(excludeList[i]));
    List cols = columns(c, table[0], table[1]);
    List numeric = new java.util.ArrayList();
    for (int i = 0; i < cols.size(); i++) {
      String[] col = (String[])cols.get(i);
      if (isNumeric(col[1]) && !excluded.contains(col[0]))
        numeric.add(col[0]);
    }
    return numeric;
  }

  /** {schema, table} of a table name as written, optionally schema-qualified. */
  private static String[] qualified(Connection c, String name, String schemaName)
    throws SQLException
  {
    String[] names = splitName(name);
    if (names[0] == null)
      names[0] = schema(c, schemaName);
    return names;
  }

  /** The H2 data type of the VAL column of a bin table. */
  private static String valType(Connection c, String schema, String table) throws SQLException
  {
    List cols = columns(c, schema, table);
    for (int i = 0; i < cols.size(); i++)
      if (((String[])cols.get(i))[0].equals("VAL"))
        return ((String[])cols.get(i))[1];
    throw new SQLException("\"VAL\": invalid identifier in bin table " + table);
  }

  private static BigDecimal decimal(Object number)
  {
    return number instanceof BigDecimal ? (BigDecimal)number : new BigDecimal(number.toString());
  }

  private static Object round(Object number, MathContext digits)
  {
    return number == null ? null : decimal(number).round(digits);
  }
}
