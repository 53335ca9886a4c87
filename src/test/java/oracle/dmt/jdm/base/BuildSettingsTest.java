/*
 * Checks that build settings survive a save and a retrieve by name, for each mining function with
 * each algorithm it supports. All tests share one connection, opened before any test runs, and
 * every factory is looked up on it by interface name. pairs() feeds roundTrip one case per pair: a
 * lambda that builds and configures settings, a lambda that reads back the one changed value, and
 * the expected value. The other tests cover classification priors and target weights, removal of a
 * saved copy, range checks, and resaving edited retrieved settings. Each object is saved under its
 * own name with replace set to false.
 */
package oracle.dmt.jdm.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import javax.datamining.JDMIllegalArgumentException;
import javax.datamining.JDMUnsupportedFeatureException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningFunction;
import javax.datamining.NamedObject;
import javax.datamining.algorithm.kmeans.KMeansSettingsFactory;
import javax.datamining.algorithm.naivebayes.NaiveBayesSettingsFactory;
import javax.datamining.algorithm.svm.regression.SVMRegressionSettingsFactory;
import javax.datamining.algorithm.tree.TreeSettingsFactory;
import javax.datamining.association.AssociationSettingsFactory;
import javax.datamining.attributeimportance.AttributeImportanceSettingsFactory;
import javax.datamining.base.AlgorithmSettings;
import javax.datamining.clustering.AggregationFunction;
import javax.datamining.clustering.ClusteringSettingsFactory;
import javax.datamining.supervised.classification.ClassificationSettingsFactory;
import javax.datamining.supervised.regression.RegressionSettingsFactory;

import oracle.dmt.jdm.JdmTestSupport;
import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.OraMiningFunction;
import oracle.dmt.jdm.algorithm.abn.OraABNModelType;
import oracle.dmt.jdm.algorithm.abn.OraABNSettings;
import oracle.dmt.jdm.algorithm.abn.OraABNSettingsFactory;
import oracle.dmt.jdm.algorithm.glm.OraGLMClassificationSettings;
import oracle.dmt.jdm.algorithm.glm.OraGLMRegressionSettings;
import oracle.dmt.jdm.algorithm.glm.OraGLMSettings;
import oracle.dmt.jdm.algorithm.glm.OraGLMSettingsFactory;
import oracle.dmt.jdm.algorithm.kmeans.OraKMeansSettings;
import oracle.dmt.jdm.algorithm.naivebayes.OraNaiveBayesSettings;
import oracle.dmt.jdm.algorithm.nmf.OraNMFAlgorithmSettingsFactory;
import oracle.dmt.jdm.algorithm.nmf.OraNMFAlgorithmSettingsImpl;
import oracle.dmt.jdm.algorithm.ocluster.OraOClusterSettings;
import oracle.dmt.jdm.algorithm.ocluster.OraOClusterSettingsFactory;
import oracle.dmt.jdm.algorithm.svm.classification.OraSVMClassificationSettings;
import oracle.dmt.jdm.algorithm.svm.classification.OraSVMClassificationSettingsFactory;
import oracle.dmt.jdm.algorithm.svm.regression.OraSVMRegressionSettings;
import oracle.dmt.jdm.algorithm.tree.OraTreeSettings;
import oracle.dmt.jdm.association.OraAssociationSettings;
import oracle.dmt.jdm.attributeimportance.OraAttributeImportanceSettings;
import oracle.dmt.jdm.clustering.OraClusteringSettings;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionSettings;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionSettingsFactory;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.supervised.classification.OraClassificationSettings;
import oracle.dmt.jdm.supervised.regression.OraRegressionSettings;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * Build settings of each mining function with each algorithm it supports: created through the
 * connection's factories, verified, saved as a settings table and read back.
 */
public class BuildSettingsTest {
  /**
   * Set once by open(); every helper reads it, so a helper only works after open() has run.
   */
  private static OraConnection conn;

  /**
   * Builds a fully configured settings object; it may throw because factory lookups and setters
   * declare checked exceptions.
   */
  interface Make { OraBuildSettings make() throws Exception; }
  /**
   * Returns the value under test as an Object, so assertEquals compares boxed values and the
   * expected value must box to the same type (Float, Double, Integer or String).
   */
  interface Read { Object read(OraBuildSettings s) throws Exception; }

