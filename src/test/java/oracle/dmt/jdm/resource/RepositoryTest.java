/*
 * Saves, lists, retrieves, describes, renames and removes named objects through OraConnection,
 * then checks the results both through JDM calls and directly in the database dictionary. A saved
 * settings object or cost matrix shows up as a table whose comment records its type and function.
 * Priors and target weights go to companion tables with _PR or _WT suffixes, and the comment
 * helper reads those comments with plain SQL. All tests share one connection opened in setUp, so
 * each uses its own object names and stays independent of the order JUnit runs them in. A second
 * connection is opened where a test must see changes from outside.
 */
package oracle.dmt.jdm.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.datamining.ExecutionState;
import javax.datamining.JDMException;
import javax.datamining.JDMIllegalArgumentException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningFunction;
import javax.datamining.MiningObject;
import javax.datamining.NamedObject;
import javax.datamining.ObjectExistsException;
import javax.datamining.ObjectNotFoundException;
import javax.datamining.algorithm.naivebayes.NaiveBayesSettingsFactory;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.CategoryProperty;
import javax.datamining.data.CategorySet;
import javax.datamining.data.CategorySetFactory;
import javax.datamining.data.PhysicalAttributeFactory;
import javax.datamining.data.PhysicalAttributeRole;
import javax.datamining.data.PhysicalDataSet;
import javax.datamining.data.PhysicalDataSetFactory;
import javax.datamining.supervised.classification.ClassificationSettingsFactory;
import javax.datamining.task.BuildTaskFactory;

import oracle.dmt.jdm.JdmTestSupport;
import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.algorithm.glm.OraGLMSettingsFactory;
import oracle.dmt.jdm.algorithm.naivebayes.OraNaiveBayesSettings;
import oracle.dmt.jdm.supervised.classification.OraClassificationModel;
import oracle.dmt.jdm.supervised.classification.OraClassificationSettings;
import oracle.dmt.jdm.supervised.classification.OraCostMatrix;
import oracle.dmt.jdm.supervised.classification.OraCostMatrixFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The repository on the stand-in database: build settings and cost matrices saved as
 * tables with comments, listed, retrieved, described, renamed and removed; models by function,
 * algorithm and date.
 */
public class RepositoryTest {
  /**
   * Database name for JdmTestSupport; the second connection opened in the rename test uses it too,
   * so it sees the same objects.
   */
  private static final String DB = "RepositoryTest";
  /**
   * Opened once and shared; saved objects stay in the database from test to test, which is why
   * every test picks different names.
   */
  private static OraConnection conn;

  @BeforeAll
  public static void setUp() throws Exception {
    conn = JdmTestSupport.connect(DB);
    // Every build and physical data set here reads CUSTOMERS, whose BUYER column serves as the
    // target.
    JdmTestSupport.customers(conn, "CUSTOMERS");
  }

  @AfterAll
  public static void tearDown() throws Exception {
    conn.close();
  }

  /** Classification settings with naive Bayes, thresholds and priors. */
  private static OraClassificationSettings nbSettings() throws Exception {
    OraClassificationSettings s = newClassificationSettings();
    OraNaiveBayesSettings nb = (OraNaiveBayesSettings) ((NaiveBayesSettingsFactory)
      conn.getFactory("javax.datamining.algorithm.naivebayes.NaiveBayesSettings")).create();
    // Thresholds of 0.1 and 0.05, which the retrieval test compares exactly as floats.
    nb.setSingletonThreshold(0.1f);
    nb.setPairwiseThreshold(0.05f);
    s.setAlgorithmSettings(nb);
    s.setTargetAttributeName("BUYER");
    // Priors for BUYER add up to one (0.4 + 0.6); saving them creates the _PR companion table
    // checked elsewhere.
    Map priors = new HashMap();
    priors.put("NO", new Double(0.4));
    priors.put("YES", new Double(0.6));
    s.setPriorProbabilitiesMap("BUYER", priors);
    return s;
  }

  private static OraClassificationSettings newClassificationSettings() throws Exception {
    // Looks up the classification settings factory by its interface name and casts both the
    // factory and the new object to the types used here.
    return (OraClassificationSettings) ((ClassificationSettingsFactory)
      conn.getFactory("javax.datamining.supervised.classification.ClassificationSettings")).create();
  }

