/* Stand-in for the model-detail table functions of the database's mining package
 * (DBMS_DATA_MINING.GET_MODEL_DETAILS_NB/_ABN/_SVM/_GLM/_GLOBAL/_KM/_OC/_AI/_NMF/_XML,
 * GET_FREQUENT_ITEMSETS, GET_ASSOCIATION_RULES, GET_MODEL_TRANSFORMATIONS) and the collection
 * constructors DM_ITEM, DM_ITEMS and SYS.ORA_MINING_VARCHAR2_NT.
 *
 * The engine that would compute the details is not rebuilt: each function returns the rows of a
 * stand-in detail table (schema SYS) for the model, empty unless a caller put the engine's output
 * there. The model is matched by MODEL_NAME (surrounding double quotes of the argument removed).
 * A nested collection of the real row type is a child table keyed to its parent row by P$KEY,
 * indexed, so that a join reads each parent's children after it, parent by parent in the order
 * the function returns them (OraAssociationModel builds a rule from adjacent rows, the rules in
 * the order asked for); a parent's P$KEY (BIGINT, default from SYS.DM$KEY_SEQ, which starts at
 * 1000000) must be unique across all parent tables, so give your own keys below 1000000 or leave
 * the column out and read it back. The functions return the parent columns (without MODEL_NAME)
 * and P$KEY, and DetailRewrites joins the child tables to them. The tables, with the function
 * reading each:
 *
 *   GET_MODEL_DETAILS_NB    DM$NB_TARGETS(MODEL_NAME, P$KEY, TARGET_ATTRIBUTE_NAME,
 *                             TARGET_ATTRIBUTE_SUBNAME, TARGET_ATTRIBUTE_NUM_VALUE,
 *                             TARGET_ATTRIBUTE_STR_VALUE, PRIOR_PROBABILITY)
 *     conditionals            DM$NB_CONDITIONALS(P$KEY, ATTRIBUTE_NAME, ATTRIBUTE_SUBNAME,
 *                             ATTRIBUTE_NUM_VALUE, ATTRIBUTE_STR_VALUE, CONDITIONAL_PROBABILITY)
 *   GET_MODEL_DETAILS_ABN   DM$ABN_RULES(MODEL_NAME, P$KEY, RULE_ID, RULE_SUPPORT)
 *     antecedent, consequent  DM$PREDICATES, KIND 'ANTECEDENT' / 'CONSEQUENT'
 *   GET_MODEL_DETAILS_SVM   DM$SVM_CLASSES(MODEL_NAME, P$KEY, CLASS) (CLASS null for regression)
 *     attribute_set           DM$SVM_ATTRIBUTES(P$KEY, ATTRIBUTE_NAME, ATTRIBUTE_SUBNAME,
 *                             ATTRIBUTE_VALUE, COEFFICIENT) (ATTRIBUTE_NAME null: the bias)
 *   GET_MODEL_DETAILS_NMF   DM$NMF_FEATURES(MODEL_NAME, P$KEY, FEATURE_ID, MAPPED_FEATURE_ID)
 *     attribute_set           DM$NMF_ATTRIBUTES(P$KEY, ATTRIBUTE_NAME, ATTRIBUTE_SUBNAME,
 *                             ATTRIBUTE_VALUE, COEFFICIENT)
 *   GET_MODEL_DETAILS_KM/_OC DM$CLUSTERS(MODEL_NAME, P$KEY, ID, RECORD_COUNT, PARENT, TREE_LEVEL,
 *                             DISPERSION, RULE_ID, RULE_SUPPORT, RULE_CONFIDENCE) (the fields of
 *                             the nested rule object are columns: a.rule.rule_id is a.RULE_ID);
 *                             cluster_id selects one cluster, attribute and attribute_subname
 *                             select the centroid and histogram rows
 *     child                   DM$CLUSTER_CHILDREN(P$KEY, ID) (a leaf has no rows; it is outer
 *                             joined, so a leaf reads as one child with a null ID)
 *     centroid                DM$CLUSTER_CENTROIDS(P$KEY, ATTRIBUTE_NAME, ATTRIBUTE_SUBNAME, MEAN,
 *                             MODE_VALUE, VARIANCE)
 *     histogram               DM$CLUSTER_HISTOGRAMS(P$KEY, ATTRIBUTE_NAME, ATTRIBUTE_SUBNAME,
 *                             BIN_ID, LOWER_BOUND, UPPER_BOUND, LABEL, COUNT)
 *     rule.antecedent, rule.consequent, split_predicate
 *                             DM$PREDICATES, KIND 'ANTECEDENT' / 'CONSEQUENT' / 'SPLIT'
 *   GET_FREQUENT_ITEMSETS   DM$ITEMSETS(MODEL_NAME, P$KEY, ITEMSET_ID, SUPPORT, NUMBER_OF_ITEMS)
 *     items                   DM$ITEMS(P$KEY, ATTRIBUTE_NAME, ATTRIBUTE_SUBNAME,
 *                             ATTRIBUTE_NUM_VALUE, ATTRIBUTE_STR_VALUE)
 *   GET_ASSOCIATION_RULES   DM$RULES(MODEL_NAME, P$KEY, RULE_ID, NUMBER_OF_ITEMS, RULE_SUPPORT,
 *                             RULE_CONFIDENCE, RULE_LIFT), returned with ANTECEDENT and CONSEQUENT
 *                             as arrays of the items' attribute names (for CARDINALITY)
 *     antecedent, consequent  DM$PREDICATES, KIND 'ANTECEDENT' / 'CONSEQUENT'
 *   (predicates)            DM$PREDICATES(P$KEY, KIND, ATTRIBUTE_NAME, ATTRIBUTE_SUBNAME,
 *                             CONDITIONAL_OPERATOR, ATTRIBUTE_NUM_VALUE, ATTRIBUTE_STR_VALUE,
 *                             ATTRIBUTE_SUPPORT, ATTRIBUTE_CONFIDENCE)
 *   GET_MODEL_DETAILS_GLM   DM$GLM_COEFFICIENTS(MODEL_NAME, CLASS, ATTRIBUTE_NAME,
 *                             ATTRIBUTE_SUBNAME, ATTRIBUTE_VALUE, COEFFICIENT, STD_ERROR,
 *                             TEST_STATISTIC, P_VALUE, VIF, STD_COEFFICIENT, LOWER_COEFF_LIMIT,
 *                             UPPER_COEFF_LIMIT, EXP_COEFFICIENT, EXP_LOWER_COEFF_LIMIT,
 *                             EXP_UPPER_COEFF_LIMIT)
 *   GET_MODEL_DETAILS_GLOBAL DM$GLOBAL_DETAILS(MODEL_NAME, GLOBAL_DETAIL_NAME, GLOBAL_DETAIL_VALUE)
 *   GET_MODEL_DETAILS_AI    DM$AI_ATTRIBUTES(MODEL_NAME, ATTRIBUTE_NAME, ATTRIBUTE_SUBNAME,
 *                             IMPORTANCE_VALUE, RANK)
 *   GET_MODEL_TRANSFORMATIONS DM$MODEL_TRANSFORMATIONS(MODEL_NAME, ATTRIBUTE_NAME,
 *                             ATTRIBUTE_SUBNAME, EXPRESSION, REVERSE_EXPRESSION)
 *   GET_MODEL_DETAILS_XML   DM$MODEL_XML(MODEL_NAME, XML): the XML text, returned as an XMLType;
 *                             without a row, an empty document (a PMML element with no content)
 *
 * GET_ASSOCIATION_RULES takes (model, topn, rule_id, min_confidence, min_support,
 * min_rule_length, max_rule_length, sort_order, antecedent_items, consequent_items), the leading
 * 1, 2 or 4 to 10 of them, in the order OraAssociationModel binds them: topn keeps the rules of
 * highest confidence, then support; sort_order is a list of 'RULE_SUPPORT ASC' and the like; an
 * items filter keeps the rules whose antecedent (consequent) has every item. */