  @BeforeAll
  static void open() throws Exception {
    conn = JdmTestSupport.connect("BuildSettingsTest");
  }

  /**
   * Looks a factory up by the name of the interface it creates; callers cast the result to that
   * factory type.
   */
  static Object factory(String name) throws Exception {
    return conn.getFactory(name);
  }

  /**
   * Classification settings whose target is BUYER; no algorithm settings are attached here, so
   * callers add their own or leave the default.
   */
  static OraClassificationSettings classification() throws Exception {
    OraClassificationSettings s = (OraClassificationSettings) ((ClassificationSettingsFactory)
        factory("javax.datamining.supervised.classification.ClassificationSettings")).create();
    s.setTargetAttributeName("BUYER");
    return s;
  }

  /**
   * Regression settings whose target is the numeric INCOME column.
   */
  static OraRegressionSettings regression() throws Exception {
    OraRegressionSettings s = (OraRegressionSettings) ((RegressionSettingsFactory)
        factory("javax.datamining.supervised.regression.RegressionSettings")).create();
    s.setTargetAttributeName("INCOME");
    return s;
  }

  /**
   * Clustering has no target, so the settings are returned as created.
   */
  static OraClusteringSettings clustering() throws Exception {
    return (OraClusteringSettings) ((ClusteringSettingsFactory)
        factory("javax.datamining.clustering.ClusteringSettings")).create();
  }

  /**
   * The GLM factory makes both GLM classification and GLM regression settings, so the
   * classification and regression cases both use it.
   */
  static OraGLMSettingsFactory glm() throws Exception {
    return (OraGLMSettingsFactory) factory("oracle.dmt.jdm.algorithm.glm.OraGLMSettings");
  }

  /**
   * Attaches the algorithm settings and returns the same object, so each Make lambda can end in
   * one return expression.
   */
  static OraBuildSettings with(OraBuildSettings s, AlgorithmSettings a) {
    s.setAlgorithmSettings(a);
    return s;
  }

  /**
   * Arguments follow roundTrip's parameter order; the name comes first so "{0}" shows it as the
   * display name, and it is also the name the settings are saved under.
   */
  static Arguments pair(String name, MiningFunction f, MiningAlgorithm a, Make make, Read read, Object expected) {
    return Arguments.of(name, f, a, make, read, expected);
  }

