/*
 * Example: one short program that starts at OraConnectionFactory and runs the library's jobs on the
 * stand-in database (stubs/). The URL is a setting (-Djdm.url=...); the stand-in dials no address.
 */
import java.sql.Statement;
import java.util.Arrays;

import javax.datamining.ExecutionStatus;
import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningFunction;
import javax.datamining.NamedObject;
import javax.datamining.algorithm.naivebayes.NaiveBayesSettingsFactory;
import javax.datamining.base.Model;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.PhysicalAttributeFactory;
import javax.datamining.data.PhysicalAttributeRole;
import javax.datamining.data.PhysicalDataSet;
import javax.datamining.data.PhysicalDataSetFactory;
import javax.datamining.resource.Connection;
import javax.datamining.resource.ConnectionFactory;
import javax.datamining.resource.ConnectionMetaData;
import javax.datamining.resource.ConnectionSpec;
import javax.datamining.supervised.classification.ClassificationApplySettingsFactory;
import javax.datamining.supervised.classification.ClassificationSettings;
import javax.datamining.supervised.classification.ClassificationSettingsFactory;
import javax.datamining.supervised.classification.ClassificationTestTaskFactory;
import javax.datamining.task.BuildTask;
import javax.datamining.task.BuildTaskFactory;
import javax.datamining.task.ExportTaskFactory;
import javax.datamining.task.ImportTaskFactory;
import javax.datamining.task.apply.DataSetApplyTaskFactory;
import javax.naming.Reference;

import oracle.dmt.jdm.modeldetail.naivebayes.OraNaiveBayesModelDetail;
import oracle.dmt.jdm.resource.OraConnectionFactory;
import oracle.dmt.jdm.resource.OraConnectionFactoryFactory;
import oracle.dmt.jdm.supervised.classification.OraClassificationModel;
import oracle.dmt.jdm.supervised.classification.OraClassificationTestMetrics;
import oracle.dmt.jdm.task.OraExportTask;
import oracle.dmt.jdm.task.OraImportTask;
import oracle.dmt.jdm.task.OraTransformationTaskFactoryImpl;
import oracle.dmt.jdm.transform.OraTransformationFactory;
import oracle.dmt.jdm.transform.normalize.OraNormalizeTransform;
import oracle.dmt.jdm.transform.normalize.OraNormalizeType;
import oracle.jdbc.pool.OracleDataSource;

/**
 * Runs one end-to-end sequence on a single database URL. It first fills a CUSTOMERS table over
 * plain JDBC, then uses the mining connection to save named objects and execute tasks by name.
 * Each task refers to names saved in earlier blocks, so the blocks must run in this order.
 */