package standin.db;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import oracle.xdb.XMLType;

import static standin.db.MiningEngine.*;

public class ModelDetails
{
  private static final String KEY = "P$KEY BIGINT DEFAULT NEXT VALUE FOR SYS.DM$KEY_SEQ PRIMARY KEY";
  private static final String ATTR = "ATTRIBUTE_NAME VARCHAR2(30), ATTRIBUTE_SUBNAME VARCHAR2(4000)";

  /** table -> columns; MODEL_NAME first in the tables the functions read. */
  private static final String[][] TABLES = {
    {"DM$NB_TARGETS", "MODEL_NAME VARCHAR2(128), " + KEY + ", TARGET_ATTRIBUTE_NAME VARCHAR2(30), " +
     "TARGET_ATTRIBUTE_SUBNAME VARCHAR2(4000), TARGET_ATTRIBUTE_NUM_VALUE NUMBER, " +
     "TARGET_ATTRIBUTE_STR_VALUE VARCHAR2(4000), PRIOR_PROBABILITY NUMBER"},
    {"DM$NB_CONDITIONALS", "P$KEY BIGINT, " + ATTR + ", ATTRIBUTE_NUM_VALUE NUMBER, " +
     "ATTRIBUTE_STR_VALUE VARCHAR2(4000), CONDITIONAL_PROBABILITY NUMBER"},
    {"DM$ABN_RULES", "MODEL_NAME VARCHAR2(128), " + KEY + ", RULE_ID INTEGER, RULE_SUPPORT NUMBER"},
    {"DM$SVM_CLASSES", "MODEL_NAME VARCHAR2(128), " + KEY + ", CLASS VARCHAR2(4000)"},
    {"DM$SVM_ATTRIBUTES", "P$KEY BIGINT, " + ATTR + ", ATTRIBUTE_VALUE VARCHAR2(4000), " +
     "COEFFICIENT NUMBER"},
    {"DM$NMF_FEATURES", "MODEL_NAME VARCHAR2(128), " + KEY + ", FEATURE_ID INTEGER, " +
     "MAPPED_FEATURE_ID VARCHAR2(4000)"},
    {"DM$NMF_ATTRIBUTES", "P$KEY BIGINT, " + ATTR + ", ATTRIBUTE_VALUE VARCHAR2(4000), " +
     "COEFFICIENT NUMBER"},
    {"DM$CLUSTERS", "MODEL_NAME VARCHAR2(128), " + KEY + ", ID INTEGER, RECORD_COUNT NUMBER, " +
     "PARENT INTEGER, TREE_LEVEL INTEGER, DISPERSION NUMBER, RULE_ID INTEGER, RULE_SUPPORT NUMBER, " +
     "RULE_CONFIDENCE NUMBER"},
    {"DM$CLUSTER_CHILDREN", "P$KEY BIGINT, ID INTEGER"},
    {"DM$CLUSTER_CENTROIDS", "P$KEY BIGINT, " + ATTR + ", MEAN NUMBER, MODE_VALUE VARCHAR2(4000), " +
     "VARIANCE NUMBER"},
    {"DM$CLUSTER_HISTOGRAMS", "P$KEY BIGINT, " + ATTR + ", BIN_ID INTEGER, LOWER_BOUND NUMBER, " +
     "UPPER_BOUND NUMBER, LABEL VARCHAR2(4000), COUNT NUMBER"},
    {"DM$PREDICATES", "P$KEY BIGINT, KIND VARCHAR2(10), " + ATTR + ", CONDITIONAL_OPERATOR " +
     "VARCHAR2(2), ATTRIBUTE_NUM_VALUE NUMBER, ATTRIBUTE_STR_VALUE VARCHAR2(4000), " +
     "ATTRIBUTE_SUPPORT NUMBER, ATTRIBUTE_CONFIDENCE NUMBER"},
    {"DM$ITEMSETS", "MODEL_NAME VARCHAR2(128), " + KEY + ", ITEMSET_ID INTEGER, SUPPORT NUMBER, " +
     "NUMBER_OF_ITEMS INTEGER"},
    {"DM$ITEMS", "P$KEY BIGINT, " + ATTR + ", ATTRIBUTE_NUM_VALUE NUMBER, " +
     "ATTRIBUTE_STR_VALUE VARCHAR2(4000)"},
    {"DM$RULES", "MODEL_NAME VARCHAR2(128), " + KEY + ", RULE_ID INTEGER, NUMBER_OF_ITEMS INTEGER, " +
     "RULE_SUPPORT NUMBER, RULE_CONFIDENCE NUMBER, RULE_LIFT NUMBER"},
    {"DM$GLM_COEFFICIENTS", "MODEL_NAME VARCHAR2(128), CLASS VARCHAR2(4000), " + ATTR +
     ", ATTRIBUTE_VALUE VARCHAR2(4000), COEFFICIENT NUMBER, STD_ERROR NUMBER, TEST_STATISTIC " +
     "NUMBER, P_VALUE NUMBER, VIF NUMBER, STD_COEFFICIENT NUMBER, LOWER_COEFF_LIMIT NUMBER, " +
     "UPPER_COEFF_LIMIT NUMBER, EXP_COEFFICIENT NUMBER, EXP_LOWER_COEFF_LIMIT NUMBER, " +
     "EXP_UPPER_COEFF_LIMIT NUMBER"},
    {"DM$GLOBAL_DETAILS", "MODEL_NAME VARCHAR2(128), GLOBAL_DETAIL_NAME VARCHAR2(30), " +
     "GLOBAL_DETAIL_VALUE NUMBER"},
    {"DM$AI_ATTRIBUTES", "MODEL_NAME VARCHAR2(128), " + ATTR + ", IMPORTANCE_VALUE NUMBER, " +
     "RANK INTEGER"},
    {"DM$MODEL_TRANSFORMATIONS", "MODEL_NAME VARCHAR2(128), " + ATTR + ", EXPRESSION VARCHAR, " +
     "REVERSE_EXPRESSION VARCHAR"},
    {"DM$MODEL_XML", "MODEL_NAME VARCHAR2(128), XML VARCHAR"},
  };

