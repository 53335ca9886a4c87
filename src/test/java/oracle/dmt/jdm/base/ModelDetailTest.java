/*
 * Tests how the library reads mining-model details back after the engine's detail rows are written
 * straight into the SYS.DM$ tables with SQL. Each test registers a model through register or
 * kMeansModel, inserts the rows its model family reads, and then retrieves the model by name
 * through one shared connection. The assertions check what the model and detail objects derive
 * from those rows: orderings, negated or rescaled coefficients, percentages, tree rules, cluster
 * hierarchies and filtered rule sets. Every test uses model names of its own, so rows keyed by
 * MODEL_NAME from different tests never meet. The last two tests cover classification test metrics
 * and models that have no detail rows at all.
 */
package oracle.dmt.jdm.base;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.datamining.ComparisonOperator;
import javax.datamining.ExecutionState;
import javax.datamining.NamedObject;
import javax.datamining.SortOrder;
import javax.datamining.association.RuleComponentOption;
import javax.datamining.association.RuleProperty;
import javax.datamining.clustering.Cluster;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.IntervalClosure;
import javax.datamining.data.PhysicalAttributeFactory;
import javax.datamining.data.PhysicalAttributeRole;
import javax.datamining.data.PhysicalDataSet;
import javax.datamining.data.PhysicalDataSetFactory;
import javax.datamining.rule.BooleanOperator;
import javax.datamining.rule.Predicate;
import javax.datamining.supervised.classification.ClassificationTestTaskFactory;

import oracle.dmt.jdm.JdmTestSupport;
import oracle.dmt.jdm.association.OraAssociationModel;
import oracle.dmt.jdm.association.OraAssociationRule;
import oracle.dmt.jdm.association.OraItemset;
import oracle.dmt.jdm.association.OraRulesFilter;
import oracle.dmt.jdm.attributeimportance.OraAttributeImportanceModel;
import oracle.dmt.jdm.clustering.OraCluster;
import oracle.dmt.jdm.clustering.OraClusteringModel;
import oracle.dmt.jdm.data.OraInterval;
import oracle.dmt.jdm.featureextraction.OraFeature;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionModel;
import oracle.dmt.jdm.modeldetail.glm.OraGLMModelDetail;
import oracle.dmt.jdm.modeldetail.naivebayes.OraNaiveBayesModelDetail;
import oracle.dmt.jdm.modeldetail.svm.OraSVMClassificationModelDetail;
import oracle.dmt.jdm.modeldetail.svm.OraSVMRegressionModelDetail;
import oracle.dmt.jdm.modeldetail.tree.OraTreeModelDetail;
import oracle.dmt.jdm.modeldetail.tree.OraTreeNode;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.rule.OraCompoundPredicate;
import oracle.dmt.jdm.rule.OraRule;
import oracle.dmt.jdm.rule.OraSimplePredicate;
import oracle.dmt.jdm.statistics.OraAttributeStatisticsSet;
import oracle.dmt.jdm.statistics.OraUnivariateStatistics;
import oracle.dmt.jdm.supervised.classification.OraClassificationTestMetrics;
import oracle.dmt.jdm.supervised.classification.OraConfusionMatrix;
import oracle.dmt.jdm.supervised.classification.OraLift;
import oracle.dmt.jdm.supervised.classification.OraReceiverOperatingCharacterics;
import oracle.dmt.jdm.transform.OraTransformationFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Models and their details: each model is registered in the stand-in's model tables, the engine's
 * output for it put in the stand-in's detail tables (layout in standin.db.ModelDetails), and read
 * back through the library's model and model-detail objects. One test per model family, then test
 * metrics and a model without detail rows.
 */
public class ModelDetailTest {
  /**
   * Set once by connect before any test runs; every helper and test goes through this one
   * connection.
   */
  private static OraConnection conn;

  /**
   * Runs once for the whole class, so all tests share the session that JdmTestSupport opens under
   * this class's name.
   */
  @BeforeAll
  static void connect() throws Exception {
    conn = JdmTestSupport.connect("ModelDetailTest");
  }

  /**
   * Forwards the statements in the order given, which matters where a later statement needs an
   * earlier one, as the SVR_NORM table must exist before its INSERT.
   */
  private static void sql(String... statements) throws Exception {
    JdmTestSupport.sql(conn, statements);
  }

  /** Registers a model as a build does: AGE (numerical) and REGION (categorical), target BUYER (YES/NO). */
  private static void register(String model, String function, String algorithm, boolean target) throws Exception {
    // The names are spliced into the SQL text as they are, so a model, function or algorithm name
    // containing a quote would break the statement.
    sql("INSERT INTO SYS.DM$MODELS (MODEL_NAME, MINING_FUNCTION, ALGORITHM) VALUES ('" + model + "', '" +
          function + "', '" + algorithm + "')",
        "INSERT INTO SYS.DM$MODEL_ATTRIBUTES (MODEL_NAME, ATTRIBUTE_NAME, ATTRIBUTE_TYPE, DATA_TYPE) VALUES " +
          "('" + model + "', 'AGE', 'NUMERICAL', 'NUMBER'), ('" + model + "', 'REGION', 'CATEGORICAL', 'VARCHAR2')");
    // Only when target is set does BUYER become a target attribute with the target values NO and
    // YES; the clustering, association and feature-extraction models are registered without one.
    if (target)
      sql("INSERT INTO SYS.DM$MODEL_ATTRIBUTES (MODEL_NAME, ATTRIBUTE_NAME, ATTRIBUTE_TYPE, DATA_TYPE, TARGET) " +
            "VALUES ('" + model + "', 'BUYER', 'CATEGORICAL', 'VARCHAR2', 'YES')",
          "INSERT INTO SYS.DM$MODEL_TARGETS (MODEL_NAME, TARGET_VALUE) VALUES ('" + model + "', 'NO'), ('" +
            model + "', 'YES')");
  }

  /**
   * Looks the model up by name as NamedObject.model; callers cast the result further to the
   * family-specific model type.
   */
  private static OraModel model(String name) throws Exception {
    return (OraModel) conn.retrieveObject(name, NamedObject.model);
  }

  /**
   * Copies in iteration order so the result can be compared by equals with Arrays.asList, which
   * checks the order that the library returned.
   */
  private static List list(Collection c) {
    return new ArrayList(c);
  }

  // ------------------------------------------------------------------ naive Bayes

