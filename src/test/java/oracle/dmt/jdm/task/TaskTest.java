/*
 * Runs mining tasks end to end over one shared database connection. Each test gets a factory by
 * its interface name, creates a task, saves it under a name, executes it and waits up to 60
 * seconds for an ExecutionStatus. It then checks the objects, tables or record values the run
 * left. buildModel must run first: it creates the CUSTOMERS table, the CUST_PDS data set, the
 * NB_SETTINGS and NB_APPLY_SETTINGS objects and the NB_MODEL model built by the saved NB_BUILD
 * task, and later tests read all of these by name. The export test renames NB_MODEL and puts it
 * back in a finally block so the other tests still find it.
 */
package oracle.dmt.jdm.task;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import javax.datamining.ExecutionHandle;
import javax.datamining.ExecutionState;
import javax.datamining.ExecutionStatus;
import javax.datamining.JDMException;
import javax.datamining.JDMIllegalArgumentException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningFunction;
import javax.datamining.NamedObject;
import javax.datamining.algorithm.naivebayes.NaiveBayesSettingsFactory;
import javax.datamining.algorithm.tree.TreeSettingsFactory;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.PhysicalAttributeFactory;
import javax.datamining.data.PhysicalAttributeRole;
import javax.datamining.data.PhysicalDataSet;
import javax.datamining.data.PhysicalDataSetFactory;
import javax.datamining.data.SignatureAttribute;
import javax.datamining.supervised.classification.ClassificationApplyContent;
import javax.datamining.supervised.classification.ClassificationApplySettingsFactory;
import javax.datamining.supervised.classification.ClassificationSettings;
import javax.datamining.supervised.classification.ClassificationSettingsFactory;
import javax.datamining.supervised.classification.ClassificationTestMetricOption;
import javax.datamining.supervised.classification.ClassificationTestTaskFactory;
import javax.datamining.task.BuildTaskFactory;
import javax.datamining.task.apply.DataSetApplyTaskFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.dmt.jdm.JdmTestSupport;
import oracle.dmt.jdm.algorithm.tree.OraTreeSettings;
import oracle.dmt.jdm.data.OraPhysicalDataRecord;
import oracle.dmt.jdm.data.OraPhysicalDataRecordFactory;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.scheduler.OraProgramJob;
import oracle.dmt.jdm.supervised.classification.OraClassificationApplySettings;
import oracle.dmt.jdm.supervised.classification.OraClassificationModel;
import oracle.dmt.jdm.supervised.classification.OraClassificationTestMetrics;
import oracle.dmt.jdm.supervised.classification.OraClassificationTestMetricsTask;
import oracle.dmt.jdm.supervised.classification.OraClassificationTestMetricsTaskFactory;
import oracle.dmt.jdm.supervised.classification.OraClassificationTestTask;
import oracle.dmt.jdm.supervised.classification.OraReceiverOperatingCharacterics;
import oracle.dmt.jdm.task.apply.OraDataSetApplyTask;
import oracle.dmt.jdm.task.apply.OraRecordApplyTask;
import oracle.dmt.jdm.task.apply.OraRecordApplyTaskFactory;

/**
 * Tasks and their execution on the stand-in scheduler: build, data-set and record apply,
 * classification test, export and import, explain, detect and predict; saved tasks listed and
 * retrieved; execution handles and failed runs. One naive Bayes model, built once, serves them all.
 */
public class TaskTest {
  /**
   * Set once by buildModel and used by every test and helper; objects saved through it stay in the
   * schema for the tests that run later.
   */
  private static OraConnection conn;

  @BeforeAll
  static void buildModel() throws Exception {
    conn = JdmTestSupport.connect("TaskTest");
    // The tests rely on this table holding customers 1 to 6 with CUST_ID, AGE, INCOME and BUYER
    // columns, BUYER taking the categories NO and YES.
    JdmTestSupport.customers(conn, "CUSTOMERS");
    savePds("CUST_PDS", "CUSTOMERS");

    // Naive Bayes settings predicting BUYER, saved with replace set to true so an object already
    // stored under NB_SETTINGS is overwritten.
    ClassificationSettings settings = ((ClassificationSettingsFactory)
      conn.getFactory("javax.datamining.supervised.classification.ClassificationSettings")).create();
    settings.setAlgorithmSettings(((NaiveBayesSettingsFactory)
      conn.getFactory("javax.datamining.algorithm.naivebayes.NaiveBayesSettings")).create());
    settings.setTargetAttributeName("BUYER");
    conn.saveObject("NB_SETTINGS", settings, true);

    // The build task is saved under NB_BUILD before running because it is executed by name; the
    // model records that name, and later tests retrieve the task and rerun it.
    conn.saveObject("NB_BUILD", buildFactory().create("CUST_PDS", "NB_SETTINGS", "NB_MODEL"), true);
    // If the build does not reach success within 60 seconds, set-up fails and so does every test
    // that reads NB_MODEL.
    assertEquals(ExecutionState.success, conn.execute("NB_BUILD").waitForCompletion(60).getState());

    // Default classification apply settings, shared by the apply tests and the saved-task tests.
    conn.saveObject("NB_APPLY_SETTINGS", ((ClassificationApplySettingsFactory)
      conn.getFactory("javax.datamining.supervised.classification.ClassificationApplySettings")).create(), true);
  }

