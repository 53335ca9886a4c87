/*
 * Runs transformations over small tables. Each test creates a transform from a shared factory and
 * either runs it as a saved transformation task or saves it in a transformation sequence that a
 * task runs. It then checks the definition tables and the output the run wrote. setUp creates
 * XF_CUST (customers 1 to 6 with AGE, INCOME and BUYER) and XF_X (X values 10 to 26 in steps of 2
 * plus 200, each with a COLOR), and fetches the transformation and task factories; tearDown closes
 * the connection. Definition tables are named after the task, so task XF_NORM_TASK writes
 * XF_NORM_TASK_NORM.
 */
package oracle.dmt.jdm.transform;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.datamining.ExecutionState;
import javax.datamining.ExecutionStatus;
import javax.datamining.NamedObject;

import oracle.dmt.jdm.JdmTestSupport;
import oracle.dmt.jdm.OraMiningObject;
import oracle.dmt.jdm.OraMiningTask;
import oracle.dmt.jdm.OraNamedObject;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.task.OraTransformationTask;
import oracle.dmt.jdm.task.OraTransformationTaskFactoryImpl;
import oracle.dmt.jdm.transform.binning.OraAttributeBins;
import oracle.dmt.jdm.transform.binning.OraBinningTransform;
import oracle.dmt.jdm.transform.binning.OraBinningTransformFactory;
import oracle.dmt.jdm.transform.binning.OraBinningTransformImpl;
import oracle.dmt.jdm.transform.binning.OraCategoricalAttributeBins;
import oracle.dmt.jdm.transform.binning.OraCategoricalBin;
import oracle.dmt.jdm.transform.binning.OraCategoricalBinningType;
import oracle.dmt.jdm.transform.binning.OraNumericalAttributeBins;
import oracle.dmt.jdm.transform.binning.OraNumericalAttributeBinsImpl;
import oracle.dmt.jdm.transform.binning.OraNumericalBin;
import oracle.dmt.jdm.transform.binning.OraNumericalBinningType;
import oracle.dmt.jdm.transform.clipping.OraClippingTransform;
import oracle.dmt.jdm.transform.clipping.OraClippingType;
import oracle.dmt.jdm.transform.normalize.OraNormalizeTransform;
import oracle.dmt.jdm.transform.normalize.OraNormalizeType;
import oracle.dmt.jdm.transform.text.OraTextTransform;
import oracle.dmt.jdm.transform.text.OraTextTransformFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Transformations: normalize, clip and bin over the customers table, run as transformation tasks
 * through the scheduler; transformation sequences in the repository.
 */
public class TransformTest {
  /**
   * Shared by every test and closed in tearDown.
   */
  private static OraConnection conn;
  /**
   * Creates the normalize, clip, bin and expression transforms and the sequences that hold them.
   */
  private static OraTransformationFactory xforms;
  /**
   * Wraps either a transform or the name of a saved sequence in a task.
   */
  private static OraTransformationTaskFactoryImpl tasks;

  @BeforeAll
  static void setUp() throws Exception {
    conn = JdmTestSupport.connect("TransformTest");
    JdmTestSupport.customers(conn, "XF_CUST");
    // Red appears four times (10, 16, 22, 200), Blue and Green three times each; 200 is the
    // outlier that the clipping tests cut.
    JdmTestSupport.sql(conn, "CREATE TABLE XF_X (X NUMBER, COLOR VARCHAR2(8))", "INSERT INTO XF_X VALUES " +
      "(10, 'Red'), (12, 'Blue'), (14, 'Green'), (16, 'Red'), (18, 'Blue'), (20, 'Green'), (22, 'Red'), " +
      "(24, 'Blue'), (26, 'Green'), (200, 'Red')");
    xforms = (OraTransformationFactory) conn.getFactory("oracle.dmt.jdm.transform.OraTransformation");
    tasks = (OraTransformationTaskFactoryImpl) conn.getFactory("oracle.dmt.jdm.task.OraTransformationTask");
  }

  @AfterAll
  static void tearDown() throws Exception {
    conn.close();
  }

  /** Saves and runs a transformation task; the job must succeed. */
  private static void run(String taskName, OraTransformation xform) throws Exception {
    // The task is saved under taskName so it can be executed and later retrieved by that name; its
    // definition tables take the same name as their prefix.
    OraTransformationTask task = tasks.create(xform);
    conn.saveObject(taskName, task, true);
    ExecutionStatus status = conn.execute(taskName).waitForCompletion(60);
    // The job's description becomes the failure message when the job does not succeed.
    assertEquals(ExecutionState.success, status.getState(), status.getDescription());
  }