  @Test
  public void naiveBayesTargetAndPairProbabilities() throws Exception {
    // The tests that follow read these NB tables; register supplies only the attributes and target
    // values.
    register("NB_M", "CLASSIFICATION", "NAIVE_BAYES", true);
    // P$KEY joins each target row to its conditional rows: key 1 is BUYER=YES and key 2 is
    // BUYER=NO, so the AGE row and the REGION S row belong to YES alone.
    sql("INSERT INTO SYS.DM$NB_TARGETS (MODEL_NAME, P$KEY, TARGET_ATTRIBUTE_NAME, TARGET_ATTRIBUTE_STR_VALUE, " +
          "PRIOR_PROBABILITY) VALUES ('NB_M', 1, 'BUYER', 'YES', 0.4), ('NB_M', 2, 'BUYER', 'NO', 0.6)",
        "INSERT INTO SYS.DM$NB_CONDITIONALS (P$KEY, ATTRIBUTE_NAME, ATTRIBUTE_NUM_VALUE, ATTRIBUTE_STR_VALUE, " +
          "CONDITIONAL_PROBABILITY) VALUES (1, 'REGION', NULL, 'S', 0.25), (1, 'REGION', NULL, 'N', 0.75), " +
          "(2, 'REGION', NULL, 'N', 0.1), (1, 'AGE', 30, NULL, 0.5)");
    // getModelDetail picks the naive Bayes detail type from the registered algorithm, so the cast
    // depends on the NAIVE_BAYES registration.
    OraNaiveBayesModelDetail detail = (OraNaiveBayesModelDetail) model("NB_M").getModelDetail();
    // The prior of YES comes straight from its target row.
    assertEquals(0.4, detail.getTargetProbability("YES"), 1e-9);
    // Gives the key-1 row for N (0.75), not the 0.1 stored for N under NO, so the lookup goes
    // through the target's P$KEY.
    assertEquals(0.75, detail.getPairProbability("REGION", "N", "YES"), 1e-9);
    // highest probability first; a numerical value keyed by its text
    Map pairs = detail.getPairProbabilities("REGION", "YES");
    // N (0.75) comes before S (0.25) although S was inserted first.
    assertEquals(Arrays.asList("N", "S"), list(pairs.keySet()));
    // The values are BigDecimal, and compareTo ignores scale where equals would not, so 0.75
    // matches however many digits the row carries.
    assertEquals(0, new BigDecimal("0.75").compareTo((BigDecimal) pairs.get("N")));
    // The numerical value 30 becomes the key "30"; no REGION entry for AGE leaks in.
    assertEquals(Arrays.asList("30"), list(detail.getPairProbabilities("AGE", "YES").keySet()));
    // A target value with no prior row throws rather than giving zero.
    assertThrows(RuntimeException.class, () -> detail.getTargetProbability("MAYBE"));
  }

  // ------------------------------------------------------------------ decision tree

  /** Indented, as the engine writes it: the indentation is not part of the document it returns. */
  private static final String TREE_XML =
    "<PMML version='2.1'>\n <Header copyright='test'/>\n <DataDictionary numberOfFields='3'>\n" +
    "  <DataField name='AGE' optype='continuous'/>\n  <DataField name='REGION' optype='categorical'/>\n" +
    "  <DataField name='BUYER' optype='categorical'/>\n </DataDictionary>\n" +
    " <TreeModel modelName='DT_M' functionName='classification' splitCharacteristic='binarySplit'>\n" +
    "  <MiningSchema>\n   <MiningField name='AGE' usageType='active'/>\n" +
    "   <MiningField name='REGION' usageType='active'/>\n   <MiningField name='BUYER' usageType='predicted'/>\n" +
    "  </MiningSchema>\n  <Node id='0' score='NO' recordCount='10'>\n   <True/>\n" +
    "   <ScoreDistribution value='NO' recordCount='6'/>\n   <ScoreDistribution value='YES' recordCount='4'/>\n" +
    "   <Node id='1' score='NO' recordCount='6'>\n    <CompoundPredicate booleanOperator='surrogate'>\n" +
    "     <SimplePredicate field='AGE' operator='lessOrEqual' value='30'/>\n" +
    "     <SimpleSetPredicate field='REGION' booleanOperator='isIn'>\n      <Array type='string'>\"N\" \"S\"</Array>\n" +
    "     </SimpleSetPredicate>\n    </CompoundPredicate>\n" +
    "    <ScoreDistribution value='NO' recordCount='5'/>\n    <ScoreDistribution value='YES' recordCount='1'/>\n" +
    "   </Node>\n   <Node id='2' score='YES' recordCount='4'>\n" +
    "    <SimplePredicate field='AGE' operator='greaterThan' value='30'/>\n" +
    "    <ScoreDistribution value='NO' recordCount='1'/>\n    <ScoreDistribution value='YES' recordCount='3'/>\n" +
    "   </Node>\n  </Node>\n </TreeModel>\n</PMML>\n";

  /**
   * The XML goes into DM$MODEL_XML, where the tree detail is parsed from; no per-node tables are
   * written for this model.
   */
  @Test
  public void treeNodesPredicatesAndRulesFromTheXml() throws Exception {
    register("DT_M", "CLASSIFICATION", "DECISION_TREE", true);
    // Doubling each single quote keeps the XML attribute quotes intact inside the SQL string
    // literal.
    sql("INSERT INTO SYS.DM$MODEL_XML (MODEL_NAME, XML) VALUES ('DT_M', '" + TREE_XML.replace("'", "''") + "')");
    OraTreeModelDetail detail = (OraTreeModelDetail) model("DT_M").getModelDetail();
    // Nodes 0, 1 and 2 are counted, the root included.
    assertEquals(3, detail.getNumberOfNodes());
    // A root with one level of children gives depth 2, so the root itself counts as one level.
    assertEquals(2, detail.getTreeDepth());
    OraTreeNode node1 = (OraTreeNode) detail.getNode(1);
    // The first predicate inside the surrogate CompoundPredicate becomes the node's predicate, and
    // the value 30 is shown as 30.0.
    assertEquals("AGE <= 30.0", node1.getPredicate().toString());
    // The remaining SimpleSetPredicate becomes the surrogate, with its array values listed in
    // braces.
    assertEquals("REGION is in { N S }", node1.getSurrogates()[0].toString());
    assertEquals("NO", node1.getPrediction());
    // assertSame requires the parent link to point at the very root object the detail holds, not
    // at a copy.
    assertSame(detail.getRootNode(), node1.getParent());

    // one rule per leaf, depth first: the root's True is left out, the surrogates kept
    List rules = list(detail.getRules());
    // Nodes 1 and 2 are the leaves, so two rules result; the root contributes none.
    assertEquals(2, rules.size());
    OraRule first = (OraRule) rules.get(0);
    // The primary predicate and its surrogate are joined by the word surrogate in the antecedent.
    assertEquals("AGE <= 30.0 surrogate REGION is in { N S }", first.getAntecedent().toString());
    // The consequent pairs the predicted field BUYER with the leaf's score.
    assertEquals("BUYER = NO", first.getConsequent().toString());
    // Support is the leaf's record count over the root's: 6 / 10 = 0.6.
    assertEquals(0.6, first.getSupport(), 1e-9);
    // Confidence is the leaf's count for its own score over its records: the NO distribution of 5
    // out of 6.
    assertEquals(5.0 / 6, first.getConfidence(), 1e-9);
    // getRule(2) yields the rule whose antecedent is node 2's single predicate, with no surrogate
    // part.
    assertEquals("AGE > 30.0", ((OraRule) detail.getRule(2)).getAntecedent().toString());
  }