  /** Child tables, each with its parent tables. */
  static final String[][] CHILDREN = {
    {"DM$NB_CONDITIONALS", "DM$NB_TARGETS"}, {"DM$SVM_ATTRIBUTES", "DM$SVM_CLASSES"},
    {"DM$NMF_ATTRIBUTES", "DM$NMF_FEATURES"}, {"DM$ITEMS", "DM$ITEMSETS"},
    {"DM$CLUSTER_CHILDREN", "DM$CLUSTERS"}, {"DM$CLUSTER_CENTROIDS", "DM$CLUSTERS"},
    {"DM$CLUSTER_HISTOGRAMS", "DM$CLUSTERS"},
    {"DM$PREDICATES", "DM$ABN_RULES", "DM$CLUSTERS", "DM$RULES"},
  };

  /** alias -> method */
  private static final String[][] ALIASES = {
    {"DBMS_DATA_MINING.GET_MODEL_DETAILS_NB", "getModelDetailsNB"},
    {"DBMS_DATA_MINING.GET_MODEL_DETAILS_ABN", "getModelDetailsABN"},
    {"DBMS_DATA_MINING.GET_MODEL_DETAILS_SVM", "getModelDetailsSVM"},
    {"DBMS_DATA_MINING.GET_MODEL_DETAILS_NMF", "getModelDetailsNMF"},
    {"DBMS_DATA_MINING.GET_MODEL_DETAILS_GLM", "getModelDetailsGLM"},
    {"DBMS_DATA_MINING.GET_MODEL_DETAILS_GLOBAL", "getModelDetailsGlobal"},
    {"DBMS_DATA_MINING.GET_MODEL_DETAILS_AI", "getModelDetailsAI"},
    {"DBMS_DATA_MINING.GET_MODEL_DETAILS_KM", "getModelDetailsKM"},
    {"DBMS_DATA_MINING.GET_MODEL_DETAILS_OC", "getModelDetailsOC"},
    {"DBMS_DATA_MINING.GET_MODEL_DETAILS_XML", "getModelDetailsXML"},
    {"DBMS_DATA_MINING.GET_FREQUENT_ITEMSETS", "getFrequentItemsets"},
    {"DBMS_DATA_MINING.GET_ASSOCIATION_RULES", "getAssociationRules"},
    {"DBMS_DATA_MINING.GET_MODEL_TRANSFORMATIONS", "getModelTransformations"},
    {"SYS.DM_ITEM", "dmItem"},
    {"SYS.DM_ITEMS", "dmItems"},
    {"SYS.ORA_MINING_VARCHAR2_NT", "varchar2List"},
    {"SYS.DM$TO_CHAR", "toChar"},
  };

