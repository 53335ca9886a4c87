/* Part of the stand-in database: the fixed text rules of the statement translator. Every SQL
 * text first goes through DetailRewrites.rewrite (R1, R2, R4, R10, the engine helper's rules),
 * then through these, each for exactly the shape the library sends:
 *   PO29  the DECLARE block removing a transformation sequence -> Transforms.removeSequence
 *   R8    ALTER SESSION SET NLS_x = '..'      -> SET @NLS_x = '..' (a session variable, no effect)
 *   R7    DROP TABLE t PURGE                  -> DROP TABLE t
 *   R6    BEGIN p(args); END;                 -> CALL p(args)   (a single call only)
 *   R9    { call p }                          -> { call p() }
 *   R5    { call p (a=> :a, b=> lit) }        -> { call p(?, lit) } in p's declared order
 *         (StandInDatabase.declareProcedure), with the maps for W3
 *   W4    the bin label view's || lv || ',' || val || -> || TO_CHAR(lv) || ',' || TO_CHAR(val) ||
 *         (H2 turns an unconstrained NUMBER into text as 4E+1, TO_CHAR as the database does: 40)
 * It also notes CREATE TABLE/VIEW, ALTER TABLE .. RENAME TO and DROP TABLE/VIEW, for the object
 * registry (CREATED of USER_OBJECTS).
 */