  /**
   * The factory's second argument true imports the table's column metadata, so the table must
   * exist when this runs. The imported CUST_ID is then swapped for an integer attribute in the
   * caseId role, so builds and applies treat it as the row key; the signature test shows it stays
   * out of the model signature.
   */
  private static void savePds(String name, String table) throws Exception {
    PhysicalDataSet pds = ((PhysicalDataSetFactory)
      conn.getFactory("javax.datamining.data.PhysicalDataSet")).create(table, true);
    pds.removeAttribute("CUST_ID");
    pds.addAttribute(((PhysicalAttributeFactory) conn.getFactory("javax.datamining.data.PhysicalAttribute"))
      .create("CUST_ID", AttributeDataType.integerType, PhysicalAttributeRole.caseId));
    conn.saveObject(name, pds, true);
  }

  /**
   * Looks up the build-task factory by its JDM interface name on each call.
   */
  private static BuildTaskFactory buildFactory() throws JDMException {
    return (BuildTaskFactory) conn.getFactory("javax.datamining.task.BuildTask");
  }

  /**
   * Saves the task under taskName, replacing any task already there, executes it by that name and
   * waits up to 60 seconds. The returned status may be error, so callers check its state and pass
   * its description as the failure message.
   */
  private static ExecutionStatus run(String taskName, javax.datamining.base.Task task) throws Exception {
    conn.saveObject(taskName, task, true);
    return conn.execute(taskName).waitForCompletion(60);
  }

  /**
   * Returns the first column of each row as the JDBC driver gives it, so numbers may come back as
   * a Number type other than Integer (see toInts). Closing the statement in the finally block also
   * closes its result set.
   */
  private static List rows(String sql) throws Exception {
    Statement stmt = conn.getDatabaseConnection().createStatement();
    try {
      ResultSet rs = stmt.executeQuery(sql);
      List rows = new ArrayList();
      while (rs.next())
        rows.add(rs.getObject(1));
      return rows;
    } finally {
      stmt.close();
    }
  }

  /**
   * Gives column names in table order, read from the metadata of an unfiltered query; the table
   * name goes into the SQL as written, so it must be a valid identifier.
   */
  private static List columns(String table) throws Exception {
    Statement stmt = conn.getDatabaseConnection().createStatement();
    try {
      ResultSetMetaData meta = stmt.executeQuery("SELECT * FROM " + table).getMetaData();
      List names = new ArrayList();
      for (int i = 1; i <= meta.getColumnCount(); i++)
        names.add(meta.getColumnName(i));
      return names;
    } finally {
      stmt.close();
    }
  }

  // ------------------------------------------------------------------ build

  @Test
  public void buildTaskRegistersModelWithSignatureSettingsTargetAndTask() throws Exception {
    // NB_MODEL was built in buildModel, so this test only reads what that build stored.
    OraClassificationModel model = (OraClassificationModel) conn.retrieveObject("NB_MODEL", NamedObject.model);
    assertEquals(MiningFunction.classification, model.getMiningFunction());
    assertEquals(MiningAlgorithm.naiveBayes, model.getMiningAlgorithm());
    assertEquals("BUYER", model.getTargetAttributeName());
    // the signature holds the attributes an apply reads: neither the case id nor the target
    List names = new ArrayList();
    for (Object attr : model.getSignature().getAttributes())
      names.add(((SignatureAttribute) attr).getName());
    // Order matters: AGE comes before INCOME, the order in which the signature returns its
    // attributes.
    assertEquals(Arrays.asList("AGE", "INCOME"), names);
    ClassificationSettings settings = (ClassificationSettings) model.getBuildSettings();
    assertEquals("BUYER", settings.getTargetAttributeName());
    assertEquals(MiningAlgorithm.naiveBayes, settings.getAlgorithmSettings().getMiningAlgorithm());
    // the saved build task whose job built the model
    assertEquals("NB_BUILD", model.getTaskIdentifier());
  }

