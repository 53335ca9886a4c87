/* Part of the stand-in database (the statement translator calls it first on every SQL text): the
 * rewrites of the mining statements H2 cannot run as written, each for the shapes the library
 * sends.
 *   R1   TABLE( dbms_data_mining.f(args) )   -> DBMS_DATA_MINING.f(args): a Java function
 *        returning the rows (ModelDetails)
 *   R2   , TABLE(a.col) x                      -> JOIN SYS.<child table> x ON x.P$KEY = a.P$KEY
 *        (+ the predicate kind, the KM/OC attribute filter; LEFT JOIN for a cluster's child)
 *   R10  a.rule.rule_id / rule_support / rule_confidence -> a.RULE_ID / ...
 *   R4   NVL(x.attribute_str_value, <number>) (and NVL((select label ..), cd.mean)) -> the number
 *        side through SYS.DM$TO_CHAR, as the real NVL converts it
 *   record apply: WITH a_record AS (select ? "A", ..) <mining functions> ->
 *        SELECT * FROM SYS.DM$RECORD_APPLY('<text>', ARRAY[CAST(? AS VARCHAR2(4000)), ..])
 *        (MiningEngine.recordApply; the binds keep their places, cast the same in the text)
 *   MD43 select prediction from TABLE(PREDICTION_SET(m USING)) -> .. from SYS.DM$PREDICTION_SET('m')
 *   PO25 the ANYDATA column type of a transformation-sequence table -> the domain SYS.ANYDATA */
