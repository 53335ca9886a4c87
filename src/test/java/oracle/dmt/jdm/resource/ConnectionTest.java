/*
 * Exercises the JDM connection layer against one database. A shared connection is opened once
 * before all tests, seeded with a CUSTOMERS table, and serves the metadata, capability and
 * physical data set checks. Tests that change connection state, or that rebuild factories through
 * JNDI references, open their own connection or factory and close it themselves. Reference tests
 * hand a factory's Reference to OraConnectionFactoryFactory and compare the rebuilt factory's
 * reference with the first one. Locale tests compare the Taiwan message with text read from that
 * locale's bundle.
 */
package oracle.dmt.jdm.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

import javax.datamining.IncompatibleSpecificationException;
import javax.datamining.JDMException;
import javax.datamining.JDMIllegalArgumentException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningFunction;
import javax.datamining.MiningTask;
import javax.datamining.NamedObject;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.PhysicalAttributeRole;
import javax.datamining.data.PhysicalDataSet;
import javax.datamining.data.PhysicalDataSetFactory;
import javax.datamining.resource.Connection;
import javax.datamining.resource.ConnectionCapability;
import javax.datamining.resource.ConnectionMetaData;
import javax.datamining.resource.ConnectionSpec;
import javax.datamining.resource.PersistenceOption;
import javax.naming.Reference;

import oracle.dmt.jdm.JdmTestSupport;
import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.OraMiningFunction;
import oracle.dmt.jdm.data.OraPhysicalAttribute;
import oracle.dmt.jdm.data.OraPhysicalDataSet;
import oracle.jdbc.pool.OracleDataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Core classes: connection metadata, capabilities, the JNDI round trip, error messages
 * in the connection's locale, physical data sets over a table, close.
 */
public class ConnectionTest {
  /**
   * Database name handed to JdmTestSupport both for connecting and for building the expected URI,
   * so every connection and factory in this class reaches the same database.
   */
  private static final String DB = "ConnectionTest";
  /**
   * Shared by all tests and opened once in setUp; tests that change a locale or check closing use
   * a connection of their own, so this one keeps its default state.
   */
  private static OraConnection conn;

  @BeforeAll
  public static void setUp() throws Exception {
    conn = JdmTestSupport.connect(DB);
    // CUSTOMERS must exist before any test runs: the data set, reference and data source tests all
    // read it, and the last one reads it over a different connection.
    JdmTestSupport.customers(conn, "CUSTOMERS");
  }

  @AfterAll
  public static void tearDown() throws Exception {
    // Closes the shared connection after the last test; per-test connections are closed by the
    // tests that opened them.
    conn.close();
  }

  @Test
  public void metadataReportsApiProviderAndEngineRelease() throws Exception {
    ConnectionMetaData meta = conn.getMetaData();
    // The API version is 1.1, so the string form and both numeric parts must agree.
    assertEquals("JDM 1.1", meta.getVersion());
    assertEquals(1, meta.getMajorVersion());
    assertEquals(1, meta.getMinorVersion());
    // The engine release is read from the database's registry banner (an 11.x release).
    assertFalse(conn.is102());
    assertTrue(conn.isVersion("11."));
    // Returns 2 for the matching 11. prefix and -1 when the release does not start with the given
    // prefix, as with 9.9.
    assertEquals(2, conn.getPatchsetVersion("11."));
    assertEquals(-1, conn.getPatchsetVersion("9.9."));
    // The spec keeps the URI the connection was opened with, which must equal the one
    // JdmTestSupport builds for the same database name.
    assertEquals(JdmTestSupport.url(DB), conn.getConnectionSpec().getURI());
  }