  @Test
  public void buildOfMissingTableFailsWithTheReason() throws Exception {
    // The data set is saved while GONE still exists, since savePds reads its columns; dropping the
    // table afterwards leaves a saved data set that names a missing table.
    JdmTestSupport.sql(conn, "CREATE TABLE GONE AS SELECT * FROM CUSTOMERS");
    savePds("GONE_PDS", "GONE");
    JdmTestSupport.sql(conn, "DROP TABLE GONE");
    // executed as an object: saved under a generated job name and waited for
    ExecutionStatus status = conn.execute(buildFactory().create("GONE_PDS", "NB_SETTINGS", "GONE_MODEL"), 60L);
    // The failed run reports error rather than throwing, its description names the missing table,
    // and no partial GONE_MODEL is left behind.
    assertEquals(ExecutionState.error, status.getState());
    assertTrue(status.getDescription().contains("GONE"), status.getDescription());
    assertFalse(conn.doesObjectExist("GONE_MODEL", NamedObject.model));
  }

  @Test
  public void buildUsesTheSettingsNamedBySetter() throws Exception {
    ClassificationSettings settings = ((ClassificationSettingsFactory)
      conn.getFactory("javax.datamining.supervised.classification.ClassificationSettings")).create();
    settings.setAlgorithmSettings((OraTreeSettings) ((TreeSettingsFactory)
      conn.getFactory("javax.datamining.algorithm.tree.TreeSettings")).create());
    settings.setTargetAttributeName("BUYER");
    conn.saveObject("DT_SETTINGS", settings, true);
    // The factory is given NB_SETTINGS and the setter then replaces that name; since NB_SETTINGS
    // holds naive Bayes, a decision-tree model proves the build read DT_SETTINGS.
    OraBuildTask build = (OraBuildTask) buildFactory().create("CUST_PDS", "NB_SETTINGS", "DT_MODEL");
    build.setBuildSettingsName("DT_SETTINGS");
    assertEquals(ExecutionState.success, run("DT_BUILD", build).getState());
    assertEquals(MiningAlgorithm.decisionTree,
                 ((OraClassificationModel) conn.retrieveObject("DT_MODEL", NamedObject.model)).getMiningAlgorithm());
  }

  // ------------------------------------------------------------------ apply