  public static void install(Connection h2conn) throws SQLException
  {
    Statement stmt = h2conn.createStatement();
    try {
      stmt.execute("CREATE SEQUENCE SYS.DM$KEY_SEQ START WITH 1000000");
      for (int i = 0; i < TABLES.length; i++)
        stmt.execute("CREATE TABLE SYS." + TABLES[i][0] + " (" + TABLES[i][1] + ")");
      for (int i = 0; i < CHILDREN.length; i++)
        stmt.execute("CREATE INDEX SYS." + CHILDREN[i][0] + "$K ON SYS." + CHILDREN[i][0] + " (P$KEY)");
      StandInDatabase.createAliases(stmt, ModelDetails.class, ALIASES);
    } finally {
      stmt.close();
    }
  }

  // ---------------------------------------------------------------- the table functions

  public static ResultSet getModelDetailsNB(Connection c, String model) throws SQLException
  {
    return rows(c, "DM$NB_TARGETS", model);
  }

  public static ResultSet getModelDetailsABN(Connection c, String model) throws SQLException
  {
    return rows(c, "DM$ABN_RULES", model);
  }

  public static ResultSet getModelDetailsSVM(Connection c, String model) throws SQLException
  {
    return rows(c, "DM$SVM_CLASSES", model);
  }