  /** Rows of a query, each row its columns as strings. */
  private static List rows(String sql) throws Exception {
    // Each column is read with getString, so SQL NULL stays null and values compare as the strings
    // the driver returns.
    List rows = new ArrayList();
    Statement stmt = conn.getDatabaseConnection().createStatement();
    try {
      ResultSet rs = stmt.executeQuery(sql);
      int n = rs.getMetaData().getColumnCount();
      while (rs.next()) {
        String[] row = new String[n];
        for (int i = 0; i < n; i++)
          row[i] = rs.getString(i + 1);
        rows.add(Arrays.asList(row));
      }
    } finally {
      stmt.close();
    }
    return rows;
  }

  @Test
  void minMaxNormalizeWritesShiftAndScaleAndItsViewReadsNormalizedValues() throws Exception {
    // The 6 is the number of digits the shift and scale are rounded to; the z-score test shows 3
    // digits turning 35.1667 into 35.2.
    OraNormalizeTransform norm = xforms.createNormalizeTransform(OraNormalizeType.min_max, new Integer(6));
    norm.setTransformInputData("XF_CUST");
    norm.setTransformOutputData("XF_NORM_OUT");
    norm.setExcludeColumnList(new String[] {"CUST_ID"});
    run("XF_NORM_TASK", norm);

    assertEquals("XF_NORM_TASK_NORM", norm.getNormalizationDefinitionTable());
    // AGE runs from 22 to 58, so the shift is the minimum 22 and the scale is the range 58 - 22 =
    // 36; the lower-case "age" still finds AGE.
    assertEquals(22.0, norm.getShift("age"), 0);
    assertEquals(36.0, norm.getScale("AGE"), 0);
    // INCOME runs from 18000 to 90000, giving a shift of 18000 and a scale of 72000.
    assertEquals(18000.0, norm.getShift("INCOME"), 0);
    assertEquals(72000.0, norm.getScale("INCOME"), 0);
    assertNull(norm.getShift("CUST_ID"), "an excluded column gets no definition");
    // Each value becomes (value - shift) / scale. Customer 1's AGE 25 gives 3/36 = 0.083333 and
    // INCOME 30000 gives 12000/72000 = 0.166667. Customers 4 and 5 hold the minima and maxima,
    // giving 0 and 1. BUYER is text and passes through unchanged.
    assertEquals(Arrays.asList(new Object[] {
        Arrays.asList("1", "0.083333", "0.166667", "NO"),
        Arrays.asList("4", "0", "0", "NO"),
        Arrays.asList("5", "1", "1", "YES")}),
      rows("SELECT CUST_ID, ROUND(AGE, 6), ROUND(INCOME, 6), BUYER FROM XF_NORM_OUT " +
           "WHERE CUST_ID IN (1, 4, 5) ORDER BY CUST_ID"));
  }

  @Test
  void winsorizingClipWritesTailBoundsAndItsViewReadsClippedValues() throws Exception {
    // Winsorizing with a tail fraction of 0.2 at each end.
    OraClippingTransform clip = xforms.createClippingTransform(OraClippingType.winsorize, 0.2);
    clip.setTransformInputData("XF_CUST");
    clip.setTransformOutputData("XF_CLIP_OUT");
    // Only AGE is clipped, so INCOME comes through unchanged below.
    clip.setExcludeColumnList(new String[] {"CUST_ID", "INCOME"});
    run("XF_CLIP_TASK", clip);

    // AGE sorted: 22 25 30 35 41 58; the 0.2 and 0.8 percentiles are 25 and 41
    assertEquals("XF_CLIP_TASK_CLIP", clip.getClippingTable());
    // Winsorizing replaces values beyond a cut with the cut itself, so LVAL equals LCUT and RVAL
    // equals RCUT.
    assertEquals(Arrays.asList(new Object[] {Arrays.asList("AGE", "25", "25", "41", "41")}),
      rows("SELECT COL, LCUT, LVAL, RCUT, RVAL FROM XF_CLIP_TASK_CLIP"));
    // Customer 1's 25 sits on the lower cut and stays; customer 4's 22 rises to 25 and customer
    // 5's 58 falls to 41.
    assertEquals(Arrays.asList(new Object[] {
        Arrays.asList("1", "25", "30000"), Arrays.asList("4", "25", "18000"),
        Arrays.asList("5", "41", "90000")}),
      rows("SELECT CUST_ID, AGE, INCOME FROM XF_CLIP_OUT WHERE CUST_ID IN (1, 4, 5) ORDER BY CUST_ID"));

    // trimming keeps the bounds and makes the values outside them null
    clip.setClippingType(OraClippingType.trim);
    clip.setTransformOutputData("XF_TRIM_OUT");
    // The same transform object, rerun under a new task name, writes its own XF_TRIM_TASK_CLIP
    // table.
    run("XF_TRIM_TASK", clip);
    assertEquals(Arrays.asList(new Object[] {Arrays.asList("AGE", "25", null, "41", null)}),
      rows("SELECT COL, LCUT, LVAL, RCUT, RVAL FROM XF_TRIM_TASK_CLIP"));
    // Customer 1's 25 lies on the bound and is kept; 22 and 58 lie outside and become null.
    assertEquals(Arrays.asList(new Object[] {Arrays.asList("1", "25"), Arrays.asList("4", null),
                                             Arrays.asList("5", null)}),
      rows("SELECT CUST_ID, AGE FROM XF_TRIM_OUT WHERE CUST_ID IN (1, 4, 5) ORDER BY CUST_ID"));
  }