  @Test
  public void treeFieldWithoutUsageAndLeafWithOnlyAScore() throws Exception {
    register("DT_U", "CLASSIFICATION", "DECISION_TREE", true);
    // The first replace renames the model in the XML; the second drops AGE's usageType; the third
    // removes only node 2's distributions, because node 1's counts (5 and 1) do not match that
    // text.
    String xml = TREE_XML.replace("DT_M", "DT_U").replace("'AGE' usageType='active'", "'AGE'")
      .replace("<ScoreDistribution value='NO' recordCount='1'/>\n    <ScoreDistribution value='YES' recordCount='3'/>\n", "");
    sql("INSERT INTO SYS.DM$MODEL_XML (MODEL_NAME, XML) VALUES ('DT_U', '" + xml.replace("'", "''") + "')");
    OraTreeModelDetail detail = (OraTreeModelDetail) model("DT_U").getModelDetail();
    // The field without a usage type does not stop parsing; all three nodes are still read.
    assertEquals(3, detail.getNumberOfNodes());
    // With no ScoreDistribution left, the prediction still comes from the node's score attribute.
    assertEquals("YES", ((OraTreeNode) detail.getNode(2)).getPrediction());
    // The rule's consequent is built from the score alone in the same way.
    assertEquals("BUYER = YES", ((OraRule) detail.getRule(2)).getConsequent().toString());
  }

  @Test
  public void conciseStringKeepsBothBoundsOfANumber() throws Exception {
    // The two bounds are on the same attribute, the case where a concise form could merge or drop
    // one of them.
    Predicate[] bounds = {
      new OraSimplePredicate(conn, "AGE", ComparisonOperator.greaterThan, 3.0, null),
      new OraSimplePredicate(conn, "AGE", ComparisonOperator.lessThan, 10.0, null)};
    // Both bounds survive, joined by and in their given order.
    assertEquals("AGE > 3.0 and AGE < 10.0",
                 new OraCompoundPredicate(conn, bounds, BooleanOperator.and).toConciseString());
  }

  // ------------------------------------------------------------------ SVM

  @Test
  public void svmCoefficientsAndBiasWithTheOtherClassOfATwoClassModel() throws Exception {
    // For SVM the bias row is the attribute row with a NULL name under the class's P$KEY.
    register("SVM_M", "CLASSIFICATION", "SUPPORT_VECTOR_MACHINES", true);
    // Only YES is stored, under key 11, which makes this the two-class case covered by the later
    // assertions for NO.
    sql("INSERT INTO SYS.DM$SVM_CLASSES (MODEL_NAME, P$KEY, CLASS) VALUES ('SVM_M', 11, 'YES')",
        "INSERT INTO SYS.DM$SVM_ATTRIBUTES (P$KEY, ATTRIBUTE_NAME, ATTRIBUTE_VALUE, COEFFICIENT) VALUES " +
          "(11, NULL, NULL, -0.5), (11, 'AGE', NULL, 0.2), (11, 'REGION', 'N', 0.7), (11, 'REGION', 'S', -0.9)");
    OraSVMClassificationModelDetail detail = (OraSVMClassificationModelDetail) model("SVM_M").getModelDetail();
    // The NULL-name row gives the bias of -0.5.
    assertEquals(-0.5, detail.getBias("YES"), 1e-9);
    // A numerical attribute is looked up with no value, matching its NULL ATTRIBUTE_VALUE row.
    assertEquals(0.2, detail.getCoefficient("YES", "AGE"), 1e-9);
    // A categorical coefficient is keyed by attribute and value.
    assertEquals(0.7, detail.getCoefficient("YES", "REGION", "N"), 1e-9);
    // largest magnitude first
    assertEquals(Arrays.asList("S", "N"), list(detail.getCoefficients("YES", "REGION").keySet()));
    // a two-class model stores one class: the other is its negation
    assertEquals(0.5, detail.getBias("NO"), 1e-9);
    // For NO every stored number changes sign: bias -0.5 becomes 0.5 and AGE's 0.2 becomes -0.2.
    assertEquals(-0.2, detail.getCoefficient("NO", "AGE"), 1e-9);
    assertEquals(-0.7, detail.getCoefficient("NO", "REGION", "N"), 1e-9);
  }

  @Test
  public void svmRegressionCoefficientsAndBiasBackOnTheTargetScale() throws Exception {
    // Registered without target, so INCOME is added on its own below as the numerical target.
    register("SVR_M", "REGRESSION", "SUPPORT_VECTOR_MACHINES", false);
    // SVR_NORM holds one shift and scale per column: AGE shift 4 scale 2, INCOME shift 2 scale 10;
    // the class row has a NULL CLASS for regression.
    sql("INSERT INTO SYS.DM$MODEL_ATTRIBUTES (MODEL_NAME, ATTRIBUTE_NAME, ATTRIBUTE_TYPE, DATA_TYPE, TARGET) " +
          "VALUES ('SVR_M', 'INCOME', 'NUMERICAL', 'NUMBER', 'YES')",
        "INSERT INTO SYS.DM$SVM_CLASSES (MODEL_NAME, P$KEY, CLASS) VALUES ('SVR_M', 21, NULL)",
        "INSERT INTO SYS.DM$SVM_ATTRIBUTES (P$KEY, ATTRIBUTE_NAME, ATTRIBUTE_VALUE, COEFFICIENT) VALUES " +
          "(21, NULL, NULL, 0.5), (21, 'AGE', NULL, 3), (21, 'REGION', 'N', 0.7)",
        "CREATE TABLE SVR_NORM (COL VARCHAR2(30), ATT VARCHAR2(4000), SHIFT NUMBER, SCALE NUMBER)",
        "INSERT INTO SVR_NORM VALUES ('AGE', NULL, 4, 2), ('INCOME', NULL, 2, 10)");
    // The normalization is set on the model before getModelDetail, so the detail reads the shift
    // and scale; the bias below evaluates as 5 + 2 - 60 = -53.
    OraModel model = model("SVR_M");
    model.setBuildTransformation(((OraTransformationFactory)
      conn.getFactory("oracle.dmt.jdm.transform.OraTransformation")).createNormalizeTransform("SVR_NORM"));
    OraSVMRegressionModelDetail detail = (OraSVMRegressionModelDetail) model.getModelDetail();
    // a category's coefficient on the target scale: 0.7 * 10
    assertEquals(7.0, detail.getCoefficient("REGION", "N"), 1e-9);
    // 0.5 * 10 + 2 - 10 * (3 * 4 / 2)
    assertEquals(-53.0, detail.getBias(), 1e-9);
  }