  /**
   * Reads the comment of the named table from USER_TAB_COMMENTS, matching the name exactly, so
   * callers pass upper-case names. It returns null when no row matches, which is how tests tell
   * that a table was dropped.
   */
  private static String comment(String table) throws Exception {
    Statement stmt = conn.getDatabaseConnection().createStatement();
    try {
      ResultSet rs = stmt.executeQuery(
        "SELECT COMMENTS FROM USER_TAB_COMMENTS WHERE TABLE_NAME = '" + table + "'");
      return rs.next() ? rs.getString(1) : null;
    } finally {
      // Closed in finally, which also closes its result set, so the early return leaves neither
      // open.
      stmt.close();
    }
  }

  @Test
  public void settingsAreSavedAsTablesWithTheirComments() throws Exception {
    OraClassificationSettings nb = nbSettings();
    nb.setDescription("buyers");
    // replace is false, so this first save succeeds only because NB_SAVED does not exist yet.
    conn.saveObject("NB_SAVED", nb, false);
    // The comment holds the type prefix and function, then ;Description: and the text when a
    // description is set.
    assertEquals("BS_classification;Description:buyers", comment("NB_SAVED"));
    // The priors go to a second table named with a _PR suffix.
    assertEquals("PR_classification", comment("NB_SAVED_PR"));
    assertThrows(ObjectExistsException.class, () -> conn.saveObject("NB_SAVED", nbSettings(), false));
    conn.saveObject("NB_SAVED", nbSettings(), true);
    // The replacing settings have no description, so the Description part is gone from the
    // comment.
    assertEquals("BS_classification", comment("NB_SAVED"));

    // Target weights go with GLM
    OraGLMSettingsFactory glmFactory = (OraGLMSettingsFactory)
      conn.getFactory("oracle.dmt.jdm.algorithm.glm.OraGLMSettings");
    OraClassificationSettings glm = newClassificationSettings();
    // Classification settings carrying GLM algorithm settings, the pairing under which target
    // weights are stored.
    glm.setAlgorithmSettings(glmFactory.createGLMClassificationSettings());
    glm.setTargetAttributeName("BUYER");
    Map weights = new HashMap();
    weights.put("YES", new Double(2));
    glm.setTargetWeightsMap(weights);
    conn.saveObject("GLM_SAVED", glm, false);
    // Weights are stored in a _WT companion table, much as priors go to _PR.
    assertEquals("WT_classification", comment("GLM_SAVED_WT"));
    OraClassificationSettings glmBack = (OraClassificationSettings)
      conn.retrieveObject("GLM_SAVED", NamedObject.buildSettings);
    assertEquals(OraMiningAlgorithm.generalizedLinearModel,
                 glmBack.getAlgorithmSettings().getMiningAlgorithm());
    // Retrieval must rebuild both the GLM algorithm and the weight of 2 for YES.
    assertEquals(2.0, ((Number) glmBack.getTargetWeightsMap().get("YES")).doubleValue(), 1e-9);
    conn.removeObject("GLM_SAVED", NamedObject.buildSettings);
    // Removing the settings also drops the weights table, so its comment row is gone.
    assertNull(comment("GLM_SAVED_WT"));
  }