package standin.db;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TranslatorRules
{
  /** The outcome of translating one SQL text. */
  static final class Translation
  {
    /** The text for H2; null when the statement is routed (removeSequence). */
    String   sql;
    /** PO29: the transformation-sequence table whose tables are to be dropped. */
    String   removeSequence;
    /** R5: new index of the n-th (1-based, n-1 here) bind marker of the original text. */
    int[]    markerIndex;
    /** R5: new index of each named parameter (upper case). */
    HashMap  parameterIndex;
    /** Registry: CREATE, RENAME or DROP; null for other statements. */
    String   ddl;
    /** Registry: TABLE or VIEW. */
    String   objectType;
    /** Registry: schema as written (null: the current schema), object name, new name. */
    String   schema;
    String   name;
    String   newName;
  }

  private static final String IDENT = "(?:\"[^\"]+\"|[A-Za-z][A-Za-z0-9_$#]*)";
  private static final String QNAME = "(?:" + IDENT + "\\s*\\.\\s*)?" + IDENT;

  private static final Pattern REMOVE_SEQUENCE = Pattern.compile(
    "^\\s*DECLARE\\s+TYPE\\s+varchar30_list\\s+IS\\s+TABLE\\s+OF\\s+VARCHAR2\\(30\\);.*?" +
    "EXECUTE\\s+IMMEDIATE\\s+'SELECT\\s+VALUE\\s+FROM\\s+(.+?)\\s+WHERE\\s+PROPERTY\\s+IN\\s.*" +
    "FLASHBACK\\s+TABLE.*END;\\s*$",
    Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  private static final Pattern ALTER_SESSION = Pattern.compile(
    "^\\s*ALTER\\s+SESSION\\s+SET\\s+(NLS_[A-Z_]+)\\s*=\\s*('(?:[^']|'')*')\\s*$",
    Pattern.CASE_INSENSITIVE);

  private static final Pattern LABEL_BOUNDS = Pattern.compile(
    "\\|\\|\\s*lv\\s*\\|\\|\\s*','\\s*\\|\\|\\s*val\\s*\\|\\|", Pattern.CASE_INSENSITIVE);

  private static final Pattern DROP_PURGE = Pattern.compile(
    "^\\s*(DROP\\s+TABLE\\s+" + QNAME + ")\\s+PURGE\\s*$", Pattern.CASE_INSENSITIVE);

  private static final Pattern BEGIN_CALL = Pattern.compile(
    "^\\s*BEGIN\\s+(" + QNAME + ")\\s*(\\(.*\\))?\\s*;\\s*END\\s*;\\s*$",
    Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  private static final Pattern CALL_NO_PARENS = Pattern.compile(
    "^\\s*\\{\\s*call\\s+(" + QNAME + ")\\s*\\}\\s*$", Pattern.CASE_INSENSITIVE);

  private static final Pattern CALL_ARGS = Pattern.compile(
    "^\\s*\\{\\s*call\\s+(" + QNAME + ")\\s*\\((.*)\\)\\s*\\}\\s*$",
    Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  private static final Pattern NAMED_ARG = Pattern.compile(
    "^\\s*([A-Za-z][A-Za-z0-9_$#]*)\\s*=>\\s*(.*?)\\s*$", Pattern.DOTALL);

  private static final Pattern BIND_NAME = Pattern.compile(":([A-Za-z][A-Za-z0-9_$#]*)");

  private static final Pattern CREATE = Pattern.compile(
    "^\\s*CREATE\\s+(?:OR\\s+REPLACE\\s+)?(?:NO\\s*FORCE\\s+|FORCE\\s+)?" +
    "(?:GLOBAL\\s+TEMPORARY\\s+)?(TABLE|VIEW)\\s+(" + QNAME + ")",
    Pattern.CASE_INSENSITIVE);

  private static final Pattern RENAME = Pattern.compile(
    "^\\s*ALTER\\s+TABLE\\s+(" + QNAME + ")\\s+RENAME\\s+TO\\s+(" + IDENT + ")\\s*$",
    Pattern.CASE_INSENSITIVE);

  private static final Pattern DROP = Pattern.compile(
    "^\\s*DROP\\s+(TABLE|VIEW)\\s+(" + QNAME + ")", Pattern.CASE_INSENSITIVE);

  private TranslatorRules()
  {
  }

  static Translation translate(String sql) throws SQLException
  {
    Translation t = new Translation();
    if (sql == null)
      return t;
    sql = DetailRewrites.rewrite(sql);

    Matcher m = REMOVE_SEQUENCE.matcher(sql);
    if (m.matches()) {
      t.removeSequence = m.group(1).trim();
      return t;
    }
    m = ALTER_SESSION.matcher(sql);
    if (m.matches()) {
      t.sql = "SET @" + m.group(1).toUpperCase(Locale.ENGLISH) + " = " + m.group(2);
      return t;
    }
    sql = LABEL_BOUNDS.matcher(sql).replaceAll("|| TO_CHAR(lv) || ',' || TO_CHAR(val) ||");
    m = DROP_PURGE.matcher(sql);
    if (m.matches())
      sql = m.group(1);
    m = BEGIN_CALL.matcher(sql);
    if (m.matches() && isSingleCall(m.group(2)))
      sql = "CALL " + m.group(1) + (m.group(2) == null ? "()" : m.group(2));
    m = CALL_NO_PARENS.matcher(sql);
    if (m.matches())
      sql = "{ call " + m.group(1) + "() }";
    m = CALL_ARGS.matcher(sql);
    if (m.matches())
      sql = namedCall(m.group(1), m.group(2), sql, t);

    t.sql = sql;
    noteDdl(sql, t);
    return t;
  }

  /** True when args is one parenthesised list: its first "(" closes at its end. */
  private static boolean isSingleCall(String args)
  {
    if (args == null)
      return true;
    List parts = new ArrayList();
    int end = scan(args, 0, parts, false);
    return end == args.length() - 1;
  }

  /**
   * Splits the top-level comma-separated items of text from position start (just after an
   * opening parenthesis, or 0 for a bare list) into parts, skipping quoted text.
   * @return the position of the parenthesis closing the list, or text.length() when none
   */
  static int scan(String text, int start, List parts, boolean bare)
  {
    int depth = bare ? 1 : 0;
    int itemStart = bare ? start : start + 1;
    for (int i = start; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\'' || c == '"') {
        int close = text.indexOf(c, i + 1);
        while (close >= 0 && close + 1 < text.length() && text.charAt(close + 1) == c)
          close = text.indexOf(c, close + 2);
        if (close < 0)
          return text.length();
        i = close;
      } else if (c == '(') {
        depth++;
      } else if (c == ')') {
        depth--;
        if (depth == 0) {
          parts.add(text.substring(itemStart, i));
          return i;
        }
      } else if (c == ',' && depth == 1) {
        parts.add(text.substring(itemStart, i));
        itemStart = i + 1;
      }
    }
    if (bare)
      parts.add(text.substring(itemStart));
    return text.length();
  }

  /** R5: a call with named arguments in the declared order of the procedure. */
  private static String namedCall(String procedure, String argText, String sql, Translation t)
    throws SQLException
  {
    List args = new ArrayList();
    scan(argText, 0, args, true);
    boolean named = false;
    for (int i = 0; i < args.size(); i++)
      if (NAMED_ARG.matcher((String)args.get(i)).matches())
        named = true;
    if (!named)
      return sql;

    String[] declared = StandInDatabase.getProcedureParameters(procedure);
    if (declared == null)
      throw new SQLException("No parameter names declared for " + procedure, "42000");
    String[] values = new String[declared.length];
    String[] bindNames = new String[declared.length];
    int[] originalMarker = new int[declared.length];
    int marker = 0;
    int positional = 0;
    for (int i = 0; i < args.size(); i++) {
      String arg = (String)args.get(i);
      Matcher m = NAMED_ARG.matcher(arg);
      int slot;
      String value;
      if (m.matches()) {
        slot = indexOf(declared, m.group(1).toUpperCase(Locale.ENGLISH));
        if (slot < 0)
          throw new SQLException("wrong number or types of arguments in call to " + procedure +
                                 ": no parameter " + m.group(1), "42000");
        value = m.group(2);
      } else {
        slot = positional++;
        if (slot >= declared.length)
          throw new SQLException("wrong number or types of arguments in call to " + procedure,
                                 "42000");
        value = arg.trim();
      }
      if (values[slot] != null)
        throw new SQLException("parameter " + declared[slot] + " given twice in call to " +
                               procedure, "42000");
      Matcher b = BIND_NAME.matcher(value);
      if (b.matches() || value.equals("?")) {
        marker++;
        originalMarker[slot] = marker;
        bindNames[slot] = b.matches() ? b.group(1).toUpperCase(Locale.ENGLISH) : null;
        value = "?";
      }
      values[slot] = value;
    }

    int last = values.length - 1;
    while (last >= 0 && values[last] == null)
      last--;
    StringBuffer call = new StringBuffer("{ call ").append(procedure).append('(');
    t.markerIndex = new int[marker];
    t.parameterIndex = new HashMap();
    int index = 0;
    for (int i = 0; i <= last; i++) {
      if (i > 0)
        call.append(", ");
      if (values[i] == null) {
        call.append("NULL");
        continue;
      }
      call.append(values[i]);
      if (originalMarker[i] > 0) {
        index++;
        t.markerIndex[originalMarker[i] - 1] = index;
        t.parameterIndex.put(declared[i], Integer.valueOf(index));
        if (bindNames[i] != null)
          t.parameterIndex.put(bindNames[i], Integer.valueOf(index));
      }
    }
    return call.append(") }").toString();
  }

  private static int indexOf(String[] names, String name)
  {
    for (int i = 0; i < names.length; i++)
      if (names[i].equals(name))
        return i;
    return -1;
  }

  /** Notes a CREATE, RENAME or DROP of a table or view for the object registry. */
  private static void noteDdl(String sql, Translation t) throws SQLException
  {
    Matcher m = CREATE.matcher(sql);
    if (m.find()) {
      t.ddl = "CREATE";
      t.objectType = m.group(1).toUpperCase(Locale.ENGLISH);
      setName(t, m.group(2));
      return;
    }
    m = RENAME.matcher(sql);
    if (m.matches()) {
      t.ddl = "RENAME";
      t.objectType = "TABLE";
      setName(t, m.group(1));
      t.newName = MiningEngine.ident(m.group(2));
      return;
    }
    m = DROP.matcher(sql);
    if (m.find()) {
      t.ddl = "DROP";
      t.objectType = m.group(1).toUpperCase(Locale.ENGLISH);
      setName(t, m.group(2));
    }
  }

  private static void setName(Translation t, String qualified) throws SQLException
  {
    String[] name = MiningEngine.splitName(qualified);
    t.schema = name[0];
    t.name = name[1];
  }
}