  // ------------------------------------------------------------------ GLM

  @Test
  public void glmCoefficientsThroughFiltersAndGlobalDetails() throws Exception {
    // GLM coefficients are stored per class; three rows for YES and one for NO let the class
    // filter be seen at work.
    register("GLM_M", "CLASSIFICATION", "GENERALIZED_LINEAR_MODEL", true);
    sql("INSERT INTO SYS.DM$GLM_COEFFICIENTS (MODEL_NAME, CLASS, ATTRIBUTE_NAME, ATTRIBUTE_VALUE, COEFFICIENT, " +
          "STD_ERROR, TEST_STATISTIC) VALUES ('GLM_M', 'YES', 'AGE', NULL, 0.3, 0.1, 3), " +
          "('GLM_M', 'YES', 'REGION', 'N', 1.2, 0.4, 3.5), ('GLM_M', 'YES', 'REGION', 'S', -0.8, 0.2, -4), " +
          "('GLM_M', 'NO', 'AGE', NULL, -0.3, 0.1, -3)",
        "INSERT INTO SYS.DM$GLOBAL_DETAILS VALUES ('GLM_M', 'NUM_ROWS', 6), ('GLM_M', 'AIC', 12.5)");
    OraGLMModelDetail detail = (OraGLMModelDetail) model("GLM_M").getModelDetail();
    // Each global value comes back as a Double keyed by its name, as the cast below requires.
    Map global = detail.getGlobalDetails();
    assertEquals(2, global.size());
    assertEquals(12.5, (Double) global.get("AIC"), 1e-9);

    // A LinkedHashMap keeps the filter and ordering entries in the order they are put.
    Map range = new LinkedHashMap();
    // The closed-open interval from 0 to infinity keeps 0.3 and 1.2 and drops S at -0.8.
    range.put(OraGLMModelDetail.COEFFICIENT,
              new OraInterval(conn, 0.0, Double.POSITIVE_INFINITY, IntervalClosure.closedOpen));
    Map orderBy = new LinkedHashMap();
    // With the class filter YES removing the NO row, ordering by coefficient descending gives N
    // (1.2) before AGE (0.3).
    orderBy.put(OraGLMModelDetail.COEFFICIENT, SortOrder.descending);
    // A NULL ATTRIBUTE_VALUE reads back as null through getString and shows as null in the text
    // built by coefficients.
    assertEquals(Arrays.asList("REGION/N=1.2+-0.4", "AGE/null=0.3+-0.1"),
                 coefficients(detail.getAttributeCoefficients(new String[] {"YES"},
                                                              new String[] {"AGE", "REGION"}, range, orderBy)));

    // The same map is reused, so it is cleared before the new ordering goes in.
    orderBy.clear();
    orderBy.put(OraGLMModelDetail.TEST_STATISTIC, SortOrder.ascending);
    // Null attribute and range filters filter nothing; test statistics -4, 3 and 3.5 in ascending
    // order give S, AGE, N.
    assertEquals(Arrays.asList("REGION/S=-0.8+-0.2", "AGE/null=0.3+-0.1", "REGION/N=1.2+-0.4"),
                 coefficients(detail.getAttributeCoefficients(new String[] {"YES"}, null, null, orderBy)));
  }

  @Test
  public void glmCoefficientsWithAnEmptyFilterAndAQuotedTargetValue() throws Exception {
    // The class value DON'T carries a quote that is doubled in the SQL literal but passed
    // unescaped to the library below.
    register("GLM_Q", "CLASSIFICATION", "GENERALIZED_LINEAR_MODEL", true);
    // A YES row with a different coefficient shows whether the quoted class filter matches only
    // its own row.
    sql("INSERT INTO SYS.DM$GLM_COEFFICIENTS (MODEL_NAME, CLASS, ATTRIBUTE_NAME, ATTRIBUTE_VALUE, COEFFICIENT, " +
          "STD_ERROR, TEST_STATISTIC) VALUES ('GLM_Q', 'DON''T', 'AGE', NULL, 0.3, 0.1, 3), " +
          "('GLM_Q', 'YES', 'AGE', NULL, -0.3, 0.1, -3)");
    // Only the DON'T row, coefficient 0.3, is expected, so the quote does not break or widen the
    // class filter.
    OraGLMModelDetail detail = (OraGLMModelDetail) model("GLM_Q").getModelDetail();
    // an empty attribute filter filters nothing
    assertEquals(Arrays.asList("AGE/null=0.3+-0.1"),
                 coefficients(detail.getAttributeCoefficients(new String[] {"DON'T"}, new String[0], null, null)));
  }

  /**
   * Turns each row into attribute/value=coefficient+-std_error, in result order, so one equals
   * call checks both the filtering and the ordering.
   */
  private static List coefficients(java.sql.ResultSet rs) throws Exception {
    List rows = new ArrayList();
    while (rs.next())
      rows.add(rs.getString("ATTRIBUTE_NAME") + "/" + rs.getString("ATTRIBUTE_VALUE") + "=" +
               rs.getDouble("COEFFICIENT") + "+-" + rs.getDouble("STD_ERROR"));
    // The result set is closed after the last row has been read.
    rs.close();
    return rows;
  }

  // ------------------------------------------------------------------ clustering

  private static void kMeansModel(String model) throws Exception {
    // Registers the model without a target and adds the k-means algorithm and distance settings to
    // DM$MODEL_SETTINGS.
    register(model, "CLUSTERING", "KMEANS", false);
    sql("INSERT INTO SYS.DM$MODEL_SETTINGS (MODEL_NAME, SETTING_NAME, SETTING_VALUE) VALUES " +
          "('" + model + "', 'ALGO_NAME', 'ALGO_KMEANS'), ('" + model + "', 'KMNS_DISTANCE', 'KMNS_EUCLIDEAN')");
  }