  @Test
  public void retrievedSettingsEqualTheSavedOnes() throws Exception {
    // Taken one second before the save; the creation date read back must not fall before this
    // point.
    Date before = new Date(System.currentTimeMillis() - 1000);
    conn.saveObject("NB_RETR", nbSettings(), false);
    OraClassificationSettings back = (OraClassificationSettings)
      conn.retrieveObject("nb_retr", NamedObject.buildSettings);
    assertEquals("NB_RETR", back.getName());
    assertEquals(MiningFunction.classification, back.getMiningFunction());
    OraNaiveBayesSettings nb = (OraNaiveBayesSettings) back.getAlgorithmSettings();
    assertEquals(MiningAlgorithm.naiveBayes, nb.getMiningAlgorithm());
    // Exact float comparison: the thresholds must come back as the very same float values that
    // were set.
    assertEquals(0.1f, nb.getSingletonThreshold());
    assertEquals(0.05f, nb.getPairwiseThreshold());
    assertEquals("BUYER", back.getTargetAttributeName());
    Map priors = back.getPriorProbabilitiesMap("BUYER");
    assertEquals(0.6, ((Number) priors.get("YES")).doubleValue(), 1e-9);
    // Both priors come back, and no others.
    assertEquals(2, priors.size());
    // the creation date keeps its time, so a window of the last hour finds the settings
    assertFalse(back.getCreationDate().before(before), back.getCreationDate().toString());
    // The creation date lookup on the connection returns the same value the retrieved object
    // carries.
    assertEquals(back.getCreationDate(), conn.getCreationDate("NB_RETR", NamedObject.buildSettings));
    // The window starts one hour back (3600000 ms) and has a null end, so only the start bound
    // applies.
    assertTrue(conn.getObjectNames(new Date(System.currentTimeMillis() - 3600000), null,
                                   NamedObject.buildSettings).contains("NB_RETR"));

    ObjectNotFoundException missing = assertThrows(ObjectNotFoundException.class,
      () -> conn.retrieveObject("NO_SUCH_BS", NamedObject.buildSettings));
    // Not-found messages give the type name, then the object name, then not found.
    assertEquals("buildSettings NO_SUCH_BS not found.", missing.getMessage());
  }

  @Test
  public void namesAreListedByTypeAndAsAResultSet() throws Exception {
    OraClassificationSettings nb = nbSettings();
    nb.setDescription("listed");
    conn.saveObject("NB_LIST", nb, false);
    // One settings object with a description and one cost matrix, so type filtering can be checked
    // both ways.
    conn.saveObject("CM_LIST", costMatrix(), false);

    Collection settings = conn.getObjectNames(NamedObject.buildSettings);
    assertTrue(settings.contains("NB_LIST"), settings.toString());
    // The _PR companion table is not reported as a settings object of its own.
    assertFalse(settings.contains("NB_LIST_PR"));
    assertFalse(settings.contains("CM_LIST"));
    assertTrue(conn.getObjectNames(NamedObject.costMatrix).contains("CM_LIST"));

    // The arguments are schema, type, name, function and algorithm; nulls leave a filter off, and
    // the lower-case name still matches.
    ResultSet rs = conn.getObjectNames(null, NamedObject.buildSettings, "nb_list",
                                       MiningFunction.classification, null);
    assertTrue(rs.next());
    assertEquals(JdmTestSupport.USER, rs.getString("SCHEMA_NAME"));
    assertEquals("buildSettings", rs.getString("TYPE"));
    assertEquals("NB_LIST", rs.getString("NAME"));
    assertEquals("classification", rs.getString("MINOR_TYPE_1"));
    // Settings record their function in MINOR_TYPE_1 and leave MINOR_TYPE_2 null.
    assertNull(rs.getString("MINOR_TYPE_2"));
    assertTrue(rs.getTimestamp("CREATION_DATE") != null);
    // DESCRIPTION holds just the text stored after Description: in the table comment.
    assertEquals("listed", rs.getString("DESCRIPTION"));
    // Exactly one row matches.
    assertFalse(rs.next());
    rs.close();

    // The same name with another function matches nothing, so the function filter applies to
    // settings.
    rs = conn.getObjectNames(null, NamedObject.buildSettings, "NB_LIST", MiningFunction.regression, null);
    assertFalse(rs.next());
    rs.close();
    // every type at once, by name pattern and schema
    rs = conn.getObjectNames(JdmTestSupport.USER, null, "%_LIST", null, null);
    Map types = new HashMap();
    // Keyed by name, so the checks below look only at NB_LIST and CM_LIST, whatever else the
    // pattern matches.
    while (rs.next())
      types.put(rs.getString("NAME"), rs.getString("TYPE"));
    rs.close();
    assertEquals("buildSettings", types.get("NB_LIST"));
    assertEquals("costMatrix", types.get("CM_LIST"));
  }