  @Test
  void clipBoundsAreTheFirstValuesWhoseCumulativeDistributionReachesEachTail() throws Exception {
    // X: 10 12 .. 26 200, cumulative distribution 0.1 0.2 .. 0.9 1
    OraClippingTransform clip = xforms.createClippingTransform(OraClippingType.winsorize, 0.2);
    clip.setTransformInputData("XF_X");
    clip.setTransformOutputData("XF_CLIPX_OUT");
    run("XF_CLIPX_TASK", clip);
    // The lower cut is 12, the first value whose cumulative share reaches 0.2, and the upper cut
    // is 24, whose share is 0.8 = 1 - 0.2; 200 is clipped to 24.
    assertEquals(Arrays.asList(new Object[] {Arrays.asList("X", "12", "24")}),
      rows("SELECT COL, LCUT, RCUT FROM XF_CLIPX_TASK_CLIP"));

    clip = xforms.createClippingTransform(OraClippingType.winsorize, 0.1);
    clip.setTransformInputData("XF_X");
    clip.setTransformOutputData("XF_CLIPX10_OUT");
    run("XF_CLIPX10_TASK", clip);
    // With 0.1 the cuts are 10 (share 0.1) and 26 (share 0.9), so only 200 is moved.
    assertEquals(Arrays.asList(new Object[] {Arrays.asList("X", "10", "26")}),
      rows("SELECT COL, LCUT, RCUT FROM XF_CLIPX10_TASK_CLIP"));
  }

  @Test
  void binningTaskWritesNumericalAndCategoricalBinsThatComeBackFromTheTransform() throws Exception {
    // Asks for 4 numerical bins of equal width and, for categorical columns, the 2 most frequent
    // values.
    OraBinningTransform bin = xforms.createBinningTransform(new Integer(4), new Integer(2),
        OraCategoricalBinningType.top_n, OraNumericalBinningType.equi_width);
    bin.setTransformInputData("XF_CUST");
    bin.setTransformOutputData("XF_BIN_OUT");
    bin.setExcludeColumnList(new String[] {"CUST_ID"});
    run("XF_BIN_TASK", bin);

    // Numerical and categorical bins go to separate tables, each named after the task.
    assertEquals("XF_BIN_TASK_BIN_NUM", bin.getNumericalBinTable());
    assertEquals("XF_BIN_TASK_BIN_CAT", bin.getCategoricalBinTable());
    OraAttributeBins[] bins = bin.getBins();
    // One entry per binned column, in the order AGE, INCOME, BUYER; CUST_ID is excluded.
    assertEquals(3, bins.length);
    // AGE 22..58 in 4 equal widths; INCOME 18000..90000 likewise; BUYER: NO and YES 3 times each
    assertEquals("AGE [1 22.0 31.0, 2 31.0 40.0, 3 40.0 49.0, 4 49.0 58.0]", numerical(bins[0]));
    assertEquals("INCOME [1 18000.0 36000.0, 2 36000.0 54000.0, 3 54000.0 72000.0, 4 72000.0 90000.0]",
                 numerical(bins[1]));
    OraCategoricalBin[] cats = ((OraCategoricalAttributeBins) bins[2]).getBins();
    assertEquals("BUYER", bins[2].getAttributeName());
    assertEquals(2, cats.length);
    // Bin ids are strings; NO takes bin 1 and YES bin 2.
    assertEquals(Arrays.asList("1", "NO", "2", "YES"),
                 Arrays.asList(cats[0].getBinID(), cats[0].getCategories()[0],
                               cats[1].getBinID(), cats[1].getCategories()[0]));
    // A value is in the bin of the lowest upper bound at or above it; the lowest bound is in bin 1
    assertEquals(Arrays.asList(new Object[] {
        Arrays.asList("1", "1", "1", "1"), Arrays.asList("2", "3", "3", "2"),
        Arrays.asList("4", "1", "1", "1"), Arrays.asList("5", "4", "4", "2")}),
      rows("SELECT CUST_ID, AGE, INCOME, BUYER FROM XF_BIN_OUT WHERE CUST_ID IN (1, 2, 4, 5) " +
           "ORDER BY CUST_ID"));
    // the label view that model details show instead of bin ids
    assertEquals(Arrays.asList(new Object[] {
        Arrays.asList("AGE", "1", "[22,31]"), Arrays.asList("AGE", "2", "(31,40]"),
        Arrays.asList("BUYER", "2", "YES")}),
      rows("SELECT col, bin, label FROM (" + OraBinningTransformImpl.getUnbinningClause(
           bin.getCategoricalBinTable(), bin.getNumericalBinTable()) + ") v " +
           "WHERE bin IS NOT NULL AND (col = 'AGE' AND bin IN ('1', '2') OR col = 'BUYER' AND bin = '2') " +
           "ORDER BY col, bin"));

    // the retrieved task gives the tables back in their roles
    OraBinningTransform back = (OraBinningTransform) ((OraTransformationTask)
      conn.retrieveObject("XF_BIN_TASK", NamedObject.task)).getTransformation();
    // The retrieved task rebuilds the transform with the same table names that XF_BIN_TASK was
    // saved with.
    assertEquals("XF_BIN_TASK_BIN_NUM", back.getNumericalBinTable());
    assertEquals("XF_BIN_TASK_BIN_CAT", back.getCategoricalBinTable());
  }