  public static ResultSet getModelDetailsNMF(Connection c, String model) throws SQLException
  {
    return rows(c, "DM$NMF_FEATURES", model);
  }

  public static ResultSet getModelDetailsGLM(Connection c, String model) throws SQLException
  {
    return rows(c, "DM$GLM_COEFFICIENTS", model);
  }

  public static ResultSet getModelDetailsGlobal(Connection c, String model) throws SQLException
  {
    return rows(c, "DM$GLOBAL_DETAILS", model);
  }

  public static ResultSet getModelDetailsAI(Connection c, String model) throws SQLException
  {
    return rows(c, "DM$AI_ATTRIBUTES", model);
  }

  public static ResultSet getFrequentItemsets(Connection c, String model) throws SQLException
  {
    return rows(c, "DM$ITEMSETS", model);
  }

  public static ResultSet getModelTransformations(Connection c, String model) throws SQLException
  {
    return rows(c, "DM$MODEL_TRANSFORMATIONS", model);
  }

  public static ResultSet getModelDetailsKM(Connection c, String model, Integer clusterId,
                                            String attribute, Integer centroid, Integer histogram,
                                            Integer rules, String attributeSubname)
    throws SQLException
  {
    return clusters(c, model, clusterId, attribute, attributeSubname);
  }

  public static ResultSet getModelDetailsKM(Connection c, String model, Integer clusterId,
                                            String attribute, Integer centroid, Integer histogram,
                                            Integer rules) throws SQLException
  {
    return clusters(c, model, clusterId, attribute, null);
  }

  public static ResultSet getModelDetailsOC(Connection c, String model, Integer clusterId,
                                            String attribute, Integer centroid, Integer histogram,
                                            Integer rules) throws SQLException
  {
    return clusters(c, model, clusterId, attribute, null);
  }

  public static XMLType getModelDetailsXML(Connection c, String model) throws SQLException
  {
    List xml = query(c, "SELECT XML FROM SYS.DM$MODEL_XML WHERE MODEL_NAME = ?",
                     new Object[] {unquote(model)});
    return new XMLType(xml.isEmpty() ? "<PMML version=\"2.1\"/>" : (String)((Object[])xml.get(0))[0]);
  }

  public static ResultSet getAssociationRules(Connection c, String model) throws SQLException
  {
    return rules(c, model, null, null, null, null, null, null, null, null, null);
  }

  public static ResultSet getAssociationRules(Connection c, String model, Integer topn)
    throws SQLException
  {
    return rules(c, model, topn, null, null, null, null, null, null, null, null);
  }

  public static ResultSet getAssociationRules(Connection c, String model, Integer topn,
                                              Integer ruleId, Double minConfidence)
    throws SQLException
  {
    return rules(c, model, topn, ruleId, minConfidence, null, null, null, null, null, null);
  }

  public static ResultSet getAssociationRules(Connection c, String model, Integer topn,
                                              Integer ruleId, Double minConfidence,
                                              Double minSupport) throws SQLException
  {
    return rules(c, model, topn, ruleId, minConfidence, minSupport, null, null, null, null, null);
  }

  public static ResultSet getAssociationRules(Connection c, String model, Integer topn,
                                              Integer ruleId, Double minConfidence,
                                              Double minSupport, Integer minRuleLength)
    throws SQLException
  {
    return rules(c, model, topn, ruleId, minConfidence, minSupport, minRuleLength, null, null,
                 null, null);
  }