  @Test
  public void clustersWithChildrenCentroidsRulesAndStatistics() throws Exception {
    kMeansModel("KM_M");
    // Cluster 1 (key 21) is the root with PARENT NULL at TREE_LEVEL 1; clusters 2 and 3 sit below
    // it at TREE_LEVEL 2, and the children table links key 21 to ids 2 and 3.
    sql("INSERT INTO SYS.DM$CLUSTERS (MODEL_NAME, P$KEY, ID, RECORD_COUNT, PARENT, TREE_LEVEL, DISPERSION, " +
          "RULE_ID, RULE_SUPPORT, RULE_CONFIDENCE) VALUES ('KM_M', 21, 1, 10, NULL, 1, 0.9, 1, 10, 1), " +
          "('KM_M', 22, 2, 6, 1, 2, 0.4, 2, 3, 0.8), ('KM_M', 23, 3, 4, 1, 2, 0.3, 3, 4, 0.9)",
        "INSERT INTO SYS.DM$CLUSTER_CHILDREN VALUES (21, 2), (21, 3)",
        "INSERT INTO SYS.DM$CLUSTER_CENTROIDS (P$KEY, ATTRIBUTE_NAME, MEAN, MODE_VALUE) VALUES " +
          "(22, 'AGE', 30, NULL), (22, 'REGION', NULL, 'N')",
        "INSERT INTO SYS.DM$CLUSTER_HISTOGRAMS (P$KEY, ATTRIBUTE_NAME, BIN_ID, LOWER_BOUND, UPPER_BOUND, LABEL, " +
          "COUNT) VALUES (22, 'AGE', 1, 20, 30, NULL, 4), (22, 'AGE', 2, 30, 40, NULL, 2), " +
          "(22, 'REGION', 1, NULL, NULL, 'N', 5), (22, 'REGION', 2, NULL, NULL, 'S', 1)",
        "INSERT INTO SYS.DM$PREDICATES (P$KEY, KIND, ATTRIBUTE_NAME, CONDITIONAL_OPERATOR, ATTRIBUTE_NUM_VALUE, " +
          "ATTRIBUTE_STR_VALUE) VALUES (22, 'ANTECEDENT', 'AGE', '>=', 20, NULL), " +
          "(22, 'ANTECEDENT', 'AGE', '<=', 40, NULL), (22, 'ANTECEDENT', 'REGION', 'IN', NULL, 'N')");
    // Centroids, histograms and predicates are stored only for key 22, so cluster 2 is the one
    // examined in detail.
    OraClusteringModel model = (OraClusteringModel) model("KM_M");

    // one cluster asked alone, its parent and the root's children (bound after the details' arguments)
    OraCluster c2 = (OraCluster) model.getCluster(2);
    // The case count is cluster 2's RECORD_COUNT.
    assertEquals(6, c2.getCaseCount());
    // getLevel is 1 for a stored TREE_LEVEL of 2, one less than the column.
    assertEquals(1, c2.getLevel());
    // The parent is found through the PARENT column.
    assertEquals(1, c2.getParent().getClusterId());
    OraCluster root = (OraCluster) model.getCluster(1);
    // With a NULL parent, cluster 1 counts as root.
    assertTrue(root.isRoot());
    // The root has children rows, so it is no leaf.
    assertFalse(root.isLeaf());
    // No children rows name key 22, so cluster 2 is a leaf.
    assertTrue(c2.isLeaf());
    Cluster[] children = root.getChildren();
    // The children come back in id order, 2 then 3.
    assertEquals(Arrays.asList(2, 3), Arrays.asList(children[0].getClusterId(), children[1].getClusterId()));

    // A numerical attribute's centroid coordinate is its MEAN.
    assertEquals(30.0, c2.getCentroidCoordinate("AGE"), 1e-9);
    // A categorical attribute's centroid is its MODE_VALUE.
    assertEquals("N", c2.getCentroids().get("REGION"));

    OraRule rule = (OraRule) c2.getRule();
    // 0.5 matches RULE_SUPPORT 3 over the cluster's 6 records.
    assertEquals(0.5, rule.getSupport(), 1e-9);
    // The stored RULE_CONFIDENCE of 0.8 is used as it stands.
    assertEquals(0.8, rule.getConfidence(), 1e-9);
    // AGE <= 40 comes before AGE >= 20 although >= was inserted first, and a one-value IN shows
    // without braces, unlike the tree's set predicate.
    assertEquals("AGE <= 40.0 and AGE >= 20.0 and REGION is in N", rule.getAntecedent().toString());

    OraAttributeStatisticsSet stats = (OraAttributeStatisticsSet) c2.getStatistics();
    OraUnivariateStatistics age = (OraUnivariateStatistics) stats.getStatistics("AGE");
    // Each AGE histogram bin becomes one interval: 20 to 30 and 30 to 40.
    assertEquals(2, age.getIntervals().length);
    assertEquals(30.0, age.getIntervals()[1].getStartPoint(), 1e-9);
    // Frequencies follow the BIN_ID order: 4, then 2.
    assertArrayEquals(new double[] {4, 2}, age.getFrequencies(), 1e-9);
    OraUnivariateStatistics region = (OraUnivariateStatistics) stats.getStatistics("REGION");
    // For a categorical attribute the bin labels become the category set, N and S.
    assertArrayEquals(new Object[] {"N", "S"}, region.getCategorySet().getValues());
    assertArrayEquals(new double[] {5, 1}, region.getFrequencies(), 1e-9);

    // the whole hierarchy
    assertEquals(3, model.getNumberOfClusters());
    // Two distinct TREE_LEVEL values give two levels.
    assertEquals(2, model.getNumberOfLevels());
    assertEquals(1, ((Cluster) list(model.getRootClusters()).get(0)).getClusterId());
    // Clusters 2 and 3 are the leaves.
    assertEquals(2, model.getLeafClusters().size());
    // Each cluster gives a rule, including the root and cluster 3, which have no predicate rows.
    assertEquals(3, model.getRules().size());
  }

  @Test
  public void splitPredicateOfAClusterJoinsAllItsAttributes() throws Exception {
    // O_CLUSTER is registered without the k-means settings; only cluster and predicate rows are
    // needed for the split.
    register("OC_M", "CLUSTERING", "O_CLUSTER", false);
    // Only cluster 2 (key 52) gets SPLIT rows, one per attribute.
    sql("INSERT INTO SYS.DM$CLUSTERS (MODEL_NAME, P$KEY, ID, RECORD_COUNT, PARENT, TREE_LEVEL) VALUES " +
          "('OC_M', 51, 1, 10, NULL, 1), ('OC_M', 52, 2, 6, 1, 2)",
        "INSERT INTO SYS.DM$PREDICATES (P$KEY, KIND, ATTRIBUTE_NAME, CONDITIONAL_OPERATOR, ATTRIBUTE_NUM_VALUE, " +
          "ATTRIBUTE_STR_VALUE) VALUES (52, 'SPLIT', 'AGE', '<=', 40, NULL), (52, 'SPLIT', 'REGION', 'IN', NULL, 'N')");
    OraClusteringModel model = (OraClusteringModel) model("OC_M");
    // SPLIT rows on two attributes produce a compound predicate holding both, not just one.
    OraCompoundPredicate split = (OraCompoundPredicate) ((OraCluster) model.getCluster(2)).getSplitPredicate();
    assertEquals(2, split.getPredicates().length);
  }

  // ------------------------------------------------------------------ association