  @Test
  void binningFactoryWithBinCountsAndTypesGivesATransformThatRunsAsATask() throws Exception {
    // The factory call takes the input, the output, 2 numerical bins and 1 category bin directly,
    // instead of through setters.
    OraBinningTransform bin = ((OraBinningTransformFactory)
      conn.getFactory("oracle.dmt.jdm.transform.binning.OraBinningTransform"))
      .create("XF_CUST", "XF_FBIN_OUT", false, new Integer(2), new Integer(1),
              OraCategoricalBinningType.top_n, OraNumericalBinningType.equi_width);
    bin.setExcludeColumnList(new String[] {"CUST_ID"});
    run("XF_FBIN_TASK", bin);
    // AGE 22..58 in 2 equal widths; BUYER: the top category
    assertEquals(Arrays.asList(new Object[] {Arrays.asList("1", "1", "1"), Arrays.asList("5", "2", "2")}),
      rows("SELECT CUST_ID, AGE, INCOME FROM XF_FBIN_OUT WHERE CUST_ID IN (1, 5) ORDER BY CUST_ID"));
    // The output is written as a table, not as a view.
    assertEquals(Arrays.asList(new Object[] {Arrays.asList("TABLE")}),
      rows("SELECT OBJECT_TYPE FROM USER_OBJECTS WHERE OBJECT_NAME = 'XF_FBIN_OUT'"));
  }

  @Test
  void binningTaskBinsMixedCaseColumnsUnderTheirOwnNames() throws Exception {
    // "Score" and "Kind" are quoted, so their names keep their lower-case letters.
    JdmTestSupport.sql(conn, "CREATE TABLE XF_MC (ID NUMBER, \"Score\" NUMBER, \"Kind\" VARCHAR2(8))",
      "INSERT INTO XF_MC VALUES (1, 10, 'a'), (2, 20, 'b'), (3, 30, 'a'), (4, 40, 'a')");
    OraBinningTransform bin = xforms.createBinningTransform(new Integer(2), new Integer(1),
        OraCategoricalBinningType.top_n, OraNumericalBinningType.equi_width);
    bin.setTransformInputData("XF_MC");
    bin.setTransformOutputData("XF_MC_OUT");
    bin.setExcludeColumnList(new String[] {"ID"});
    run("XF_MC_TASK", bin);
    // The width is (40 - 10) / 2 = 15, giving bounds 10, 25 and 40. Each row stores an upper bound
    // with its bin, and the lowest bound 10 carries a null bin; the column name stays mixed case.
    assertEquals(Arrays.asList(new Object[] {Arrays.asList("Score", "10", null), Arrays.asList("Score", "25", "1"),
                                             Arrays.asList("Score", "40", "2")}),
      rows("SELECT COL, VAL, BIN FROM XF_MC_TASK_BIN_NUM ORDER BY VAL"));
    // 'a' is the top category (3 of 4 rows) and the only one kept with a single bin.
    assertEquals(Arrays.asList(new Object[] {Arrays.asList("Kind", "a", "1")}),
      rows("SELECT COL, VAL, BIN FROM XF_MC_TASK_BIN_CAT"));
  }

  /**
   * Formats one attribute's bins as "NAME [id lower upper, ...]", for example "AGE [1 22.0 31.0,
   * ...]" with the bounds printed as doubles, so a whole attribute compares in one string.
   */
  private static String numerical(OraAttributeBins attrBins) {
    OraNumericalBin[] bins = ((OraNumericalAttributeBins) attrBins).getBins();
    StringBuffer s = new StringBuffer(attrBins.getAttributeName() + " [");
    for (int i = 0; i < bins.length; i++)
      s.append(i == 0 ? "" : ", ").append(bins[i].getBinID() + " " + bins[i].getLowerBound() + " " +
                                           bins[i].getUpperBound());
    return s.append("]").toString();
  }