  @Test
  public void dataSetApplyWritesCaseIdsAndPredictionColumns() throws Exception {
    DataSetApplyTaskFactory factory = (DataSetApplyTaskFactory)
      conn.getFactory("javax.datamining.task.apply.DataSetApplyTask");
    // Output goes to NB_APPLY_OUT under the default apply settings; the job's description becomes
    // the failure message if it does not succeed.
    ExecutionStatus status = run("NB_APPLY",
      factory.create("CUST_PDS", "NB_MODEL", "NB_APPLY_SETTINGS", "NB_APPLY_OUT"));
    assertEquals(ExecutionState.success, status.getState(), status.getDescription());
    // The default settings give one prediction column and one probability column besides the case
    // id.
    assertEquals(Arrays.asList("CUST_ID", "PREDICTION", "PROBABILITY"), columns("NB_APPLY_OUT"));
    // Each of the six customers gets one output row; the values pass through toInts because the
    // driver's numeric type for CUST_ID need not be Integer.
    assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6),
                 toInts(rows("SELECT CUST_ID FROM NB_APPLY_OUT ORDER BY CUST_ID")));
  }

  /**
   * Turns each value into its int value, so a BigDecimal 3 becomes Integer 3 and the list equals
   * Arrays.asList of int literals; a null value throws a NullPointerException at intValue.
   */
  private static List toInts(List values) {
    List ints = new ArrayList();
    for (Object v : values)
      ints.add(((Number) v).intValue());
    return ints;
  }

  @Test
  public void recordApplyFillsTheRecordWithThePredictionColumns() throws Exception {
    OraPhysicalDataRecord record = (OraPhysicalDataRecord) ((OraPhysicalDataRecordFactory)
      conn.getFactory("javax.datamining.data.PhysicalDataRecord")).create(null);
    // Only the two signature attributes are set; the record carries no case id and no target.
    record.setValue("AGE", 33);
    record.setValue("INCOME", 40000);
    OraRecordApplyTask task = (OraRecordApplyTask) ((OraRecordApplyTaskFactory)
      conn.getFactory("javax.datamining.task.apply.RecordApplyTask"))
      .create(record, "NB_MODEL", "NB_APPLY_SETTINGS");
    // The task object is executed directly and waited for, without being saved by name first.
    ExecutionStatus status = conn.execute(task, 60L);
    assertEquals(ExecutionState.success, status.getState());
    // The apply writes its results into the input record itself rather than into a new one.
    assertSame(record, task.getOutputRecord());
    // the default settings map the prediction set, its rows numbered
    assertTrue(record.getAttributeNames().containsAll(Arrays.asList("PREDICTION1", "PROBABILITY1")),
               record.getAttributeNames().toString());
    // a row per target category, the engine's values null
    assertEquals(new HashSet(Arrays.asList("NO", "YES")),
                 new HashSet(Arrays.asList(record.getValue("PREDICTION1"), record.getValue("PREDICTION2"))));
    assertFalse(record.getAttributeNames().contains("PREDICTION3"));
    assertNull(record.getValue("PROBABILITY1"));
  }

  @Test
  public void recordApplyByCategoryGivesTheCategoryLiteral() throws Exception {
    OraClassificationApplySettings settings = newApplySettings();
    // Maps the predicted category and the probability of category NO to the fields CAT_N and
    // PROB_N, instead of the numbered default names.
    settings.mapByCategory(ClassificationApplyContent.predictedCategory, "NO", "CAT_N");
    settings.mapByCategory(ClassificationApplyContent.probability, "NO", "PROB_N");
    conn.saveObject("NB_BY_CATEGORY", settings, true);
    OraPhysicalDataRecord record = (OraPhysicalDataRecord) ((OraPhysicalDataRecordFactory)
      conn.getFactory("javax.datamining.data.PhysicalDataRecord")).create(null);
    // INCOME is left unset, and the apply still succeeds with AGE alone.
    record.setValue("AGE", 33);
    OraRecordApplyTask task = (OraRecordApplyTask) ((OraRecordApplyTaskFactory)
      conn.getFactory("javax.datamining.task.apply.RecordApplyTask"))
      .create(record, "NB_MODEL", "NB_BY_CATEGORY");
    assertEquals(ExecutionState.success, conn.execute(task, 60L).getState());
    // A by-category predicted-category field holds that category's own value, here NO.
    assertEquals("NO", record.getValue("CAT_N"));
    assertNull(record.getValue("PROB_N"));
  }

  @Test
  public void recordApplyOfANumericTargetGivesDoubles() throws Exception {
    // BOUGHT is 1 where BUYER is YES and 0 otherwise, so the target is numeric; INCOME and BUYER
    // are left out of the new table.
    JdmTestSupport.sql(conn, "CREATE TABLE CUST_NUM AS SELECT CUST_ID, AGE, CASE BUYER WHEN 'YES' THEN 1 " +
                       "ELSE 0 END BOUGHT FROM CUSTOMERS");
    savePds("CUST_NUM_PDS", "CUST_NUM");
    ClassificationSettings settings = ((ClassificationSettingsFactory)
      conn.getFactory("javax.datamining.supervised.classification.ClassificationSettings")).create();
    // Unlike NB_SETTINGS, no algorithm settings are set here; only the target is named.
    settings.setTargetAttributeName("BOUGHT");
    conn.saveObject("NUM_SETTINGS", settings, true);
    assertEquals(ExecutionState.success,
                 run("NUM_BUILD", buildFactory().create("CUST_NUM_PDS", "NUM_SETTINGS", "NUM_MODEL")).getState());
    OraPhysicalDataRecord record = (OraPhysicalDataRecord) ((OraPhysicalDataRecordFactory)
      conn.getFactory("javax.datamining.data.PhysicalDataRecord")).create(null);
    record.setValue("AGE", 33);
    OraRecordApplyTask task = (OraRecordApplyTask) ((OraRecordApplyTaskFactory)
      conn.getFactory("javax.datamining.task.apply.RecordApplyTask"))
      .create(record, "NUM_MODEL", "NB_APPLY_SETTINGS");
    ExecutionStatus status = conn.execute(task, 60L);
    assertEquals(ExecutionState.success, status.getState(), status.getDescription());
    // With a numeric target the categories come back as Double 0 and 1, not as the integers stored
    // in BOUGHT. A set is compared because the order of the two prediction rows is not fixed by
    // the test.
    assertEquals(new HashSet(Arrays.asList(new Double(0), new Double(1))),
                 new HashSet(Arrays.asList(record.getValue("PREDICTION1"), record.getValue("PREDICTION2"))));
  }

  // ------------------------------------------------------------------ test task and metrics

  @Test
  public void classificationTestWritesMetricsThatAreRetrieved() throws Exception {
    ClassificationTestTaskFactory factory = (ClassificationTestTaskFactory)
      conn.getFactory("javax.datamining.supervised.classification.ClassificationTestTask");
    // Metrics are written under NB_METRICS and read back as a testMetrics object after the run.
    OraClassificationTestTask test = (OraClassificationTestTask) factory.create("CUST_PDS", "NB_MODEL", "NB_METRICS");
    test.setTestMetricsDescription("april run");
    // Taken one second before the run, as the lower bound for both the creation-date check and the
    // listing of metrics created since.
    Date before = new Date(System.currentTimeMillis() - 1000);
    ExecutionStatus status = run("NB_TEST", test);
    assertEquals(ExecutionState.success, status.getState(), status.getDescription());
    OraClassificationTestMetrics metrics = (OraClassificationTestMetrics)
      conn.retrieveObject("NB_METRICS", NamedObject.testMetrics);
    assertEquals("NB_MODEL", metrics.getModelName());
    // The metrics record the name the test task was saved under by run.
    assertEquals("NB_TEST", metrics.getTaskIdentifier());
    assertEquals("april run", metrics.getDescription());
    assertFalse(metrics.getCreationDate().before(before), metrics.getCreationDate().toString());
    // A start date with a null end lists only metrics created since before; NB_METRICS is the only
    // one at this point, because the quoted run comes later.
    assertEquals(Arrays.asList("NB_METRICS"),
                 new ArrayList(conn.getObjectNames(before, null, NamedObject.testMetrics)));
    // the stand-in's predictions are null: no hit, and a ranking of ties
    assertEquals(0.0, metrics.getAccuracy());
    assertNotNull(metrics.getConfusionMatrix());
    // a value with no area fails, and the plain ROC is still read unfiltered
    assertThrows(RuntimeException.class, () -> metrics.getROC("NO_SUCH_VALUE"));
    // An area of 0.5 is the value for a ranking made only of ties, which the null predictions
    // give.
    assertEquals(0.5, ((OraReceiverOperatingCharacterics) metrics.getROC()).getAreaUnderCurve(), 1e-9);

    // metrics of a quoted mixed-case name find their task too
    assertEquals(ExecutionState.success,
                 run("NB_QUOTED_TEST", factory.create("CUST_PDS", "NB_MODEL", "\"NbMetrics\"")).getState());
    assertEquals("NB_QUOTED_TEST", ((OraClassificationTestMetrics)
      conn.retrieveObject("\"NbMetrics\"", NamedObject.testMetrics)).getTaskIdentifier());
  }

  // ------------------------------------------------------------------ export, import

  @Test
  public void exportedModelIsImportedBack(@TempDir File dir) throws Exception {
    // The dump file lives in JUnit's temporary directory, which is removed after the test.
    String file = new File(dir, "nb_model.dmp").getPath();
    OraExportTask export = (OraExportTask) ((OraExportTaskFactory)
      conn.getFactory("javax.datamining.task.ExportTask")).create();
    // Only NB_MODEL is added to the export.
    export.addObjectName("NB_MODEL", NamedObject.model);
    export.setURI(file);
    assertEquals(ExecutionState.success, run("NB_EXPORT", export).getState());
    // Renamed so the import can recreate NB_MODEL without a name clash, while the original is kept
    // so it can be restored if the import does not produce a model.
    conn.renameObject("NB_MODEL", "NB_MODEL_OLD", NamedObject.model);
    try {
      OraImportTask imp = (OraImportTask) ((OraImportTaskFactory)
        conn.getFactory("javax.datamining.task.ImportTask")).create();
      imp.setURI(file);
      ExecutionStatus status = run("NB_IMPORT", imp);
      assertEquals(ExecutionState.success, status.getState(), status.getDescription());
      OraClassificationModel model = (OraClassificationModel) conn.retrieveObject("NB_MODEL", NamedObject.model);
      assertEquals(MiningAlgorithm.naiveBayes, model.getMiningAlgorithm());
      assertEquals("BUYER", model.getTargetAttributeName());
      // The imported model has two signature attributes (AGE, INCOME) and two target categories
      // (NO, YES), as the exported one had.
      assertEquals(2, model.getSignature().getAttributes().size());
      assertEquals(2, model.getTargetCategorySet().getValues().length);
      assertTrue(conn.doesObjectExist("NB_MODEL_OLD", NamedObject.model));
    } finally {
      // If the import produced NB_MODEL, the old copy is dropped; otherwise the original is
      // renamed back, so later tests find NB_MODEL either way.
      if (conn.doesObjectExist("NB_MODEL", NamedObject.model))
        conn.removeObject("NB_MODEL_OLD", NamedObject.model);
      else
        conn.renameObject("NB_MODEL_OLD", "NB_MODEL", NamedObject.model);
    }
  }

  // ------------------------------------------------------------------ saved tasks

  @Test
  public void savedTasksAreListedAndRetrievedWithTheirArguments() throws Exception {
    OraClassificationTestTask test = (OraClassificationTestTask) ((ClassificationTestTaskFactory)
      conn.getFactory("javax.datamining.supervised.classification.ClassificationTestTask"))
      .create("CUST_PDS", "NB_MODEL", "SAVED_METRICS");
    // Lift is switched off and a quantile count is still set, to check that both survive the save.
    test.computeMetric(ClassificationTestMetricOption.lift, false);
    test.setNumberOfLiftQuantiles(5);
    conn.saveObject("SAVED_TEST", test, true);
    conn.saveObject("SAVED_APPLY", ((DataSetApplyTaskFactory)
      conn.getFactory("javax.datamining.task.apply.DataSetApplyTask"))
      .create("CUST_PDS", "NB_MODEL", "NB_APPLY_SETTINGS", "SAVED_OUT"), true);
    // containsAll is used because other tests save tasks too; the full list becomes the failure
    // message.
    assertTrue(conn.getObjectNames(NamedObject.task).containsAll(
                 Arrays.asList("NB_BUILD", "SAVED_TEST", "SAVED_APPLY")),
               conn.getObjectNames(NamedObject.task).toString());

    // assertInstanceOf checks the retrieved class and returns the object cast to it.
    OraBuildTask build = assertInstanceOf(OraBuildTask.class, conn.retrieveObject("NB_BUILD", NamedObject.task));
    assertEquals("NB_MODEL", build.getModelName());
    assertEquals("CUST_PDS", build.getBuildDataName());
    assertEquals("NB_SETTINGS", build.getBuildSettingsName());

    // the test program's tasks are told apart by their model and function arguments
    test = assertInstanceOf(OraClassificationTestTask.class, conn.retrieveObject("SAVED_TEST", NamedObject.task));
    assertEquals("NB_MODEL", test.getModelName());
    assertEquals("SAVED_METRICS", test.getTestMetricsName());
    // Lift stays off as saved, while ROC, never touched here, reads as on.
    assertFalse(test.computeMetric(ClassificationTestMetricOption.lift));
    assertTrue(test.computeMetric(ClassificationTestMetricOption.receiverOperatingCharacteristics));
    assertEquals(5, test.getNumberOfLiftQuantiles());

    OraDataSetApplyTask apply = assertInstanceOf(OraDataSetApplyTask.class,
                                                 conn.retrieveObject("SAVED_APPLY", NamedObject.task));
    assertEquals("NB_MODEL", apply.getModelName());
    assertEquals("SAVED_OUT", apply.getApplyOutputDestination());
    assertEquals("NB_APPLY_SETTINGS", apply.getApplySettingsName());

    // Saved without running; only the ranking attribute name is checked after retrieval.
    OraClassificationTestMetricsTask metricsTask = (OraClassificationTestMetricsTask)
      ((OraClassificationTestMetricsTaskFactory)
       conn.getFactory("javax.datamining.supervised.classification.ClassificationTestMetricsTask"))
      .create("CUST_PDS", "BUYER", "BUYER", "RANKED_METRICS");
    metricsTask.setPredictionRankingAttrName("INCOME");
    conn.saveObject("SAVED_METRICS_TASK", metricsTask, true);
    metricsTask = assertInstanceOf(OraClassificationTestMetricsTask.class,
                                   conn.retrieveObject("SAVED_METRICS_TASK", NamedObject.task));
    assertEquals("INCOME", metricsTask.getPredictionRankingAttrName());

    // A model's name looked up as a task is not found among tasks, and retrieval throws.
    assertThrows(JDMException.class, () -> conn.retrieveObject("NB_MODEL", NamedObject.task));
  }

  // ------------------------------------------------------------------ program jobs

  @Test
  public void programJobKeepsEveryDigitOfANumericArgument() throws Exception {
    OraProgramJob job = new OraProgramJob("NUM_ARG_JOB", "JDM_TEST_PROGRAM", null);
    // 9007199254740993 is 2 to the 53rd plus 1, which a double cannot hold (it rounds to
    // 9007199254740992). Reading it back exactly as a BigDecimal therefore shows the argument was
    // stored without passing through a double.
    job.addArgument("NUM_QUANTILES", new Long(9007199254740993L), Types.NUMERIC);
    job.saveJob(conn.getDatabaseConnection());
    // ANYDATA.ACCESSNUMBER reads the stored argument as an Oracle NUMBER, which JDBC returns as a
    // BigDecimal.
    assertEquals(Arrays.asList(new BigDecimal("9007199254740993")),
                 rows("SELECT ANYDATA.ACCESSNUMBER(ANYDATA_VALUE) FROM USER_SCHEDULER_JOB_ARGS " +
                      "WHERE JOB_NAME = 'NUM_ARG_JOB'"));
  }

  @Test
  public void retrievedProgramJobIsSavedUnderANewName() throws Exception {
    java.sql.Connection dbConn = conn.getDatabaseConnection();
    OraProgramJob job = new OraProgramJob("STR_ARG_JOB", "JDM_EXPLAIN_PROGRAM", null);
    job.addArgument("DATA_TABLE_NAME", "CUSTOMERS", Types.VARCHAR);
    job.saveJob(dbConn);
    // Reads the saved job back from the scheduler by its name.
    OraProgramJob copy = OraProgramJob.retrieve(dbConn, "STR_ARG_JOB", null);
    assertEquals("JDM_EXPLAIN_PROGRAM", copy.getProgramName());
    // Saving under a new name writes a second job, and the assertion shows its argument rows are
    // copied from the first.
    copy.saveJob(dbConn, "STR_ARG_JOB_COPY");
    // The VARCHAR argument is stored in the VALUE column as the plain string.
    assertEquals(Arrays.asList("CUSTOMERS"),
                 rows("SELECT VALUE FROM USER_SCHEDULER_JOB_ARGS WHERE JOB_NAME = 'STR_ARG_JOB_COPY'"));
  }

  @Test
  public void savedApplyTasksGiveBackTheirMappedSettings() throws Exception {
    OraClassificationApplySettings top = newApplySettings();
    top.mapTopPrediction(ClassificationApplyContent.predictedCategory, "PRED");
    top.mapTopPrediction(ClassificationApplyContent.probability, "PROB");
    top.setSourceDestinationMap(java.util.Collections.singletonMap("AGE", "AGE_OUT"));
    // The settings go through a save, an apply task and retrieval of that task; see
    // savedAndRetrieved.
    OraClassificationApplySettings back = savedAndRetrieved("TOP_APPLY", top);
    // Mapped contents come back in the order they were mapped.
    assertEquals(Arrays.asList(ClassificationApplyContent.predictedCategory,
                               ClassificationApplyContent.probability),
                 Arrays.asList(back.getMappedContents()));
    // A top-prediction mapping has rank 1.
    assertEquals(Integer.valueOf(1), back.getRank("PROB"));

    OraClassificationApplySettings byCategory = newApplySettings();
    byCategory.mapByCategory(ClassificationApplyContent.probability, "YES", "PROB_YES");
    back = savedAndRetrieved("CAT_APPLY", byCategory);
    // A by-category mapping comes back with its category and its destination name.
    assertEquals(Arrays.asList("YES"), Arrays.asList(back.getMappedCategories()));
    assertEquals("PROB_YES", back.getMappedDestinationAttrName("YES", ClassificationApplyContent.probability));
  }

  /**
   * Gives fresh apply settings on each call, so mappings made in one test do not carry into
   * another.
   */
  private static OraClassificationApplySettings newApplySettings() throws Exception {
    return (OraClassificationApplySettings) ((ClassificationApplySettingsFactory)
      conn.getFactory("javax.datamining.supervised.classification.ClassificationApplySettings")).create();
  }

  /** Saves an apply task over the settings and gives back the settings of the retrieved task. */
  private static OraClassificationApplySettings savedAndRetrieved(String task, OraClassificationApplySettings settings)
    throws Exception {
    // Names derive from the task name: TOP_APPLY saves TOP_APPLY_SETTINGS and an apply task
    // writing TOP_APPLY_OUT. The settings are then read through the retrieved task rather than
    // retrieved directly, so the test covers how a saved task finds its settings.
    conn.saveObject(task + "_SETTINGS", settings, true);
    conn.saveObject(task, ((DataSetApplyTaskFactory) conn.getFactory("javax.datamining.task.apply.DataSetApplyTask"))
      .create("CUST_PDS", "NB_MODEL", task + "_SETTINGS", task + "_OUT"), true);
    return (OraClassificationApplySettings) ((OraDataSetApplyTask) conn.retrieveObject(task, NamedObject.task))
      .getApplySettings(MiningFunction.classification);
  }

  // ------------------------------------------------------------------ execution handle

  @Test
  public void executionHandleReportsStatusAndRefusesWhatItCannotDo() throws Exception {
    // Reruns the task saved in buildModel, whose model name is already taken.
    ExecutionHandle handle = conn.execute("NB_BUILD");
    // the model exists now, so the rerun fails, and says why
    ExecutionStatus status = handle.waitForCompletion(60);
    assertEquals(ExecutionState.error, status.getState());
    assertTrue(status.getDescription().contains("NB_MODEL"), status.getDescription());
    // The handle's latest status agrees with the status of the completed wait.
    assertEquals(ExecutionState.error, handle.getLatestStatus().getState());
    // a job that is not running cannot be stopped
    assertThrows(JDMException.class, () -> ((oracle.dmt.jdm.OraExecutionHandle) handle).terminate());
    // A negative timeout is rejected as an illegal argument.
    assertThrows(JDMIllegalArgumentException.class, () -> handle.waitForCompletion(-1));
    // Executing an unknown name throws at once instead of returning a handle with an error status.
    assertThrows(JDMException.class, () -> conn.execute("NO_SUCH_TASK"));
  }

  // ------------------------------------------------------------------ explain, detect

  @Test
  public void explainAndDetectWriteTheirResultTables() throws Exception {
    // Oracle-specific factories are looked up by the Oracle class name instead of a JDM interface
    // name.
    OraExplainTask explain = ((OraExplainTaskFactoryImpl)
      conn.getFactory("oracle.dmt.jdm.task.OraExplainTask")).create();
    explain.setInputData("CUSTOMERS");
    explain.setExplainAttributeName("BUYER");
    explain.setOutputData("EXPLAIN_OUT");
    assertEquals(ExecutionState.success, run("NB_EXPLAIN", explain).getState());
    // The output has one row per column of CUSTOMERS except the explained BUYER; CUST_ID is
    // included.
    assertEquals(Arrays.asList("AGE", "CUST_ID", "INCOME"),
                 rows("SELECT ATTRIBUTE_NAME FROM EXPLAIN_OUT ORDER BY ATTRIBUTE_NAME"));

    OraDetectTask detect = ((OraPredictiveAnalyticsTaskFactoryImpl)
      conn.getFactory("oracle.dmt.jdm.task.OraPredictiveAnalyticsTask")).createDetectTask();
    // The second argument names CUST_ID as the case id column.
    detect.setInputData("CUSTOMERS", "CUST_ID");
    detect.setDetectResultTableName("DETECT_OUT");
    detect.setDetectionRate(0.1);
    detect.setMaximumDescriptionAttributes(2);
    assertEquals(ExecutionState.success, run("NB_DETECT", detect).getState());
    // The result has one row per customer, six in all, at a detection rate of 0.1.
    assertEquals(6, rows("SELECT CUST_ID FROM DETECT_OUT").size());
    // The retrieved task carries the rate it was saved with.
    OraDetectTaskImpl back = (OraDetectTaskImpl) conn.retrieveObject("NB_DETECT", NamedObject.task);
    assertEquals(0.1, back.getDetectionRate(), 1e-9);
  }

  @Test
  public void predictWritesItsResultTableAndIsRetrieved() throws Exception {
    OraPredictTask predict = ((OraPredictiveAnalyticsTaskFactoryImpl)
      conn.getFactory("oracle.dmt.jdm.task.OraPredictiveAnalyticsTask")).createPredictTask();
    predict.setInputData("CUSTOMERS", "CUST_ID");
    predict.setTargetAttributeName("BUYER");
    predict.setOutputData("PREDICT_OUT");
    assertEquals(ExecutionState.success, run("NB_PREDICT", predict).getState());
    // The result has one row per customer, read through toInts for the same numeric-type reason as
    // the data-set apply.
    assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6),
                 toInts(rows("SELECT CUST_ID FROM PREDICT_OUT ORDER BY CUST_ID")));
    // The output has the same three columns as the data-set apply output.
    assertEquals(Arrays.asList("CUST_ID", "PREDICTION", "PROBABILITY"), columns("PREDICT_OUT"));
    // The retrieved task carries its input table, target and output table names.
    OraPredictTaskImpl back = (OraPredictTaskImpl) conn.retrieveObject("NB_PREDICT", NamedObject.task);
    assertEquals("CUSTOMERS", back.getInputData());
    assertEquals("BUYER", back.getTargetAttributeName());
    assertEquals("PREDICT_OUT", back.getOutputData());
  }
}