public class JdmExample {
  public static void main(String[] args) throws Exception {
    // The jdm.url system property overrides the local default, and both the JDBC setup and the
    // mining connection use this one URL.
    String url = System.getProperty("jdm.url", "jdbc:oracle:thin:@localhost:1521:orcl");

    // A small table of a few rows, made through the same JDBC URL.
    OracleDataSource ds = new OracleDataSource();
    ds.setURL(url);
    ds.setUser("DMUSER");
    ds.setPassword("dmuser");
    // This JDBC connection only creates and fills the table, and it is closed before the mining
    // connection opens.
    java.sql.Connection db = ds.getConnection();
    Statement stmt = db.createStatement();
    // CREATE TABLE throws if CUSTOMERS already exists in the schema, so a second run against the
    // same database stops here.
    stmt.execute("CREATE TABLE CUSTOMERS (CUST_ID NUMBER(10), AGE NUMBER(3), INCOME NUMBER(10,2), BUYER VARCHAR2(3))");
    // Each string is the VALUES list of one row in column order CUST_ID, AGE, INCOME, BUYER. BUYER
    // is the classification target, with three YES rows and three NO rows.
    String[] rows = {"1, 25, 30000, 'NO'", "2, 41, 72000, 'YES'", "3, 35, 51000, 'YES'",
                     "4, 22, 18000, 'NO'", "5, 58, 90000, 'YES'", "6, 30, 26000, 'NO'"};
    // Each row goes in as its own INSERT, six statements in all.
    for (int i = 0; i < rows.length; i++)
      stmt.execute("INSERT INTO CUSTOMERS VALUES (" + rows[i] + ")");
    stmt.close();
    db.close();

    // Connect
    OraConnectionFactory factory = new OraConnectionFactory();
    // The spec is taken from the factory, filled in, and set back on it before getConnection is
    // called.
    ConnectionSpec spec = factory.getConnectionSpec();
    spec.setURI(url);
    spec.setName("DMUSER");
    spec.setPassword("dmuser");
    factory.setConnectionSpec(spec);
    Connection conn = factory.getConnection();
    // Printing the metadata shows that the connection answers before any object is saved.
    ConnectionMetaData meta = conn.getMetaData();
    System.out.println("Connected: " + meta.getVersion() + ", " + meta.getProviderName() +
                       " " + meta.getProviderVersion());

    // Physical data set over the table, with a case id
    PhysicalDataSetFactory pdsFactory = (PhysicalDataSetFactory)
      conn.getFactory("javax.datamining.data.PhysicalDataSet");
    PhysicalAttributeFactory paFactory = (PhysicalAttributeFactory)
      conn.getFactory("javax.datamining.data.PhysicalAttribute");
    // The true flag asks the factory to import the table's column metadata, so the data set starts
    // with one attribute per column.
    PhysicalDataSet pds = pdsFactory.create("CUSTOMERS", true);
    // The imported CUST_ID is removed first so that the attribute added next, with the caseId
    // role, replaces it.
    pds.removeAttribute("CUST_ID");
    pds.addAttribute(paFactory.create("CUST_ID", AttributeDataType.integerType,
                                      PhysicalAttributeRole.caseId));
    // Later tasks refer to the data set only by the name CUST_PDS. The true argument replaces an
    // object already saved under that name.
    conn.saveObject("CUST_PDS", pds, true);
    System.out.println("Retrieved: " +
      conn.retrieveObject("CUST_PDS", NamedObject.physicalDataSet).getName());
    System.out.println("Data sets: " + conn.getObjectNames(NamedObject.physicalDataSet));

    // Capabilities
    MiningFunction[] functions = conn.getSupportedFunctions();
    // Lists each mining function the connection supports, together with the algorithms it offers
    // for that function.
    for (int i = 0; i < functions.length; i++)
      System.out.println("Function " + functions[i].name() + ": " +
        Arrays.asList(conn.getSupportedAlgorithms(functions[i])));

    // JNDI round trip
    Reference ref = factory.getReference();
    ConnectionFactory rebuilt = (ConnectionFactory)
      new OraConnectionFactoryFactory().getObjectInstance(ref, null, null, null);
    rebuilt.getConnection().close();
    System.out.println("JNDI reference rebuilt a working factory");

    // Classification settings with naive Bayes
    ClassificationSettingsFactory csFactory = (ClassificationSettingsFactory)
      conn.getFactory("javax.datamining.supervised.classification.ClassificationSettings");
    NaiveBayesSettingsFactory nbFactory = (NaiveBayesSettingsFactory)
      conn.getFactory("javax.datamining.algorithm.naivebayes.NaiveBayesSettings");
    // The settings join the classification function, naive Bayes algorithm settings left at their
    // defaults, and BUYER as the target.
    ClassificationSettings settings = csFactory.create();
    settings.setAlgorithmSettings(nbFactory.create());
    settings.setTargetAttributeName("BUYER");
    conn.saveObject("NB_SETTINGS", settings, true);
    System.out.println("Settings: " + conn.getObjectNames(NamedObject.buildSettings));

    // Build a model with a build task
    BuildTaskFactory btFactory = (BuildTaskFactory)
      conn.getFactory("javax.datamining.task.BuildTask");
    // The arguments are the name of the saved data set, the name of the saved settings, and the
    // name under which the built model is stored.
    BuildTask build = btFactory.create("CUST_PDS", "NB_SETTINGS", "NB_MODEL");
    conn.saveObject("NB_BUILD", build, true);
    // The task is saved first because execute looks it up by name. waitForCompletion waits up to
    // 60 seconds, and only the final state is printed.
    ExecutionStatus status = conn.execute("NB_BUILD").waitForCompletion(60);
    System.out.println("Build: " + status.getState().name());
    // The model is read back under the name that the build task was given.
    Model model = (Model) conn.retrieveObject("NB_MODEL", NamedObject.model);
    // The cast to OraClassificationModel holds because the build used classification settings. The
    // target values come from that subclass.
    System.out.println("Model " + model.getName() + ": " + model.getMiningFunction().name() +
                       ", " + model.getMiningAlgorithm().name() + ", attributes " +
                       model.getSignature().getAttributes().size() + ", target values " +
                       Arrays.asList(((OraClassificationModel) model).getTargetCategorySet().getValues()));
    // The stand-in trains nothing, so the naive Bayes details hold no engine rows
    System.out.println("Details: " + ((OraNaiveBayesModelDetail) model.getModelDetail())
                       .getPairProbabilities("AGE", "YES"));


    // Apply the model to the data set, into an output table
    conn.saveObject("NB_APPLY_SETTINGS", ((ClassificationApplySettingsFactory)
      conn.getFactory("javax.datamining.supervised.classification.ClassificationApplySettings")).create(), true);
    // Apply reads CUST_PDS, scores it with NB_MODEL under the default apply settings saved just
    // above, and writes NB_APPLY_OUT.
    DataSetApplyTaskFactory applyFactory = (DataSetApplyTaskFactory)
      conn.getFactory("javax.datamining.task.apply.DataSetApplyTask");
    conn.saveObject("NB_APPLY", applyFactory.create("CUST_PDS", "NB_MODEL", "NB_APPLY_SETTINGS", "NB_APPLY_OUT"), true);
    System.out.println("Apply: " + conn.execute("NB_APPLY").waitForCompletion(60).getState().name());

    // Test the model and read its metrics back
    ClassificationTestTaskFactory testFactory = (ClassificationTestTaskFactory)
      conn.getFactory("javax.datamining.supervised.classification.ClassificationTestTask");
    // The test task stores its results under NB_METRICS, which is retrieved only after the task
    // has finished.
    conn.saveObject("NB_TEST", testFactory.create("CUST_PDS", "NB_MODEL", "NB_METRICS"), true);
    System.out.println("Test: " + conn.execute("NB_TEST").waitForCompletion(60).getState().name());
    // The cast relies on NB_METRICS having come from a classification test task.
    OraClassificationTestMetrics metrics = (OraClassificationTestMetrics)
      conn.retrieveObject("NB_METRICS", NamedObject.testMetrics);
    System.out.println("Metrics of " + metrics.getModelName() + " from task " + metrics.getTaskIdentifier());

    // Export the model to a file, and import it back after the original is renamed
    java.io.File dump = java.io.File.createTempFile("nb_model", ".dmp");
    // createTempFile reserves a unique name. Deleting the file leaves only the path for the export
    // to write to.
    dump.delete();
    OraExportTask export = (OraExportTask) ((ExportTaskFactory)
      conn.getFactory("javax.datamining.task.ExportTask")).create();
    // Only the objects named here go into the dump file.
    export.addObjectName("NB_MODEL", NamedObject.model);
    export.setURI(dump.getPath());
    conn.saveObject("NB_EXPORT", export, true);
    System.out.println("Export: " + conn.execute("NB_EXPORT").waitForCompletion(60).getState().name());
    // The original model is renamed so that the model the import brings back does not meet an
    // existing object with the same name.
    conn.renameObject("NB_MODEL", "NB_MODEL_OLD", NamedObject.model);
    OraImportTask imp = (OraImportTask) ((ImportTaskFactory)
      conn.getFactory("javax.datamining.task.ImportTask")).create();
    // The import gets only the file path, so the dump decides which objects come back.
    imp.setURI(dump.getPath());
    conn.saveObject("NB_IMPORT", imp, true);
    System.out.println("Import: " + conn.execute("NB_IMPORT").waitForCompletion(60).getState().name() +
                       ", models " + conn.getObjectNames(NamedObject.model));
    // The dump file is removed only after the import has read it.
    dump.delete();

    // Normalize the table's numbers with a transformation task
    OraTransformationFactory xforms = (OraTransformationFactory)
      conn.getFactory("oracle.dmt.jdm.transform.OraTransformation");
    // Sets up min-max normalization. The second argument is passed as an Integer.
    OraNormalizeTransform norm = xforms.createNormalizeTransform(OraNormalizeType.min_max, new Integer(6));
    norm.setTransformInputData("CUSTOMERS");
    norm.setTransformOutputData("CUSTOMERS_NORM");
    // CUST_ID is left out so the case ids in CUSTOMERS_NORM keep their original values.
    norm.setExcludeColumnList(new String[] {"CUST_ID"});
    OraTransformationTaskFactoryImpl xformTasks = (OraTransformationTaskFactoryImpl)
      conn.getFactory("oracle.dmt.jdm.task.OraTransformationTask");
    // The transform is wrapped in a task, saved under NORM_TASK and then executed by that name.
    conn.saveObject("NORM_TASK", xformTasks.create(norm), true);
    // AGE's shift and scale are read from norm after the task has run.
    System.out.println("Normalize: " + conn.execute("NORM_TASK").waitForCompletion(60).getState().name() +
                       ", AGE shift " + norm.getShift("AGE") + " scale " + norm.getScale("AGE"));

    // Closing ends the session. The tables and saved objects created above are not dropped.
    conn.close();
  }
}
