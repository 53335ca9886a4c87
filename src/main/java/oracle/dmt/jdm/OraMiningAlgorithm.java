/*
 * Registers six algorithm names as extensions of the standard MiningAlgorithm enumeration when the
 * class is initialized, and publishes each resulting value as a public constant. Static fields
 * initialize top to bottom, so names is set first, then values, then the constants.
 */
package oracle.dmt.jdm;

import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;

/**
 * <p>This class holds all the algorithms that Oracle Data Mining supports</p>
 * <ul>1.Adaptive Bayesian Network</ul>
 * <ul>2.Non-negative Matrix Factorization</ul>
 * <ul>3.Apriori Association Rules</ul>
 * <ul>4.Minimum Description Length</ul>
 * <ul>5.O'Cluster</ul>
 * <ul>6.Generalized Linear Models</ul>
 */
public class OraMiningAlgorithm {
  private MiningAlgorithm algo = null;
  /**
   * Registers the name and then looks it up. If either call throws JDMException, the exception is
   * swallowed and algo stays null, so the matching public constant is null.
   */
  private OraMiningAlgorithm(String name) {
    try {
      MiningAlgorithm.addExtension(name);
      algo = MiningAlgorithm.valueOf(name);
    } catch(JDMException jdmExp) {
    }
  }

  /**
   * Must stay declared before values, because the constructors below read this array during static
   * initialization; declared later, it would still be null when they run.
   */
  private static final String[] names = { "adaptiveBayesNetwork",
                                          "nonNegativeMatrixFactorization",
                                          "aprioriAssociationRules",
                                          "minimumDescriptionLength",
                                          "oCluster",
                                          "generalizedLinearModel"};

  private static final OraMiningAlgorithm[] values =
      { new OraMiningAlgorithm(names[0]), new OraMiningAlgorithm(names[1]),
      new OraMiningAlgorithm(names[2]), new OraMiningAlgorithm(names[3]),
      new OraMiningAlgorithm(names[4]), new OraMiningAlgorithm(names[5]), };

  /**
   * Each constant reads the entry at the same index as its name in names; for example, index 4
   * gives oCluster.
   */
  public static final MiningAlgorithm adaptiveBayesNetwork = values[0].algo;
  public static final MiningAlgorithm nonNegativeMatrixFactorization =
      values[1].algo;
  public static final MiningAlgorithm aprioriAssociationRules = values[2].algo;
  public static final MiningAlgorithm minimumDescriptionLength = values[3].algo;
  public static final MiningAlgorithm oCluster = values[4].algo;
  public static final MiningAlgorithm generalizedLinearModel = values[5].algo;

}