  public static ResultSet getAssociationRules(Connection c, String model, Integer topn,
                                              Integer ruleId, Double minConfidence,
                                              Double minSupport, Integer minRuleLength,
                                              Integer maxRuleLength) throws SQLException
  {
    return rules(c, model, topn, ruleId, minConfidence, minSupport, minRuleLength, maxRuleLength,
                 null, null, null);
  }

  public static ResultSet getAssociationRules(Connection c, String model, Integer topn,
                                              Integer ruleId, Double minConfidence,
                                              Double minSupport, Integer minRuleLength,
                                              Integer maxRuleLength, String[] sortOrder)
    throws SQLException
  {
    return rules(c, model, topn, ruleId, minConfidence, minSupport, minRuleLength, maxRuleLength,
                 sortOrder, null, null);
  }

  public static ResultSet getAssociationRules(Connection c, String model, Integer topn,
                                              Integer ruleId, Double minConfidence,
                                              Double minSupport, Integer minRuleLength,
                                              Integer maxRuleLength, String[] sortOrder,
                                              String[] antecedentItems) throws SQLException
  {
    return rules(c, model, topn, ruleId, minConfidence, minSupport, minRuleLength, maxRuleLength,
                 sortOrder, antecedentItems, null);
  }

  public static ResultSet getAssociationRules(Connection c, String model, Integer topn,
                                              Integer ruleId, Double minConfidence,
                                              Double minSupport, Integer minRuleLength,
                                              Integer maxRuleLength, String[] sortOrder,
                                              String[] antecedentItems, String[] consequentItems)
    throws SQLException
  {
    return rules(c, model, topn, ruleId, minConfidence, minSupport, minRuleLength, maxRuleLength,
                 sortOrder, antecedentItems, consequentItems);
  }

  // ---------------------------------------------------------------- constructors

  /** DM_ITEM(name, subname, num, str): an item, as the text its fields joined by \u0001. */
  public static String dmItem(String name, String subname, Double num, String str)
  {
    Object[] fields = {name, subname, num, str};
    StringBuffer item = new StringBuffer();
    for (int i = 0; i < fields.length; i++)
      item.append(i > 0 ? "\u0001" : "").append(fields[i] == null ? "\u0000" : fields[i].toString());
    return item.toString();
  }

  public static String[] dmItems(String... items)
  {
    return items;
  }

  public static String[] varchar2List(String... values)
  {
    return values;
  }

  /** A number as text the way the real NUMBER to VARCHAR2 conversion writes it: 10, .5, -.25 */
  public static String toChar(BigDecimal number)
  {
    if (number == null)
      return null;
    String text = text(number);
    return text.startsWith("0.") ? text.substring(1) :
      text.startsWith("-0.") ? "-" + text.substring(2) : text;
  }

  // ---------------------------------------------------------------- helpers

  /** The rows of a detail table for the model: all columns but MODEL_NAME. */
  private static ResultSet rows(Connection c, String table, String model) throws SQLException
  {
    StringBuffer cols = new StringBuffer();
    for (int i = 0; i < TABLES.length; i++) {
      if (!TABLES[i][0].equals(table))
        continue;
      String[] defs = TABLES[i][1].split(",");
      for (int k = 1; k < defs.length; k++)
        append(cols, defs[k].trim().split(" ")[0]);
    }
    return select(c, "SELECT " + cols + " FROM SYS." + table + " WHERE MODEL_NAME = ?",
                  new Object[] {unquote(model)});
  }

  private static ResultSet clusters(Connection c, String model, Integer clusterId,
                                    String attribute, String subname) throws SQLException
  {
    return select(c, "SELECT ID, RECORD_COUNT, PARENT, TREE_LEVEL, DISPERSION, RULE_ID, " +
                  "RULE_SUPPORT, RULE_CONFIDENCE, P$KEY, CAST(? AS VARCHAR2(30)) AS P$ATTRIBUTE, " +
                  "CAST(? AS VARCHAR2(4000)) AS P$SUBNAME FROM SYS.DM$CLUSTERS WHERE MODEL_NAME = ? " +
                  "AND (CAST(? AS INTEGER) IS NULL OR ID = ?)",
                  new Object[] {attribute, subname, unquote(model), clusterId, clusterId});
  }