  @Test
  public void renameAndRemoveAreSeenByASecondConnection() throws Exception {
    conn.saveObject("NB_OLD", nbSettings(), false);
    // A second connection to the same database, showing that saves, renames and removals are
    // visible outside the connection that made them.
    OraConnection other = JdmTestSupport.connect(DB);
    try {
      assertTrue(other.doesObjectExist("NB_OLD", NamedObject.buildSettings));
      assertEquals(MiningFunction.classification,
        ((OraClassificationSettings) other.retrieveObject("NB_OLD", NamedObject.buildSettings))
          .getMiningFunction());

      conn.saveObject("NB_TAKEN", nbSettings(), false);
      // Renaming onto an existing name throws and leaves NB_OLD in place, which the rename below
      // relies on.
      assertThrows(ObjectExistsException.class,
                   () -> conn.renameObject("NB_OLD", "NB_TAKEN", NamedObject.buildSettings));
      conn.renameObject("NB_OLD", "NB_NEW", NamedObject.buildSettings);
      // The old name is gone for the other connection right after the rename.
      assertFalse(other.doesObjectExist("NB_OLD", NamedObject.buildSettings));
      assertEquals("NB_NEW", other.retrieveObject("NB_NEW", NamedObject.buildSettings).getName());

      // The removal goes through the second connection, and the first must see it.
      other.removeObject("NB_NEW", NamedObject.buildSettings);
      assertFalse(conn.doesObjectExist("NB_NEW", NamedObject.buildSettings));
      // the priors table goes with the settings
      assertNull(comment("NB_OLD_PR"));
      // Once the object is gone, both remove and rename throw ObjectNotFoundException.
      assertThrows(ObjectNotFoundException.class,
                   () -> conn.removeObject("NB_NEW", NamedObject.buildSettings));
      assertThrows(ObjectNotFoundException.class,
                   () -> conn.renameObject("NB_NEW", "NB_X", NamedObject.buildSettings));
    } finally {
      other.close();
    }
  }

  @Test
  public void aFunctionAsMinorTypeOfAllTypesOrOfTasksStillLists() throws Exception {
    conn.saveObject("NB_MINOR", nbSettings(), false);
    // With no type given, the classification filter is applied to build settings, and the row
    // comes back.
    ResultSet rs = conn.getObjectNames(null, null, "NB_MINOR", MiningFunction.classification, null);
    assertTrue(rs.next());
    assertEquals("buildSettings", rs.getString("TYPE"));
    rs.close();
    // tasks have no function filter
    rs = conn.getObjectNames(null, NamedObject.task, "NB_MINOR", MiningFunction.classification, null);
    // With the task type, NB_MINOR is not listed, since it is a settings object.
    assertFalse(rs.next());
    rs.close();
  }

  @Test
  public void aTransientObjectKeepsItsNameWhenTheNewOneIsRefused() throws Exception {
    // A physical data set, one of the transient object types, built over CUSTOMERS without
    // imported attributes.
    PhysicalDataSet pds = ((PhysicalDataSetFactory)
      conn.getFactory("javax.datamining.data.PhysicalDataSet")).create("CUSTOMERS", false);
    conn.saveObject("PDS_KEPT", pds, false);
    // The new name is refused for its length with JDMIllegalArgumentException.
    assertThrows(JDMIllegalArgumentException.class, () -> conn.renameObject(
      "PDS_KEPT", "PDS_NAME_LONGER_THAN_ALLOWED", NamedObject.physicalDataSet));
    // The object is still found under its old name, so the refused rename changed nothing.
    assertEquals("PDS_KEPT", conn.retrieveObject("PDS_KEPT", NamedObject.physicalDataSet).getName());
  }

  private static OraCostMatrix costMatrix() throws Exception {
    // A string category set with NO and YES, both valid, gives the matrix its two categories.
    CategorySet values = ((CategorySetFactory) conn.getFactory("javax.datamining.data.CategorySet"))
      .create(AttributeDataType.stringType);
    values.addCategory("NO", CategoryProperty.valid);
    values.addCategory("YES", CategoryProperty.valid);
    OraCostMatrix cm = ((OraCostMatrixFactory)
      conn.getFactory("javax.datamining.supervised.classification.CostMatrix")).create(values);
    // Only the two off-diagonal cells are set, NO,YES to 2 and YES,NO to 5; the diagonal stays at
    // 0.
    cm.setValue("NO", "YES", 2);
    cm.setValue("YES", "NO", 5);
    return cm;
  }