  @Test
  void expressionSequenceOverAGivenTableSavesRunsAndComesBackWithItsExpressions() throws Exception {
    // The expression table is created first, with the columns the transform fills, and its name is
    // then passed to createExpressionTransform.
    JdmTestSupport.sql(conn, "CREATE TABLE XF_MY_EXPR (ATTRIBUTE_NAME VARCHAR2(30), ATTRIBUTE_SUBNAME " +
      "VARCHAR2(4000), EXPRESSION CLOB, REVERSE_EXPRESSION CLOB, ATTRIBUTE_SPEC VARCHAR2(4000))");
    OraExpressionTransform expr = xforms.createExpressionTransform("XF_MY_EXPR");
    // The null third argument means no reverse expression.
    expr.addAttributeExpression("AGE", "AGE * 10", null);
    expr.addAttributeExpression("BUYER", "LOWER(BUYER)", null);
    // The sequence runs over XF_CUST with the expression transform alone and is saved with replace
    // set to false.
    conn.saveObject("XF_EXPR_SEQ", xforms.createTransformationSequence("XF_CUST", expr, "XF_EXPR_SEQ_OUT"), false);

    OraTransformationTask task = tasks.create("XF_EXPR_SEQ", true);
    conn.saveObject("XF_EXPR_SEQ_TASK", task, true);
    assertEquals(ExecutionState.success, conn.execute("XF_EXPR_SEQ_TASK").waitForCompletion(60).getState());
    // Customer 1's AGE 25 becomes 250 and NO becomes no; customer 2's 41 becomes 410.
    assertEquals(Arrays.asList(new Object[] {Arrays.asList("1", "250", "no"), Arrays.asList("2", "410", "yes")}),
      rows("SELECT CUST_ID, AGE, BUYER FROM XF_EXPR_SEQ_OUT WHERE CUST_ID IN (1, 2) ORDER BY CUST_ID"));

    OraExpressionTransform back = ((OraTransformationSequence)
      conn.retrieveObject("XF_EXPR_SEQ", OraNamedObject.transformationSequence)).getExpressionTransform();
    Map map = back.getAttributeExpressionMap();
    // Keys come back in the order the expressions were added.
    assertEquals(Arrays.asList("AGE", "BUYER"), new ArrayList(map.keySet()));
    assertEquals("LOWER(BUYER)",
                 ((OraExpressionTransform.OraExpressionElement) map.get("BUYER")).getExpression());
  }