  @Test
  public void capabilitiesFollowTheFunctionAndAlgorithmTables() throws Exception {
    MiningFunction[] functions = conn.getSupportedFunctions();
    // Six functions are supported; only feature extraction is checked by identity.
    assertEquals(6, functions.length);
    assertTrue(Arrays.asList(functions).contains(OraMiningFunction.featureExtraction));
    // Compared as lists, so the order kMeans then oCluster is part of what is checked.
    assertEquals(Arrays.asList(MiningAlgorithm.kMeans, OraMiningAlgorithm.oCluster),
                 Arrays.asList(conn.getSupportedAlgorithms(MiningFunction.clustering)));

    assertTrue(conn.supportsCapability(MiningFunction.classification, MiningAlgorithm.naiveBayes,
                                       MiningTask.testTask));
    // A null algorithm leaves only the function and task to check, so clustering with apply
    // passes.
    assertTrue(conn.supportsCapability(MiningFunction.clustering, null, MiningTask.applyTask));
    // the function does not test, the algorithm is not the function's
    assertFalse(conn.supportsCapability(MiningFunction.clustering, MiningAlgorithm.kMeans,
                                        MiningTask.testTask));
    // Build is allowed for classification, so this false comes from kMeans not belonging to
    // classification.
    assertFalse(conn.supportsCapability(MiningFunction.classification, MiningAlgorithm.kMeans,
                                        MiningTask.buildTask));

    assertTrue(conn.supportsCapability(NamedObject.physicalDataSet, PersistenceOption.transientObject));
    assertFalse(conn.supportsCapability(NamedObject.model, PersistenceOption.transientObject));
    // Physical data sets may be transient but models may not; the transient list holds exactly
    // apply settings and physical data sets, in that order.
    assertEquals(Arrays.asList(NamedObject.applySettings, NamedObject.physicalDataSet),
                 Arrays.asList(conn.getNamedObjects(PersistenceOption.transientObject)));
    // The factory answers capability questions of its own, apart from those asked of a connection.
    assertTrue(JdmTestSupport.factory(DB).supportsCapability(ConnectionCapability.connectionSpec));

    // An unknown class name makes getFactory throw a JDMException.
    assertThrows(JDMException.class, () -> conn.getFactory("java.util.Nothing"));
  }

  @Test
  public void jndiReferenceRebuildsAWorkingFactoryWithItsLocale() throws Exception {
    // A factory with no data source gets its spec from getConnectionSpec, which is filled in and
    // set back before getReference is called.
    OraConnectionFactory factory = new OraConnectionFactory();
    ConnectionSpec spec = factory.getConnectionSpec();
    spec.setURI(JdmTestSupport.url(DB));
    spec.setName(JdmTestSupport.USER);
    spec.setPassword("dmuser");
    // A locale with both a language and a country part, so the reference must carry two separate
    // entries.
    spec.setLocale(Locale.TAIWAN);
    factory.setConnectionSpec(spec);

    Reference ref = factory.getReference();
    // The reference names the object factory that can rebuild it, the class used just below.
    assertEquals(OraConnectionFactoryFactory.class.getName(), ref.getFactoryClassName());
    assertEquals("zh", ref.get("localeLanguage").getContent());
    assertEquals("TW", ref.get("localeCountry").getContent());

    OraConnectionFactory rebuilt = (OraConnectionFactory)
      new OraConnectionFactoryFactory().getObjectInstance(ref, null, null, null);
    // Equal references show that every entry written by getReference survived the round trip.
    assertEquals(ref, rebuilt.getReference());
    Connection rebuiltConn = rebuilt.getConnection();
    try {
      // it reaches the same database
      assertTrue(((OraConnection) rebuiltConn).getDatabaseConnection().createStatement()
                 .executeQuery("SELECT COUNT(*) FROM CUSTOMERS").next());
    } finally {
      // Closed in finally so a failed query does not leave the rebuilt connection open.
      rebuiltConn.close();
    }
    // Not a reference to a connection factory
    assertEquals(null, new OraConnectionFactoryFactory().getObjectInstance(
      new Reference("java.lang.String"), null, null, null));
  }