  /** One non-default value of each function/algorithm pair. */
  static Stream<Arguments> pairs() {
    // The factory lookups sit inside the lambdas, so they run when roundTrip calls make(), after
    // open() has set conn.
    return Stream.of(
      pair("RT_NB", MiningFunction.classification, MiningAlgorithm.naiveBayes, () -> {
        OraNaiveBayesSettings a = (OraNaiveBayesSettings) ((NaiveBayesSettingsFactory)
            factory("javax.datamining.algorithm.naivebayes.NaiveBayesSettings")).create();
        // The float literal boxes to Float, matching the boxed float the Read lambda returns.
        a.setSingletonThreshold(0.25f);
        return with(classification(), a);
      }, s -> ((OraNaiveBayesSettings) s.getAlgorithmSettings()).getSingletonThreshold(), 0.25f),
      pair("RT_ABN", MiningFunction.classification, OraMiningAlgorithm.adaptiveBayesNetwork, () -> {
        OraABNSettings a = ((OraABNSettingsFactory)
            factory("oracle.dmt.jdm.algorithm.abn.OraABNSettings")).create();
        a.setModelType(OraABNModelType.singleFeature);
        return with(classification(), a);
      }, s -> ((OraABNSettings) s.getAlgorithmSettings()).getModelType(),
         OraABNModelType.singleFeature),
      pair("RT_SVMC", MiningFunction.classification, MiningAlgorithm.svmClassification, () -> {
        OraSVMClassificationSettings a = ((OraSVMClassificationSettingsFactory)
            factory("javax.datamining.algorithm.svm.classification.SVMClassificationSettings")).create();
        a.setTolerance(0.02);
        return with(classification(), a);
      }, s -> ((OraSVMClassificationSettings) s.getAlgorithmSettings()).getTolerance(), 0.02),
      pair("RT_TREE", MiningFunction.classification, MiningAlgorithm.decisionTree, () -> {
        OraTreeSettings a = (OraTreeSettings) ((TreeSettingsFactory)
            factory("javax.datamining.algorithm.tree.TreeSettings")).create();
        a.setMaxDepth(12);
        return with(classification(), a);
      }, s -> ((OraTreeSettings) s.getAlgorithmSettings()).getMaxDepth(), 12),
      pair("RT_GLMC", MiningFunction.classification, OraMiningAlgorithm.generalizedLinearModel, () -> {
        OraGLMClassificationSettings a = glm().createGLMClassificationSettings();
        a.setConfidenceLevel(0.9);
        return with(classification(), a);
      }, s -> ((OraGLMSettings) s.getAlgorithmSettings()).getConfidenceLevel(), 0.9),
      pair("RT_SVMR", MiningFunction.regression, MiningAlgorithm.svmRegression, () -> {
        OraSVMRegressionSettings a = (OraSVMRegressionSettings) ((SVMRegressionSettingsFactory)
            factory("javax.datamining.algorithm.svm.regression.SVMRegressionSettings")).create();
        a.setEpsilon(0.3);
        return with(regression(), a);
      }, s -> ((OraSVMRegressionSettings) s.getAlgorithmSettings()).getEpsilon(), 0.3),
      pair("RT_GLMR", MiningFunction.regression, OraMiningAlgorithm.generalizedLinearModel, () -> {
        OraGLMRegressionSettings a = glm().createGLMRegressionSettings();
        a.setRidgeValue(Double.valueOf(0.5));
        return with(regression(), a);
      }, s -> ((OraGLMSettings) s.getAlgorithmSettings()).getRidgeValue(), 0.5),
      pair("RT_KM", MiningFunction.clustering, MiningAlgorithm.kMeans, () -> {
        OraKMeansSettings a = (OraKMeansSettings) ((KMeansSettingsFactory)
            factory("javax.datamining.algorithm.kmeans.KMeansSettings")).create();
        // Max iterations belongs to the k-means algorithm settings, while the cluster count
        // belongs to the function settings; the Read lambda joins both as "4/8" so one expected
        // string checks both levels.
        a.setMaxIterations(8);
        OraClusteringSettings s = clustering();
        s.setMaxNumberOfClusters(4);
        return with(s, a);
      }, s -> ((OraClusteringSettings) s).getMaxNumberOfClusters() + "/"
            + ((OraKMeansSettings) s.getAlgorithmSettings()).getMaxIterations(), "4/8"),
      pair("RT_OC", MiningFunction.clustering, OraMiningAlgorithm.oCluster, () -> {
        OraOClusterSettings a = ((OraOClusterSettingsFactory)
            factory("oracle.dmt.jdm.algorithm.ocluster.OraOClusterSettings")).create();
        a.setSensitivity(0.7);
        return with(clustering(), a);
      }, s -> ((OraOClusterSettings) s.getAlgorithmSettings()).getSensitivity(), 0.7),
      pair("RT_ASSO", MiningFunction.association, OraMiningAlgorithm.aprioriAssociationRules, () -> {
        // No algorithm settings are attached here; roundTrip still expects the retrieved settings
        // to report aprioriAssociationRules.
        OraAssociationSettings s = (OraAssociationSettings) ((AssociationSettingsFactory)
            factory("javax.datamining.association.AssociationSettings")).create();
        // Set as the int 25 but expected as 25.0, so the read-back value must be a Double; an
        // Integer 25 would not equal it.
        s.setMinSupport(25);
        return s;
      }, s -> ((OraAssociationSettings) s).getMinSupport(), 25.0),
      pair("RT_AI", MiningFunction.attributeImportance, OraMiningAlgorithm.minimumDescriptionLength, () -> {
        // As with association, no algorithm is attached, yet roundTrip expects
        // minimumDescriptionLength on the retrieved settings.
        OraAttributeImportanceSettings s = (OraAttributeImportanceSettings)
            ((AttributeImportanceSettingsFactory)
            factory("javax.datamining.attributeimportance.AttributeImportanceSettings")).create();
        s.setTargetAttributeName("BUYER");
        return s;
      }, s -> ((OraAttributeImportanceSettings) s).getTargetAttributeName(), "BUYER"),
      pair("RT_NMF", OraMiningFunction.featureExtraction, OraMiningAlgorithm.nonNegativeMatrixFactorization, () -> {
        OraFeatureExtractionSettings s = ((OraFeatureExtractionSettingsFactory)
            factory("oracle.dmt.jdm.featureextraction.OraFeatureExtractionSettings")).create();
        // Cast to the implementation class because the read-back lambda calls getMaxIterations on
        // that class.
        OraNMFAlgorithmSettingsImpl a = (OraNMFAlgorithmSettingsImpl)
            ((OraNMFAlgorithmSettingsFactory)
            factory("oracle.dmt.jdm.algorithm.nmf.OraNMFAlgorithmSettings")).create();
        a.setMaxIterations(20);
        // The feature count sits on the function settings and the iteration limit on the NMF
        // settings; "3/20" checks both.
        s.setNumberOfFeatures(3);
        return with(s, a);
      }, s -> ((OraFeatureExtractionSettings) s).getNumberOfFeatures() + "/"
            + ((OraNMFAlgorithmSettingsImpl) s.getAlgorithmSettings()).getMaxIterations(), "3/20"));
  }