  @Test
  void textTaskCountsTheTermsOfEachColumnAndIsRetrievedWithItsColumns() throws Exception {
    // Document 1's title repeats red with different capitals and punctuation; document 2's BODY is
    // NULL.
    JdmTestSupport.sql(conn, "CREATE TABLE XF_DOCS (DOC_ID NUMBER, TITLE VARCHAR2(40), BODY CLOB)",
      "INSERT INTO XF_DOCS VALUES (1, 'Red pump, red valve.', 'Pump 7 leaks'), (2, 'Blue valve', NULL)");
    OraTextTransformFactory factory = (OraTextTransformFactory)
      conn.getFactory("oracle.dmt.jdm.transform.text.OraTextTransform");
    // Each text column gets its own feature table, matched by position in the two arrays.
    run("XF_TEXT_TASK", factory.create("XF_DOCS", "XF_TEXT_OUT", "DOC_ID", new String[] {"TITLE", "BODY"},
                                       new String[] {"XF_TITLE_FEAT", "XF_BODY_FEAT"}));
    // Terms are lower-cased and stripped of punctuation, and feature ids follow the alphabetical
    // order of the terms: blue, pump, red, valve.
    assertEquals(Arrays.asList(new Object[] {Arrays.asList("1", "blue"), Arrays.asList("2", "pump"),
                                             Arrays.asList("3", "red"), Arrays.asList("4", "valve")}),
      rows("SELECT FEATURE_ID, TERM FROM XF_TITLE_FEAT ORDER BY FEATURE_ID"));
    // Only document 1 has a body, giving 7, leaks and pump; the NULL body adds no term.
    assertEquals(Arrays.asList(new Object[] {Arrays.asList("1", "7"), Arrays.asList("2", "leaks"),
                                             Arrays.asList("3", "pump")}),
      rows("SELECT FEATURE_ID, TERM FROM XF_BODY_FEAT ORDER BY FEATURE_ID"));
    // Each row is one document, column and term with the term's count; document 1's title holds
    // red twice (feature 3, value 2).
    assertEquals(Arrays.asList(new Object[] {
        Arrays.asList("1", "BODY", "1", "1"), Arrays.asList("1", "BODY", "2", "1"), Arrays.asList("1", "BODY", "3", "1"),
        Arrays.asList("1", "TITLE", "2", "1"), Arrays.asList("1", "TITLE", "3", "2"), Arrays.asList("1", "TITLE", "4", "1"),
        Arrays.asList("2", "TITLE", "1", "1"), Arrays.asList("2", "TITLE", "4", "1")}),
      rows("SELECT DOC_ID, ATTRIBUTE_NAME, FEATURE_ID, \"VALUE\" FROM XF_TEXT_OUT ORDER BY 1, 2, 3"));

    // existing feature tables keep their terms; other words are dropped
    JdmTestSupport.sql(conn, "CREATE TABLE XF_DOCS2 (DOC_ID NUMBER, TITLE VARCHAR2(40), BODY CLOB)",
      "INSERT INTO XF_DOCS2 VALUES (3, 'RED-RED green', 'dry')");
    // Uses the same feature table names as the first run, and those tables now exist.
    run("XF_TEXT2_TASK", factory.create("XF_DOCS2", "XF_TEXT2_OUT", "DOC_ID", new String[] {"TITLE", "BODY"},
                                        new String[] {"XF_TITLE_FEAT", "XF_BODY_FEAT"}));
    // RED-RED gives red twice, kept as feature 3 with count 2; green and the body's dry are not in
    // the tables and give no rows.
    assertEquals(Arrays.asList(new Object[] {Arrays.asList("3", "TITLE", "3", "2")}),
      rows("SELECT DOC_ID, ATTRIBUTE_NAME, FEATURE_ID, \"VALUE\" FROM XF_TEXT2_OUT"));
    // The title table still holds only the four terms of the first run.
    assertEquals(4, rows("SELECT TERM FROM XF_TITLE_FEAT").size());

    OraTextTransform back = (OraTextTransform) ((OraTransformationTask)
      conn.retrieveObject("XF_TEXT_TASK", NamedObject.task)).getTransformation();
    assertEquals(Arrays.asList("TITLE", "BODY"), Arrays.asList(back.getTextColumnNames()));
    assertEquals(Arrays.asList("XF_TITLE_FEAT", "XF_BODY_FEAT"), Arrays.asList(back.getFeatureTables()));
  }

  @Test
  void retrievedTransformationTaskRebuildsItsTransformFromTheJobArguments() throws Exception {
    // A z-score normalization with its results rounded to 3 digits.
    OraNormalizeTransform norm = xforms.createNormalizeTransform(OraNormalizeType.z_Score, new Integer(3));
    norm.setTransformInputData("XF_CUST");
    norm.setTransformOutputData("XF_ZNORM_OUT");
    run("XF_ZNORM_TASK", norm);

    OraTransformationTask task = (OraTransformationTask) conn.retrieveObject("XF_ZNORM_TASK",
        NamedObject.task);
    OraNormalizeTransform back = (OraNormalizeTransform) task.getTransformation();
    // The definition table, input and output names come back from the retrieved task.
    assertEquals("XF_ZNORM_TASK_NORM", back.getNormalizationDefinitionTable());
    assertEquals("XF_CUST", back.getTransformInputData());
    assertEquals("XF_ZNORM_OUT", back.getTransformOutputData());
    // AGE: mean 35.1667, sample standard deviation 13.1061, to 3 digits
    assertEquals(35.2, back.getShift("AGE"), 0);
    assertEquals(13.1, back.getScale("AGE"), 0);
  }

