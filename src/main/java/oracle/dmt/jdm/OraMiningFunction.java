package oracle.dmt.jdm;

import javax.datamining.JDMException;
import javax.datamining.MiningFunction;

/**
 * <p>This class holds the mining functions supported beyond the JDM standard
 * functions</p>
 * <ul>1.Feature Extraction</ul>
 */
public class OraMiningFunction {
  private MiningFunction function = null;
  /**
   * Registers the name as a JDM extension before looking it up. If either step throws, function
   * stays null and so does the matching public constant.
   */
  private OraMiningFunction(String name) {
    try {
      MiningFunction.addExtension(name);
      function = MiningFunction.valueOf(name);
    } catch(JDMException jdmExp) {
    }
  }

  /**
   * Must be declared before values: static fields initialise in textual order, and values reads
   * these names.
   */
  private static final String[] names = { "featureExtraction" };

  private static final OraMiningFunction[] values =
      { new OraMiningFunction(names[0]) };

  /**
   * Each constant is taken from the instance at the same index in names.
   */
  public static final MiningFunction featureExtraction = values[0].function;

}