  @Test
  public void errorMessagesComeFromTheBundleOfTheConnectionLocale() throws Exception {
    // A connection of its own, since setLocale changes state that other tests on the shared
    // connection would otherwise see.
    OraConnection local = JdmTestSupport.connect(DB);
    try {
      // Metadata is not imported, since only a valid object to save is needed.
      PhysicalDataSet pds = pdsFactory(local).create("CUSTOMERS", false);
      local.setLocale(Locale.ENGLISH);
      IncompatibleSpecificationException english = assertThrows(
        IncompatibleSpecificationException.class, () -> local.saveObject("", pds, true));
      assertEquals("Invalid specification for argument objectName.", english.getMessage());

      local.setLocale(Locale.TAIWAN);
      assertEquals(Locale.TAIWAN, local.getLocale());
      IncompatibleSpecificationException chinese = assertThrows(
        IncompatibleSpecificationException.class, () -> local.saveObject(null, pds, true));
      // The expected text is bundle entry 1009 with objectName put into its first placeholder, the
      // same argument the English message shows.
      assertEquals(java.text.MessageFormat.format(
        new oracle.dmt.jdm.rbundle.OraJDMBundle_zh_TW().getString("1009"), "objectName"),
        chinese.getMessage());
      assertFalse(chinese.getMessage().equals(english.getMessage()));
      // A null locale is refused and leaves the earlier locale in place, as the next line checks.
      assertThrows(JDMIllegalArgumentException.class, () -> local.setLocale(null));
      assertEquals(Locale.TAIWAN, local.getLocale());
    } finally {
      local.close();
    }
  }

  @Test
  public void physicalDataSetImportsTheColumnsOfItsTable() throws Exception {
    // The lower-case name still finds CUSTOMERS, and true asks for the table's columns to be
    // imported as attributes.
    OraPhysicalDataSet pds = (OraPhysicalDataSet) pdsFactory(conn).create("customers", true);
    assertEquals(4, pds.getAttributes().size());
    Iterator it = pds.getAttributes().iterator();
    OraPhysicalAttribute first = (OraPhysicalAttribute) it.next();
    assertEquals("CUST_ID", first.getName());
    assertEquals(AttributeDataType.integerType, first.getDataType());
    // Imported attributes take the data role; CUST_ID, first in iteration, maps to the integer
    // type.
    assertEquals(PhysicalAttributeRole.data, first.getRole());
    assertEquals(AttributeDataType.doubleType,
                 ((OraPhysicalAttribute) pds.getAttribute("INCOME")).getDataType());
    assertEquals(AttributeDataType.stringType,
                 ((OraPhysicalAttribute) pds.getAttribute("BUYER")).getDataType());
    // a number without precision holds any number
    JdmTestSupport.sql(conn, "CREATE TABLE RATIOS (RATIO NUMBER)");
    assertEquals(AttributeDataType.doubleType, ((OraPhysicalAttribute) ((OraPhysicalDataSet)
      pdsFactory(conn).create("RATIOS", true)).getAttribute("RATIO")).getDataType());

    // A table that does not exist
    assertThrows(JDMException.class, () -> pdsFactory(conn).create("NO_SUCH_TABLE", true));
  }

  @Test
  public void connectionOverAGivenDataSourceClosesOnce() throws Exception {
    // A data source set up by hand, so the factory below takes its connections from it instead of
    // from a connection spec.
    OracleDataSource ds = new OracleDataSource();
    ds.setURL(JdmTestSupport.url(DB));
    ds.setUser(JdmTestSupport.USER);
    ds.setPassword("dmuser");
    // its reference carries no password and still rebuilds the factory
    Reference ref = new OraConnectionFactory(ds).getReference();
    // Rebuilding still gives an equal reference, so nothing the reference leaves out is needed to
    // recreate the factory.
    assertEquals(ref, ((OraConnectionFactory) new OraConnectionFactoryFactory()
      .getObjectInstance(ref, null, null, null)).getReference());
    OraConnection local = (OraConnection) new OraConnectionFactory(ds).getConnection();
    // The user name in the spec is read back from the data source.
    assertEquals(JdmTestSupport.USER, local.getConnectionSpec().getName());
    // the table made over the other connection is there
    assertEquals(4, ((OraPhysicalDataSet) pdsFactory(local).create("CUSTOMERS", true)).getAttributes().size());
    assertTrue(local.isOpen());
    local.close();
    assertFalse(local.isOpen());
    // Closing the JDM connection also closes the JDBC connection beneath it.
    assertTrue(local.getDatabaseConnection().isClosed());
    // A second close on the closed connection must return without throwing.
    local.close();
  }

  /**
   * Looks up the physical data set factory by its interface name and casts it; getFactory throws
   * for names it does not know.
   */
  private static PhysicalDataSetFactory pdsFactory(OraConnection c) throws JDMException {
    return (PhysicalDataSetFactory) c.getFactory("javax.datamining.data.PhysicalDataSet");
  }
}