  private static List ruleIds(Collection rules) {
    // Collects rule identifiers in the order the collection yields them, so the assertions check
    // order as well as membership.
    List ids = new ArrayList();
    for (Object rule : rules)
      ids.add(((OraAssociationRule) rule).getRuleIdentifier());
    return ids;
  }

  @Test
  public void associationItemsetsAndRulesThroughARulesFilter() throws Exception {
    // The comment below spells out what the rule and predicate rows encode.
    register("AR_M", "ASSOCIATION", "APRIORI_ASSOCIATION_RULES", false);
    // rule 1: REGION=N -> BUYER=YES; rule 2: REGION=N, AGE=30 -> BUYER=NO; rule 3: AGE=40 -> BUYER=YES
    sql("INSERT INTO SYS.DM$RULES (MODEL_NAME, P$KEY, RULE_ID, NUMBER_OF_ITEMS, RULE_SUPPORT, RULE_CONFIDENCE, " +
          "RULE_LIFT) VALUES ('AR_M', 31, 1, 1, 0.5, 0.9, 1.5), ('AR_M', 32, 2, 2, 0.3, 0.6, 1.2), " +
          "('AR_M', 33, 3, 1, 0.2, 0.4, 0.8)",
        "INSERT INTO SYS.DM$PREDICATES (P$KEY, KIND, ATTRIBUTE_NAME, CONDITIONAL_OPERATOR, ATTRIBUTE_NUM_VALUE, " +
          "ATTRIBUTE_STR_VALUE) VALUES (31, 'ANTECEDENT', 'REGION', '= ', NULL, 'N'), " +
          "(31, 'CONSEQUENT', 'BUYER', '= ', NULL, 'YES'), (32, 'ANTECEDENT', 'REGION', '= ', NULL, 'N'), " +
          "(32, 'ANTECEDENT', 'AGE', '= ', 30, NULL), (32, 'CONSEQUENT', 'BUYER', '= ', NULL, 'NO'), " +
          "(33, 'ANTECEDENT', 'AGE', '= ', 40, NULL), (33, 'CONSEQUENT', 'BUYER', '= ', NULL, 'YES')",
        "INSERT INTO SYS.DM$ITEMSETS (MODEL_NAME, P$KEY, ITEMSET_ID, SUPPORT, NUMBER_OF_ITEMS) VALUES " +
          "('AR_M', 34, 1, 0.5, 1), ('AR_M', 35, 2, 0.3, 2)",
        "INSERT INTO SYS.DM$ITEMS (P$KEY, ATTRIBUTE_NAME, ATTRIBUTE_NUM_VALUE, ATTRIBUTE_STR_VALUE) VALUES " +
          "(34, 'REGION', NULL, 'N'), (35, 'REGION', NULL, 'N'), (35, 'AGE', 30, NULL)");
    // Itemsets are read from DM$ITEMSETS and DM$ITEMS, joined on P$KEY: key 35 holds REGION N and
    // AGE 30.
    OraAssociationModel model = (OraAssociationModel) model("AR_M");

    List itemsets = list(model.getItemsets());
    // SUPPORT 0.5 is reported as a percentage, 50.0.
    assertEquals(50.0, ((OraItemset) itemsets.get(0)).getSupport(), 1e-9);
    // The second itemset has two items.
    assertEquals(2, ((OraItemset) itemsets.get(1)).getSize());

    List all = list(model.getRules());
    // Without a filter the rules come back 3, 2, 1, the reverse of insertion; rule 3 has the
    // lowest support, confidence and lift.
    assertEquals(Arrays.asList(3, 2, 1), ruleIds(all));
    OraAssociationRule rule2 = (OraAssociationRule) all.get(1);
    // Each item is the attribute followed by the operator text and the value, which gives REGION=
    // N and AGE= 30 for the numeric value.
    assertArrayEquals(new Object[] {"REGION= N", "AGE= 30"}, ((OraItemset) rule2.getAntecedent()).getItems());
    assertArrayEquals(new Object[] {"BUYER= NO"}, ((OraItemset) rule2.getConsequent()).getItems());
    // RULE_CONFIDENCE 0.6 is reported as the percentage 60.0.
    assertEquals(60.0, rule2.getConfidence(), 1e-9);

    // each filter takes the shortest argument list that reaches its last condition
    OraRulesFilter top = filter();
    // Limited to one rule, the filter returns rule 1, the one with the highest support, confidence
    // and lift.
    top.setMaxNumberOfRules(1);
    assertEquals(Arrays.asList(1), ruleIds(model.getRules(top)));
    OraRulesFilter confident = filter();
    // The threshold is on the percentage scale: confidences 90 and 60 pass, 40 does not, and the
    // result order is 1, 2 rather than the unfiltered 3, 2.
    confident.setThreshold(RuleProperty.confidence, ComparisonOperator.greaterOrEqual, 50);
    assertEquals(Arrays.asList(1, 2), ruleIds(model.getRules(confident)));
    OraRulesFilter length = filter();
    // Only rule 2 has NUMBER_OF_ITEMS 2, inside the range 2 to 5.
    length.setRange(RuleProperty.length, 2, 5);
    assertEquals(Arrays.asList(2), ruleIds(model.getRules(length)));
    OraRulesFilter items = filter();
    // Support ascending gives rule 2 (0.3) before rule 1 (0.5).
    items.setOrderingCondition(new RuleProperty[] {RuleProperty.support}, new SortOrder[] {SortOrder.ascending});
    // Rules 1 and 2 have REGION N in their antecedent; rule 3 does not, so it is left out.
    items.setItems(new Object[] {new OraItemset.OraItem("REGION", null, "N")}, RuleComponentOption.antecedent, true);
    assertEquals(Arrays.asList(2, 1), ruleIds(model.getRules(items)));
  }

  @Test
  public void associationRulesThroughAFilterWithNoConditions() throws Exception {
    // A single rule is enough to show that a filter with nothing set excludes nothing.
    register("AR_F", "ASSOCIATION", "APRIORI_ASSOCIATION_RULES", false);
    sql("INSERT INTO SYS.DM$RULES (MODEL_NAME, P$KEY, RULE_ID, NUMBER_OF_ITEMS, RULE_SUPPORT, RULE_CONFIDENCE, " +
          "RULE_LIFT) VALUES ('AR_F', 61, 1, 1, 0.5, 0.9, 1.5)",
        "INSERT INTO SYS.DM$PREDICATES (P$KEY, KIND, ATTRIBUTE_NAME, CONDITIONAL_OPERATOR, ATTRIBUTE_NUM_VALUE, " +
          "ATTRIBUTE_STR_VALUE) VALUES (61, 'ANTECEDENT', 'REGION', '= ', NULL, 'N'), " +
          "(61, 'CONSEQUENT', 'BUYER', '= ', NULL, 'YES')");
    OraAssociationModel model = (OraAssociationModel) model("AR_F");
    // A freshly created filter returns every rule.
    assertEquals(Arrays.asList(1), ruleIds(model.getRules(filter())));
  }