  @Test
  public void costMatrixIsSavedDescribedRetrievedAndRemoved() throws Exception {
    conn.saveObject("CM_BUYER", costMatrix(), false);
    // Cost matrix tables carry a comment beginning with CM_.
    assertTrue(comment("CM_BUYER").startsWith("CM_"));
    // A new cost matrix has no description until setDescription is called.
    assertNull(conn.getDescription("CM_BUYER", NamedObject.costMatrix));
    conn.setDescription("CM_BUYER", NamedObject.costMatrix, "costs of a wrong buyer");
    assertEquals("costs of a wrong buyer", conn.getDescription("CM_BUYER", NamedObject.costMatrix));

    OraCostMatrix back = (OraCostMatrix) conn.retrieveObject("CM_BUYER", NamedObject.costMatrix);
    // The values match the ones set, with the unset YES,YES cell reading 0 and two categories in
    // the set.
    assertEquals(5.0, back.getValue("YES", "NO"));
    assertEquals(2.0, back.getValue("NO", "YES"));
    assertEquals(0.0, back.getValue("YES", "YES"));
    assertEquals(2, back.getCategorySet().getValues().length);
    assertEquals("costs of a wrong buyer", back.getDescription());
    assertTrue(back.getCreationDate() != null);
    ObjectNotFoundException noModel = assertThrows(ObjectNotFoundException.class,
      () -> OraClassificationModel.addCostMatrix(conn, "NO_MODEL", "CM_BUYER"));
    // The message joins both types and both names with a slash when adding to a missing model.
    assertEquals("model/costMatrix NO_MODEL/CM_BUYER not found.", noModel.getMessage());
    noModel = assertThrows(ObjectNotFoundException.class,
      () -> OraClassificationModel.removeCostMatrix(conn, "NO_MODEL"));
    // Removing a cost matrix from a missing model names only the model.
    assertEquals("model NO_MODEL not found.", noModel.getMessage());

    conn.removeObject("CM_BUYER", NamedObject.costMatrix);
    assertFalse(conn.doesObjectExist("CM_BUYER", NamedObject.costMatrix));
    // Removal drops the table itself.
    assertNull(comment("CM_BUYER"));
  }

  @Test
  public void descriptionOfSettingsReplacesOnlyTheDescriptionPart() throws Exception {
    conn.saveObject("NB_DESC", nbSettings(), false);
    conn.setDescription("NB_DESC", NamedObject.buildSettings, "first");
    conn.setDescription("NB_DESC", NamedObject.buildSettings, "second");
    // The second setDescription replaces the first in the comment, and the BS_classification
    // prefix stays.
    assertEquals("BS_classification;Description:second", comment("NB_DESC"));
    assertEquals("second", conn.getDescription("NB_DESC", NamedObject.buildSettings));
    assertEquals("second", ((OraClassificationSettings)
      conn.retrieveObject("NB_DESC", NamedObject.buildSettings)).getDescription());
    conn.setDescription("NB_DESC", NamedObject.buildSettings, null);
    // A null description clears it, and getDescription then returns null.
    assertNull(conn.getDescription("NB_DESC", NamedObject.buildSettings));
    // A string of NUL characters one longer than getMaxDescriptionLength is refused with a runtime
    // exception.
    assertThrows(RuntimeException.class, () -> conn.setDescription("NB_DESC",
      NamedObject.buildSettings, new String(new char[conn.getMaxDescriptionLength() + 1])));
    // Setting a description on a missing object throws ObjectNotFoundException.
    assertThrows(ObjectNotFoundException.class,
      () -> conn.setDescription("NO_SUCH_BS", NamedObject.buildSettings, "x"));
  }