  @ParameterizedTest(name = "{0}")
  @MethodSource("pairs")
  void roundTrip(String name, MiningFunction function, MiningAlgorithm algorithm, Make make, Read read,
                 Object expected) throws Exception {
    OraBuildSettings settings = make.make();
    // verify() returns null when it finds no problem; a non-null result means the settings are
    // invalid.
    assertNull(settings.verify());
    // Replace is false, so each case needs its own name.
    conn.saveObject(name, settings, false);

    // The object is retrieved by name and type; the function, the algorithm and the changed value
    // must all match what was built.
    OraBuildSettings back = (OraBuildSettings) conn.retrieveObject(name, NamedObject.buildSettings);
    assertEquals(function, back.getMiningFunction());
    assertEquals(algorithm, back.getAlgorithmSettings().getMiningAlgorithm());
    assertEquals(expected, read.read(back));
  }

  @Test
  void classificationKeepsPriorsAndTargetWeights() throws Exception {
    // GLM is attached because, as the checks at the end show, target weights are refused without
    // it.
    OraClassificationSettings s = classification();
    s.setAlgorithmSettings(glm().createGLMClassificationSettings());
    // Priors map each target value to its probability; 0.3 and 0.7 add up to 1.
    Map priors = new HashMap();
    priors.put("YES", 0.3);
    priors.put("NO", 0.7);
    s.setPriorProbabilitiesMap("BUYER", priors);
    Map weights = new HashMap();
    weights.put("YES", 2.0);
    weights.put("NO", 1.0);
    s.setTargetWeightsMap(weights);
    conn.saveObject("PW_GLM", s, false);

    // Values are read back as Number and compared within 1e-9, since the stored numeric type may
    // differ from the Double put in.
    OraClassificationSettings back = (OraClassificationSettings) conn.retrieveObject("PW_GLM", NamedObject.buildSettings);
    Map p = back.getPriorProbabilitiesMap("BUYER");
    assertEquals(0.3, ((Number) p.get("YES")).doubleValue(), 1e-9);
    assertEquals(0.7, ((Number) p.get("NO")).doubleValue(), 1e-9);
    Map w = back.getTargetWeightsMap();
    assertEquals(2.0, ((Number) w.get("YES")).doubleValue(), 1e-9);
    assertEquals(1.0, ((Number) w.get("NO")).doubleValue(), 1e-9);

    // Priors belong to the target only; target weights to GLM only.
    assertThrows(JDMUnsupportedFeatureException.class, () -> back.setPriorProbabilitiesMap("AGE", priors));
    // A fresh classification() has no GLM settings, so setTargetWeightsMap must throw.
    OraClassificationSettings nb = classification();
    assertThrows(JDMUnsupportedFeatureException.class, () -> nb.setTargetWeightsMap(weights));
  }