package standin.db;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DetailRewrites
{
  private static final Pattern RECORD_APPLY =
    Pattern.compile("^\\s*WITH\\s+a_record\\s+AS\\b", Pattern.CASE_INSENSITIVE);

  private static final Pattern PREDICTION_SET = Pattern.compile(
    "\\bTABLE\\s*\\(\\s*PREDICTION_SET\\s*\\(\\s*(\"[^\"]+\"|[\\w$#]+)\\s+USING\\s*\\)\\s*\\)",
    Pattern.CASE_INSENSITIVE);

  private static final Pattern ANYDATA_COLUMN = Pattern.compile(
    "^(\\s*CREATE\\s+TABLE\\s.*\\bANYDATA_VALUE\\s+)ANYDATA(\\s*\\)\\s*)$",
    Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  private static final Pattern TABLE_FUNCTION =
    Pattern.compile("\\bTABLE\\s*\\(\\s*(?=dbms_data_mining\\s*\\.)", Pattern.CASE_INSENSITIVE);

  private static final Pattern NESTED_TABLE = Pattern.compile(
    ",\\s*TABLE\\s*\\(\\s*([A-Za-z_]\\w*)\\s*\\.\\s*((?:rule\\s*\\.\\s*)?[A-Za-z_]\\w*)\\s*\\)\\s*" +
    "([A-Za-z_]\\w*)", Pattern.CASE_INSENSITIVE);

  private static final Pattern RULE_FIELD = Pattern.compile(
    "\\b([A-Za-z_]\\w*)\\s*\\.\\s*rule\\s*\\.\\s*(rule_id|rule_support|rule_confidence)\\b",
    Pattern.CASE_INSENSITIVE);

  private static final Pattern NVL = Pattern.compile("\\bNVL\\s*\\(", Pattern.CASE_INSENSITIVE);

  /** R4: the first argument a label subquery, the second a number column or expression. */
  private static final String LABEL_SUBQUERY = "(?s)\\(\\s*select\\s+label\\b.*";
  private static final String NUMBER_SIDE = "(?s)[\\s(]*[\\w.]*(num_value|\\.mean)\\b.*";

  /** nested column -> {child table, extra join condition ({a}: parent alias, {x}: child alias)} */
  private static final String[][] NESTED = {
    {"items", "DM$ITEMS", ""},
    {"conditionals", "DM$NB_CONDITIONALS", ""},
    {"attribute_set", "DM$SVM_ATTRIBUTES", ""},
    {"antecedent", "DM$PREDICATES", " AND {x}.KIND = 'ANTECEDENT'"},
    {"rule.antecedent", "DM$PREDICATES", " AND {x}.KIND = 'ANTECEDENT'"},
    {"consequent", "DM$PREDICATES", " AND {x}.KIND = 'CONSEQUENT'"},
    {"rule.consequent", "DM$PREDICATES", " AND {x}.KIND = 'CONSEQUENT'"},
    {"split_predicate", "DM$PREDICATES", " AND {x}.KIND = 'SPLIT'"},
    {"child", "DM$CLUSTER_CHILDREN", ""},
    {"centroid", "DM$CLUSTER_CENTROIDS", " AND ({a}.P$ATTRIBUTE IS NULL OR {x}.ATTRIBUTE_NAME = " +
     "{a}.P$ATTRIBUTE) AND ({a}.P$SUBNAME IS NULL OR {x}.ATTRIBUTE_SUBNAME = {a}.P$SUBNAME)"},
    {"histogram", "DM$CLUSTER_HISTOGRAMS", " AND ({a}.P$ATTRIBUTE IS NULL OR {x}.ATTRIBUTE_NAME = " +
     "{a}.P$ATTRIBUTE) AND ({a}.P$SUBNAME IS NULL OR {x}.ATTRIBUTE_SUBNAME = {a}.P$SUBNAME)"},
  };

  public static String rewrite(String sql)
  {
    if (sql == null)
      return null;
    if (RECORD_APPLY.matcher(sql).lookingAt())
      return recordApply(sql);
    Matcher m = ANYDATA_COLUMN.matcher(sql);
    if (m.matches())
      return m.group(1) + "SYS.ANYDATA" + m.group(2);
    m = PREDICTION_SET.matcher(sql);
    if (m.find())
      sql = sql.substring(0, m.start()) + "SYS.DM$PREDICTION_SET(" +
        StandInDatabase.quoteLiteral(m.group(1)) + ")" + sql.substring(m.end());
    if (!sql.toLowerCase(Locale.ROOT).matches("(?s).*\\bdbms_data_mining\\s*\\..*"))
      return sql;
    boolean nmf = sql.toLowerCase(Locale.ROOT).indexOf("get_model_details_nmf") >= 0;

    // R1
    for (m = TABLE_FUNCTION.matcher(sql); m.find(); m = TABLE_FUNCTION.matcher(sql)) {
      int open = sql.indexOf('(', m.start());
      int close = close(sql, open, new ArrayList());
      sql = sql.substring(0, m.start()) + sql.substring(m.end(), close) + sql.substring(close + 1);
    }
    // R2
    StringBuffer out = new StringBuffer();
    m = NESTED_TABLE.matcher(sql);
    while (m.find()) {
      String col = m.group(2).replaceAll("\\s", "").toLowerCase(Locale.ROOT);
      String join = m.group(0);
      for (int i = 0; i < NESTED.length; i++) {
        if (!NESTED[i][0].equals(col))
          continue;
        String table = col.equals("attribute_set") && nmf ? "DM$NMF_ATTRIBUTES" : NESTED[i][1];
        String a = m.group(1);
        String x = m.group(3);
        join = (col.equals("child") ? " LEFT JOIN " : " JOIN ") + "SYS." + table + " " + x + " ON " +
          x + ".P$KEY = " + a + ".P$KEY" + NESTED[i][2].replace("{a}", a).replace("{x}", x);
      }
      m.appendReplacement(out, Matcher.quoteReplacement(join));
    }
    m.appendTail(out);
    // R10
    sql = RULE_FIELD.matcher(out.toString()).replaceAll("$1.$2");
    // R4
    for (m = NVL.matcher(sql); m.find(); ) {
      int open = m.end() - 1;
      List args = new ArrayList();
      int close = close(sql, open, args);
      if (args.size() < 2)
        continue;
      int comma = open + 1 + ((String)args.get(0)).length();
      String first = sql.substring(open + 1, comma).trim().toLowerCase(Locale.ROOT);
      String second = sql.substring(comma + 1, close);
      if ((first.endsWith("attribute_str_value") || first.matches(LABEL_SUBQUERY)) &&
          second.toLowerCase(Locale.ROOT).matches(NUMBER_SIDE)) {
        sql = sql.substring(0, comma + 1) + " SYS.DM$TO_CHAR(" + second + ")" + sql.substring(close);
        m = NVL.matcher(sql);
        m.region(open, sql.length());
      }
    }
    return sql;
  }

  /** The record-apply statement as a call of SYS.DM$RECORD_APPLY, its binds cast, in order. */
  private static String recordApply(String sql)
  {
    String cast = "CAST(? AS VARCHAR2(4000))";
    StringBuffer binds = new StringBuffer();
    StringBuffer typed = new StringBuffer();
    for (int i = 0; i < sql.length(); i++) {
      char ch = sql.charAt(i);
      int from = i;
      if (ch == '\'' || ch == '"')
        i = Math.max(sql.indexOf(ch, i + 1), i);
      else if (ch == '?')
        binds.append(binds.length() > 0 ? ", " : "").append(cast);
      typed.append(ch == '?' ? cast : sql.substring(from, i + 1));
    }
    return "SELECT * FROM SYS.DM$RECORD_APPLY(" + StandInDatabase.quoteLiteral(typed.toString()) +
      ", ARRAY[" + binds + "])";
  }

  /**
   * The index of the parenthesis closing the one at open (the last character when none), with
   * the top-level items between them in args (TranslatorRules.scan).
   */
  private static int close(String sql, int open, List args)
  {
    return Math.min(TranslatorRules.scan(sql, open, args, false), sql.length() - 1);
  }
}