  @Test
  void sequenceOfTwoTransformsSavesIsListedRetrievesRunsAndRemoves() throws Exception {
    // A normalization definition supplied in advance: AGE shifted by 20 and scaled by 10, with ATT
    // left NULL.
    JdmTestSupport.sql(conn, "CREATE TABLE XF_NDEF (COL VARCHAR2(30), ATT VARCHAR2(4000), SHIFT NUMBER, SCALE NUMBER)",
                       "INSERT INTO XF_NDEF VALUES ('AGE', NULL, 20, 10)");
    // Explicit bins for INCOME: LOW from 0 to 40000 and HIGH from 40000 to 100000.
    OraNumericalAttributeBinsImpl income = new OraNumericalAttributeBinsImpl("INCOME");
    income.addBin(new OraNumericalBin("LOW", 0, 40000));
    income.addBin(new OraNumericalBin("HIGH", 40000, 100000));
    List list = new ArrayList();
    list.add(xforms.createNormalizeTransform("XF_NDEF"));
    list.add(xforms.createBinningTransform(new OraAttributeBins[] {income}));
    // The transforms apply in list order over XF_CUST and write XF_SEQ_OUT.
    OraTransformationSequence seq = xforms.createTransformationSequence("XF_CUST", list, "XF_SEQ_OUT");
    ((OraMiningObject) seq).setDescription("norm and bins");
    // After this save with replace set to false, the listing holds only this sequence.
    conn.saveObject("XF_SEQ", seq, false);
    assertEquals(Arrays.asList("XF_SEQ"),
                 new ArrayList(conn.getObjectNames(OraNamedObject.transformationSequence)));
    // A listing with a start date one hour back and no end date also finds the sequence.
    assertEquals(Arrays.asList("XF_SEQ"), new ArrayList(conn.getObjectNames(
      new Date(System.currentTimeMillis() - 3600000), null, OraNamedObject.transformationSequence)));

    OraTransformationSequence back = (OraTransformationSequence)
      conn.retrieveObject("XF_SEQ", OraNamedObject.transformationSequence);
    assertEquals("XF_SEQ", back.getName());
    assertEquals("norm and bins", ((OraMiningObject) back).getDescription());
    List xformsBack = back.getTransformations();
    assertEquals(2, xformsBack.size());
    // The retrieved normalize transform still points at the table it was given.
    assertEquals("XF_NDEF", ((OraNormalizeTransform) xformsBack.get(0)).getNormalizationDefinitionTable());
    assertEquals("INCOME [LOW 0.0 40000.0, HIGH 40000.0 100000.0]",
                 numerical(((OraBinningTransform) xformsBack.get(1)).getBins()[0]));

    OraTransformationTask task = tasks.create("XF_SEQ", true);
    conn.saveObject("XF_SEQ_TASK", task, true);
    assertEquals(ExecutionState.success, conn.execute("XF_SEQ_TASK").waitForCompletion(60).getState());
    // AGE becomes (25 - 20) / 10 = 0.5 for customer 1 and (58 - 20) / 10 = 3.8 for customer 5;
    // INCOME 30000 is LOW and 90000 is HIGH.
    assertEquals(Arrays.asList(new Object[] {Arrays.asList("1", "0.5", "LOW"), Arrays.asList("5", "3.8", "HIGH")}),
      rows("SELECT CUST_ID, AGE, INCOME FROM XF_SEQ_OUT WHERE CUST_ID IN (1, 5) ORDER BY CUST_ID"));
    // a task on the sequence program is listed as a transformation task
    assertTrue(conn.getObjectNames(null, null, NamedObject.task, OraMiningTask.transformTask).contains("XF_SEQ_TASK"));
    // The ResultSet form of the listing, in which MINOR_TYPE_1 names the kind of task.
    ResultSet listed = conn.getObjectNames(null, NamedObject.task, "XF_SEQ_TASK", OraMiningTask.transformTask, null);
    assertTrue(listed.next());
    assertEquals("transformTask", listed.getString("MINOR_TYPE_1"));
    listed.close();

    conn.removeObject("XF_SEQ", OraNamedObject.transformationSequence);
    assertFalse(conn.doesObjectExist("XF_SEQ", OraNamedObject.transformationSequence));
    assertTrue(conn.getObjectNames(OraNamedObject.transformationSequence).isEmpty());
    assertTrue(rows("SELECT TABLE_NAME FROM ALL_TABLES WHERE TABLE_NAME IN " +
                    "('XF_SEQ', 'XF_SEQ_BIN_NUM', 'XF_SEQ_BIN_CAT')").isEmpty(),
               "the tables the sequence names go with it");
  }

  @Test
  void sequenceOfComputedTransformsComputesEachOverThePreviousOutput() throws Exception {
    List list = new ArrayList();
    // Clip, normalize and bin are each computed over the previous step's output, not over XF_X.
    list.add(xforms.createClippingTransform(OraClippingType.winsorize, 0.2));
    list.add(xforms.createNormalizeTransform(OraNormalizeType.min_max, new Integer(6)));
    list.add(xforms.createBinningTransform(new Integer(4), new Integer(2), OraCategoricalBinningType.top_n,
                                           OraNumericalBinningType.equi_width));
    conn.saveObject("XF_SEQ3", xforms.createTransformationSequence("XF_X", list, "XF_SEQ3_OUT"), false);
    conn.saveObject("XF_SEQ3_TASK", tasks.create("XF_SEQ3", false), true);
    // Clipping moves 10 to 12 and 26 and 200 to 24. Normalizing by (x - 12) / 12 then gives 0, 0,
    // 1/6, 1/3, 1/2, 2/3, 5/6, 1, 1, 1, so bins 1 to 4 hold 3, 2, 1 and 4 rows.
    assertEquals(ExecutionState.success, conn.execute("XF_SEQ3_TASK").waitForCompletion(60).getState());
    // X clipped to 12..24, scaled to 0..1, in 4 bins of width 0.25; COLOR: Red (4 times) in bin 1,
    // Blue (3 times, before Green) in bin 2, Green in none
    assertEquals(Arrays.asList(new Object[] {Arrays.asList("1", "3"), Arrays.asList("2", "2"),
                                             Arrays.asList("3", "1"), Arrays.asList("4", "4")}),
      rows("SELECT X, COUNT(*) FROM XF_SEQ3_OUT GROUP BY X ORDER BY X"));
    // Green's three rows get no bin and come back null.
    assertEquals(Arrays.asList(new Object[] {Arrays.asList(null, "3"), Arrays.asList("1", "4"),
                                             Arrays.asList("2", "3")}),
      rows("SELECT COLOR, COUNT(*) FROM XF_SEQ3_OUT GROUP BY COLOR ORDER BY COLOR"));
  }