  /**
   * Each call creates a new filter through the factory looked up by the RulesFilter interface
   * name, so conditions set on one filter never carry over to another.
   */
  private static OraRulesFilter filter() throws Exception {
    return (OraRulesFilter) ((oracle.dmt.jdm.association.OraRulesFilterFactory)
      conn.getFactory("javax.datamining.association.RulesFilter")).create();
  }

  // ------------------------------------------------------------------ attribute importance, NMF

  @Test
  public void attributeImportanceRanks() throws Exception {
    // Registered with a target, as attribute importance is measured against BUYER.
    register("AI_M", "ATTRIBUTE_IMPORTANCE", "MINIMUM_DESCRIPTION_LENGTH", true);
    // INCOME has only an importance row here, yet it is counted with the others.
    sql("INSERT INTO SYS.DM$AI_ATTRIBUTES (MODEL_NAME, ATTRIBUTE_NAME, IMPORTANCE_VALUE, RANK) VALUES " +
          "('AI_M', 'AGE', 0.4, 2), ('AI_M', 'REGION', 0.7, 1), ('AI_M', 'INCOME', 0.1, 3)");
    OraAttributeImportanceModel model = (OraAttributeImportanceModel) model("AI_M");
    // Three importance rows give three attributes.
    assertEquals(3, model.getAttributeCount());
    assertEquals(3, model.getMaxRank());
    // Descending order starts at rank 1, the most important: REGION, AGE, INCOME.
    assertEquals(Arrays.asList("REGION", "AGE", "INCOME"), list(model.getAttributesByRank(SortOrder.descending)));
    assertEquals(Arrays.asList("INCOME", "AGE", "REGION"), list(model.getAttributesByRank(SortOrder.ascending)));
    // The rank range 2 to 3 includes both ends.
    assertEquals(Arrays.asList("AGE", "INCOME"), list(model.getAttributesByRank(2, 3)));
  }

  @Test
  public void nmfFeaturesWithTheirCoefficients() throws Exception {
    register("NMF_M", "FEATURE_EXTRACTION", "NONNEGATIVE_MATRIX_FACTOR", false);
    // Features are keyed by P$KEY: key 41 is feature 1 with three coefficients and key 42 is
    // feature 2 with one.
    sql("INSERT INTO SYS.DM$NMF_FEATURES (MODEL_NAME, P$KEY, FEATURE_ID) VALUES ('NMF_M', 41, 1), ('NMF_M', 42, 2)",
        "INSERT INTO SYS.DM$NMF_ATTRIBUTES (P$KEY, ATTRIBUTE_NAME, ATTRIBUTE_VALUE, COEFFICIENT) VALUES " +
          "(41, 'AGE', NULL, 0.9), (41, 'REGION', 'S', 0.2), (41, 'REGION', 'N', 0.5), (42, 'AGE', NULL, 0.1)");
    OraFeatureExtractionModel model = (OraFeatureExtractionModel) model("NMF_M");
    List features = list(model.getFeatures());
    // One feature for each DM$NMF_FEATURES row.
    assertEquals(2, features.size());
    OraFeature first = (OraFeature) features.get(0);
    assertEquals(1, first.getFeatureIdentifier());
    // REGION appears once though it has two value rows.
    assertEquals(Arrays.asList("AGE", "REGION"), list(first.getAttributeNames()));
    Map coefficients = first.getAttributeCoefficients("REGION");
    // N (0.5) comes before S (0.2) though S was inserted first, so coefficients are ordered
    // largest first.
    assertEquals(Arrays.asList("N", "S"), list(coefficients.keySet()));
    // Values come back as Double, unlike the BigDecimal of the naive Bayes pair map.
    assertEquals(0.5, (Double) coefficients.get("N"), 1e-9);
    // the top coefficient of each feature
    for (Object f : model.getFeatures(1)) {
      // Feature 1's largest coefficient is AGE at 0.9, and feature 2's only row is AGE, so each
      // reduced feature keeps AGE alone.
      assertEquals(Arrays.asList("AGE"), list(((OraFeature) f).getAttributeNames()));
      assertEquals(1, ((OraFeature) f).getCoefficients().size());
    }
  }

  // ------------------------------------------------------------------ test metrics