  private static ResultSet rules(Connection c, String model, Integer topn, Integer ruleId,
                                 Double minConfidence, Double minSupport, Integer minRuleLength,
                                 Integer maxRuleLength, String[] sortOrder,
                                 String[] antecedentItems, String[] consequentItems)
    throws SQLException
  {
    List binds = new ArrayList();
    binds.add(unquote(model));
    StringBuffer where = new StringBuffer("R.MODEL_NAME = ?");
    Object[][] limits = {{ruleId, "R.RULE_ID = ?"}, {minConfidence, "R.RULE_CONFIDENCE >= ?"},
                         {minSupport, "R.RULE_SUPPORT >= ?"},
                         {maxRuleLength, "R.NUMBER_OF_ITEMS <= ?"},
                         {minRuleLength, "R.NUMBER_OF_ITEMS >= ?"}};
    for (int i = 0; i < limits.length; i++) {
      if (limits[i][0] != null) {
        where.append(" AND ").append(limits[i][1]);
        binds.add(limits[i][0]);
      }
    }
    String[][] filters = {antecedentItems, consequentItems};
    for (int f = 0; f < filters.length; f++) {
      for (int i = 0; filters[f] != null && i < filters[f].length; i++) {
        where.append(" AND EXISTS (SELECT 1 FROM SYS.DM$PREDICATES P WHERE P.P$KEY = R.P$KEY AND " +
                     "P.KIND = ? AND P.ATTRIBUTE_NAME IS NOT DISTINCT FROM ? AND " +
                     "P.ATTRIBUTE_SUBNAME IS NOT DISTINCT FROM ? AND P.ATTRIBUTE_NUM_VALUE IS NOT " +
                     "DISTINCT FROM CAST(? AS DOUBLE PRECISION) AND P.ATTRIBUTE_STR_VALUE IS NOT " +
                     "DISTINCT FROM ?)");
        binds.add(f == 0 ? "ANTECEDENT" : "CONSEQUENT");
        String[] fields = filters[f][i].split("\u0001", -1);
        for (int k = 0; k < 4; k++)
          binds.add(fields[k].equals("\u0000") ? null : fields[k]);
      }
    }
    String byConfidence = " ORDER BY RULE_CONFIDENCE DESC, RULE_SUPPORT DESC";
    StringBuffer order = new StringBuffer();
    for (int i = 0; sortOrder != null && i < sortOrder.length; i++) {
      if (!sortOrder[i].trim().toUpperCase(Locale.ROOT).matches(
            "(RULE_ID|RULE_SUPPORT|RULE_CONFIDENCE|RULE_LIFT|NUMBER_OF_ITEMS)\\s+(ASC|DESC)"))
        throw new SQLException("invalid sort order " + sortOrder[i]);
      append(order, sortOrder[i].trim());
    }
    if (topn != null)
      binds.add(topn);
    return select(c, "SELECT RULE_ID, NUMBER_OF_ITEMS, RULE_SUPPORT, RULE_CONFIDENCE, RULE_LIFT, " +
                  "CAST(ARRAY (SELECT A.ATTRIBUTE_NAME FROM SYS.DM$PREDICATES A WHERE A.P$KEY = " +
                  "R.P$KEY AND A.KIND = 'ANTECEDENT') AS VARCHAR ARRAY) AS ANTECEDENT, CAST(ARRAY " +
                  "(SELECT C.ATTRIBUTE_NAME FROM SYS.DM$PREDICATES C WHERE C.P$KEY = R.P$KEY AND " +
                  "C.KIND = 'CONSEQUENT') AS VARCHAR ARRAY) AS CONSEQUENT, P$KEY FROM (SELECT * " +
                  "FROM SYS.DM$RULES R WHERE " + where + byConfidence + (topn == null ? "" : " FETCH FIRST ? ROWS ONLY") + ") R" +
                  (order.length() > 0 ? " ORDER BY " + order : byConfidence), binds.toArray());
  }

  static ResultSet select(Connection c, String sql, Object[] binds) throws SQLException
  {
    PreparedStatement stmt = c.prepareStatement(sql);
    for (int i = 0; i < binds.length; i++)
      stmt.setObject(i + 1, binds[i]);
    return stmt.executeQuery();
  }
}