  @Test
  public void modelsAreFoundByFunctionAlgorithmAndDate() throws Exception {
    PhysicalDataSet pds = ((PhysicalDataSetFactory)
      conn.getFactory("javax.datamining.data.PhysicalDataSet")).create("CUSTOMERS", true);
    // CUST_ID is swapped for the same column with the case id role, so it is no longer an ordinary
    // data attribute.
    pds.removeAttribute("CUST_ID");
    pds.addAttribute(((PhysicalAttributeFactory) conn.getFactory("javax.datamining.data.PhysicalAttribute"))
      .create("CUST_ID", AttributeDataType.integerType, PhysicalAttributeRole.caseId));
    // replace is true on each save, so objects already under these names are overwritten instead
    // of raising ObjectExistsException.
    conn.saveObject("MODEL_PDS", pds, true);
    conn.saveObject("MODEL_BS", nbSettings(), true);
    // The build task ties the saved data set and settings to the model name NB_MODEL.
    conn.saveObject("MODEL_BUILD", ((BuildTaskFactory) conn.getFactory("javax.datamining.task.BuildTask"))
      .create("MODEL_PDS", "MODEL_BS", "NB_MODEL"), true);

    Date before = new Date();
    // The pause after taking before makes the model's creation time come after it even at
    // millisecond resolution; the pause before after does the same on the other side.
    Thread.sleep(20);
    // execute returns a handle; the test waits on it with a limit of 60 and requires success
    // before any model query.
    assertEquals(ExecutionState.success,
                 conn.execute("MODEL_BUILD").waitForCompletion(60).getState());
    Thread.sleep(20);
    Date after = new Date();

    // The model matches on function, algorithm and a window that holds its build.
    assertTrue(conn.getModelNames(MiningFunction.classification, MiningAlgorithm.naiveBayes,
                                  before, after).contains("NB_MODEL"));
    // Each of these changes one filter so the model drops out: another function, another
    // algorithm, a window ending at before, or one starting at after.
    assertFalse(conn.getModelNames(MiningFunction.clustering, null, null, null).contains("NB_MODEL"));
    assertFalse(conn.getModelNames(null, MiningAlgorithm.decisionTree, null, null).contains("NB_MODEL"));
    assertFalse(conn.getModelNames(null, null, null, before).contains("NB_MODEL"));
    assertFalse(conn.getModelNames(null, null, after, null).contains("NB_MODEL"));

    Collection models = conn.retrieveObjects(before, after, NamedObject.model);
    // NB_MODEL is the only model this class builds, so exactly one falls inside the window.
    assertEquals(1, models.size());
    assertEquals("NB_MODEL", ((MiningObject) models.iterator().next()).getName());
    // From after with no end nothing matches, since nothing is built after that point.
    assertTrue(conn.retrieveObjects(after, null, NamedObject.model).isEmpty());
    // With a null end date, the function, algorithm and start still select just this model.
    assertEquals(1, conn.retrieveModelObjects(MiningFunction.classification,
                                              MiningAlgorithm.naiveBayes, before, null).size());
    Date created = conn.getCreationDate("NB_MODEL", NamedObject.model);
    // The stored creation time lies inside the window, which the pauses above keep from being
    // empty.
    assertTrue(!created.before(before) && !created.after(after), created.toString());

    // For models, MINOR_TYPE_2 carries the algorithm, next to the function in MINOR_TYPE_1.
    ResultSet rs = conn.getObjectNames(null, NamedObject.model, null,
                                       MiningFunction.classification, MiningAlgorithm.naiveBayes);
    assertTrue(rs.next());
    assertEquals("NB_MODEL", rs.getString("NAME"));
    assertEquals("classification", rs.getString("MINOR_TYPE_1"));
    assertEquals("naiveBayes", rs.getString("MINOR_TYPE_2"));
    rs.close();

    // a model whose dictionary row names no mining function is refused, not a crash
    Statement stmt = conn.getDatabaseConnection().createStatement();
    try {
      // Inserts a dictionary row holding only a model name, with the function left unset.
      stmt.executeUpdate("INSERT INTO SYS.DM$MODELS (MODEL_NAME) VALUES ('NO_FUNCTION_MODEL')");
      // Retrieving that model throws JDMException.
      assertThrows(JDMException.class, () -> conn.retrieveObject("NO_FUNCTION_MODEL", NamedObject.model));
    } finally {
      // The row is deleted in finally, so later model listings never meet it, even if the check
      // fails.
      stmt.executeUpdate("DELETE FROM SYS.DM$MODELS WHERE MODEL_NAME = 'NO_FUNCTION_MODEL'");
      stmt.close();
    }
  }
}