  @Test
  public void confusionMatrixLiftAndRocFromTheMetricsTables() throws Exception {
    // The test task below needs a real input table; CUSTOMERS is created through JdmTestSupport.
    JdmTestSupport.customers(conn, "CUSTOMERS");
    PhysicalDataSet pds = ((PhysicalDataSetFactory) conn.getFactory("javax.datamining.data.PhysicalDataSet"))
      .create("CUSTOMERS", true);
    // CUST_ID is replaced by an attribute of integer type with the caseId role before the data set
    // is saved.
    pds.removeAttribute("CUST_ID");
    pds.addAttribute(((PhysicalAttributeFactory) conn.getFactory("javax.datamining.data.PhysicalAttribute"))
      .create("CUST_ID", AttributeDataType.integerType, PhysicalAttributeRole.caseId));
    conn.saveObject("CUST_PDS", pds, true);
    // The task needs TM_M registered with its target before it runs.
    register("TM_M", "CLASSIFICATION", "NAIVE_BAYES", true);
    // The task names its output TM_METRICS; the detail tables edited below carry that name plus a
    // suffix.
    conn.saveObject("TM_TEST", ((ClassificationTestTaskFactory)
      conn.getFactory("javax.datamining.supervised.classification.ClassificationTestTask"))
      .create("CUST_PDS", "TM_M", "TM_METRICS"), true);
    // The metrics tables are only edited after the task has completed with success.
    assertEquals(ExecutionState.success, conn.execute("TM_TEST").waitForCompletion(60).getState());

    // the engine's metrics in the tables the test wrote, named after the metrics
    sql("DELETE FROM TM_METRICS_CFM", "DELETE FROM TM_METRICS_LFT", "DELETE FROM TM_METRICS_ROC",
        "INSERT INTO TM_METRICS_CFM (ACTUAL_TARGET_VALUE, PREDICTED_TARGET_VALUE, VALUE) VALUES " +
          "('YES', 'YES', 2), ('YES', 'NO', 1), ('NO', 'NO', 3)",
        "INSERT INTO TM_METRICS_LFT (QUANTILE_NUMBER, QUANTILE_TOTAL_COUNT, QUANTILE_TARGET_COUNT, " +
          "PERCENTAGE_RECORDS_CUMULATIVE, LIFT_CUMULATIVE, TARGET_DENSITY_CUMULATIVE, TARGETS_CUMULATIVE, " +
          "NON_TARGETS_CUMULATIVE, LIFT_QUANTILE, TARGET_DENSITY, PROBABILITY_THRESHOLD, GAIN_CUMULATIVE, " +
          "TARGET_VALUE) VALUES (1, 3, 2, 0.5, 1.33, 0.67, 2, 1, 1.33, 0.67, 0.7, 0.67, 'NO'), " +
          "(2, 3, 1, 1, 1, 0.5, 3, 3, 0.67, 0.33, 0.2, 1, 'NO')",
        "INSERT INTO TM_METRICS_ROC (PROBABILITY, TRUE_POSITIVES, FALSE_POSITIVES, TRUE_NEGATIVES, FALSE_NEGATIVES, " +
          "TRUE_POSITIVE_FRACTION, FALSE_POSITIVE_FRACTION, TARGET_VALUE) VALUES " +
          "(0.7, 2, 1, 2, 1, 0.67, 0.33, 'NO'), (0.2, 3, 3, 0, 0, 1, 1, 'NO')",
        "UPDATE TM_METRICS SET METRIC_NUM_VALUE = 0.8 WHERE METRIC_NAME = 'AREA_UNDER_CURVE'");

    // Retrieved as NamedObject.testMetrics under the name the task was given.
    OraClassificationTestMetrics metrics = (OraClassificationTestMetrics)
      conn.retrieveObject("TM_METRICS", NamedObject.testMetrics);
    OraConfusionMatrix matrix = (OraConfusionMatrix) metrics.getConfusionMatrix();
    // Rows are read as actual then predicted: actual YES predicted NO holds 1.
    assertEquals(1, matrix.getNumberOfPredictions("YES", "NO"));
    assertEquals(3, matrix.getNumberOfPredictions("NO", "NO"));

    OraLift l = (OraLift) metrics.getLift();
    assertEquals(2, l.getNumberOfQuantiles());
    // The total is the sum of the quantile counts, 3 + 3.
    assertEquals(6, l.getTotalCases());
    // Three positives: 2 in the first quantile and 1 in the second, the last quantile's
    // TARGETS_CUMULATIVE.
    assertEquals(3, l.getTotalPositiveCases());
    assertEquals(1.33, l.getCumulativeLift(1), 1e-9);
    // The cases of quantiles 1 to 2 add up to 3 + 3.
    assertEquals(6, l.getCases(1, 2));
    // a range that starts past the first quantile: (1 * 6 - 1.33 * 3) / 3 and (0.5 * 6 - 0.67 * 3) / 3
    assertEquals(0.67, l.getLift(2, 2), 1e-9);
    // Worked out, the lift is (6 - 3.99) / 3 = 0.67 and the density (3 - 2.01) / 3 = 0.33.
    assertEquals(0.33, l.getTargetDensity(2, 2), 1e-9);

    // Only ROC rows with TARGET_VALUE NO are read.
    OraReceiverOperatingCharacterics r = (OraReceiverOperatingCharacterics) metrics.getROC("NO");
    // The area under the curve comes from the AREA_UNDER_CURVE row of TM_METRICS, not from the ROC
    // rows.
    assertEquals(0.8, r.getAreaUnderCurve(), 1e-9);
    // Each ROC row is one threshold candidate.
    assertEquals(2, r.getNumberOfThresholdCandidates());
    // lowest probability first
    assertEquals(0.2, r.getProbabilityThreshold(1), 1e-9);
    // Candidate 2 is the 0.7 row, and true selects its TRUE_POSITIVES of 2.
    assertEquals(2, r.getPositives(2, true));
    // On the same row false selects FALSE_NEGATIVES, 1, not the TRUE_NEGATIVES of 2.
    assertEquals(1, r.getNegatives(2, false));
  }

  // ------------------------------------------------------------------ no detail rows

  @Test
  public void modelsWithoutDetailRowsGiveEmptyDetails() throws Exception {
    // Each classifier gets its own model E_0 to E_3, registered with no detail rows.
    String[] classifiers = {"NAIVE_BAYES", "DECISION_TREE", "SUPPORT_VECTOR_MACHINES", "GENERALIZED_LINEAR_MODEL"};
    for (int i = 0; i < classifiers.length; i++)
      register("E_" + i, "CLASSIFICATION", classifiers[i], true);
    kMeansModel("E_KM");
    register("E_AR", "ASSOCIATION", "APRIORI_ASSOCIATION_RULES", false);
    register("E_AI", "ATTRIBUTE_IMPORTANCE", "MINIMUM_DESCRIPTION_LENGTH", true);
    register("E_NMF", "FEATURE_EXTRACTION", "NONNEGATIVE_MATRIX_FACTOR", false);

    // No NB rows give an empty pair map, not an exception.
    assertTrue(((OraNaiveBayesModelDetail) model("E_0").getModelDetail()).getPairProbabilities("AGE", "YES").isEmpty());
    OraTreeModelDetail tree = (OraTreeModelDetail) model("E_1").getModelDetail();
    // Without an XML row the tree has no nodes and no rules.
    assertEquals(0, tree.getNumberOfNodes());
    assertTrue(tree.getRules().isEmpty());
    // An absent node gives null rather than throwing.
    assertNull(tree.getNode(0));
    // No SVM rows give an empty coefficient map.
    assertTrue(((OraSVMClassificationModelDetail) model("E_2").getModelDetail()).getCoefficients("YES", "AGE").isEmpty());
    // No global rows give an empty map.
    assertTrue(((OraGLMModelDetail) model("E_3").getModelDetail()).getGlobalDetails().isEmpty());
    OraClusteringModel km = (OraClusteringModel) model("E_KM");
    assertEquals(0, km.getNumberOfClusters());
    // An absent cluster gives null.
    assertNull(km.getCluster(1));
    assertTrue(km.getRootClusters().isEmpty());
    assertTrue(km.getLeafClusters().isEmpty());
    assertTrue(km.getRules().isEmpty());
    assertTrue(km.getClusters().isEmpty());
    OraAssociationModel ar = (OraAssociationModel) model("E_AR");
    assertTrue(ar.getRules().isEmpty());
    assertTrue(ar.getItemsets().isEmpty());
    OraRulesFilter top = filter();
    top.setMaxNumberOfRules(5);
    // A filter with a limit on an empty model still gives an empty result.
    assertTrue(ar.getRules(top).isEmpty());
    OraAttributeImportanceModel ai = (OraAttributeImportanceModel) model("E_AI");
    assertEquals(0, ai.getAttributeCount());
    // No importance rows give zero attributes and an empty ranking.
    assertTrue(ai.getAttributesByRank(SortOrder.descending).isEmpty());
    assertTrue(((OraFeatureExtractionModel) model("E_NMF")).getFeatures().isEmpty());
  }
}