  @Test
  void quantileBinningInASequenceGivesTheBinsOfTheSingleTask() throws Exception {
    // With eight values, the 4 quantile bins hold 2 values each.
    JdmTestSupport.sql(conn, "CREATE TABLE XF_GQ (ID NUMBER, X NUMBER)",
                       "INSERT INTO XF_GQ VALUES (1, 3), (2, 9), (3, 1), (4, 7), (5, 5), (6, 11), (7, 2), (8, 8)");
    OraBinningTransform bin = xforms.createBinningTransform(new Integer(4), new Integer(2),
        OraCategoricalBinningType.top_n, OraNumericalBinningType.quantile);
    bin.setExcludeColumnList(new String[] {"ID"});
    // A sequence holding this single binning transform, whose bins are compared with those of a
    // plain binning task.
    conn.saveObject("XF_QSEQ", xforms.createTransformationSequence("XF_GQ", Arrays.asList(new Object[] {bin}),
                                                                   "XF_QSEQ_OUT"), false);
    conn.saveObject("XF_QSEQ_TASK", tasks.create("XF_QSEQ", false), true);
    ExecutionStatus status = conn.execute("XF_QSEQ_TASK").waitForCompletion(60);
    // ID 1's X of 3 falls in the second pair and gets bin 2, and ID 6's 11 falls in the last pair
    // and gets bin 4.
    assertEquals(ExecutionState.success, status.getState(), status.getDescription());
    // X sorted 1 2 | 3 5 | 7 8 | 9 11
    assertEquals(Arrays.asList(new Object[] {Arrays.asList("1", "2"), Arrays.asList("2", "4"), Arrays.asList("3", "1"),
        Arrays.asList("4", "3"), Arrays.asList("5", "2"), Arrays.asList("6", "4"), Arrays.asList("7", "1"),
        Arrays.asList("8", "3")}),
      rows("SELECT ID, X FROM XF_QSEQ_OUT ORDER BY ID"));
  }

  @Test
  void expressionTaskWithAQuotedNameKeepsItsTableInsideTheQuotes() throws Exception {
    // The no-argument form; input and output are set through setters below.
    OraExpressionTransform expr = xforms.createExpressionTransform();
    expr.addAttributeExpression("X", "X + 1", null);
    expr.setTransformInputData("XF_X");
    expr.setTransformOutputData("XF_QEXPR_OUT");
    // The quoted mixed-case task name carries into its expression table, which is named inside the
    // quotes as "XfQExpr_EXPR".
    run("\"XfQExpr\"", expr);
    assertEquals(Arrays.asList(new Object[] {Arrays.asList("X")}),
      rows("SELECT ATTRIBUTE_NAME FROM \"XfQExpr_EXPR\""));
    // X + 1 turns 10 and 12 into 11 and 13, the only outputs below 15.
    assertEquals(Arrays.asList(new Object[] {Arrays.asList("11"), Arrays.asList("13")}),
      rows("SELECT X FROM XF_QEXPR_OUT WHERE X < 15 ORDER BY X"));
  }

  @Test
  void expressionTaskAppliesItsExpressions() throws Exception {
    OraExpressionTransform expr = xforms.createExpressionTransform();
    // The third argument is the reverse expression, X / 10, which undoes X * 10.
    expr.addAttributeExpression("X", "X * 10", "X / 10");
    expr.addAttributeExpression("COLOR", "LOWER(COLOR)", null);
    expr.setTransformInputData("XF_X");
    expr.setTransformOutputData("XF_EXPR_OUT");
    run("XF_EXPR_TASK", expr);
    // 10, 12 and 200 become 100, 120 and 2000, and the colours are lower-cased.
    assertEquals(Arrays.asList(new Object[] {Arrays.asList("100", "red"), Arrays.asList("120", "blue"),
                                             Arrays.asList("2000", "red")}),
      rows("SELECT X, COLOR FROM XF_EXPR_OUT WHERE X IN (100, 120, 2000) ORDER BY X"));
  }
}