  @Test
  void removingACopyOfRetrievedSettingsKeepsTheOriginalPriors() throws Exception {
    // Only the target's priors are set here, with no algorithm attached.
    OraClassificationSettings s = classification();
    Map priors = new HashMap();
    priors.put("YES", 0.4);
    priors.put("NO", 0.6);
    s.setPriorProbabilitiesMap("BUYER", priors);
    conn.saveObject("PR_ORIG", s, false);
    // The retrieved settings are saved again under a new name, so PR_ORIG and PR_COPY hold the
    // same priors.
    conn.saveObject("PR_COPY", conn.retrieveObject("PR_ORIG", NamedObject.buildSettings), false);
    // Removing the copy must leave the original's priors in place, which the retrieve below
    // checks.
    conn.removeObject("PR_COPY", NamedObject.buildSettings);

    OraClassificationSettings back = (OraClassificationSettings) conn.retrieveObject("PR_ORIG", NamedObject.buildSettings);
    assertEquals(0.4, ((Number) back.getPriorProbabilitiesMap("BUYER").get("YES")).doubleValue(), 1e-9);
  }

  @Test
  void outOfRangeSettingsAreRefused() throws Exception {
    OraKMeansSettings km = (OraKMeansSettings) ((KMeansSettingsFactory)
        factory("javax.datamining.algorithm.kmeans.KMeansSettings")).create();
    // A negative tolerance is refused with this exact message, and the value the settings had
    // before the call stays unchanged.
    JDMIllegalArgumentException e = assertThrows(JDMIllegalArgumentException.class,
        () -> km.setMinErrorTolerance(-0.01));
    assertEquals("Invalid argument \"minErrorTolerance\".minErrorTolerance must be between 0 and 1.", e.getMessage());
    assertEquals(0.01, km.getMinErrorTolerance());

    OraClusteringSettings cs = clustering();
    // Zero clusters is refused; the check matches only the end of the message.
    e = assertThrows(JDMIllegalArgumentException.class, () -> cs.setMaxNumberOfClusters(0));
    assertTrue(e.getMessage().endsWith("maxClusters must be greater than or equal to 1."), e.getMessage());

    // An algorithm of another function is refused; a value allowed for k-means alone fails verify()
    // once the algorithm is O-cluster.
    assertThrows(JDMUnsupportedFeatureException.class, () -> classification().setAlgorithmSettings(km));
    // Euclidean aggregation is accepted here, but once the algorithm becomes O-cluster, verify()
    // reports a problem and returns non-null.
    cs.setAggregationFunction(AggregationFunction.euclidean);
    cs.setAlgorithmSettings(((OraOClusterSettingsFactory)
        factory("oracle.dmt.jdm.algorithm.ocluster.OraOClusterSettings")).create());
    assertNotNull(cs.verify());
  }

  @Test
  void resavingRetrievedSettingsKeepsEdits() throws Exception {
    // Saved O-cluster settings are retrieved, edited at both the function and the algorithm level,
    // then saved under a second name.
    OraClusteringSettings s = clustering();
    s.setAlgorithmSettings(((OraOClusterSettingsFactory)
        factory("oracle.dmt.jdm.algorithm.ocluster.OraOClusterSettings")).create());
    conn.saveObject("RS_OC", s, false);

    OraClusteringSettings back = (OraClusteringSettings) conn.retrieveObject("RS_OC", NamedObject.buildSettings);
    back.setMaxNumberOfClusters(6);
    ((OraOClusterSettings) back.getAlgorithmSettings()).setMaxBufferSize(900);
    conn.saveObject("RS_OC2", back, false);

    // Both edits must reach RS_OC2: 6 clusters on the function settings and a buffer size of 900
    // on the algorithm settings.
    OraClusteringSettings again = (OraClusteringSettings) conn.retrieveObject("RS_OC2", NamedObject.buildSettings);
    assertEquals(6, again.getMaxNumberOfClusters());
    assertEquals(900, ((OraOClusterSettings) again.getAlgorithmSettings()).getMaxBufferSize());
  }
}
