/* Stand-in for the JSR-73 API type javax.datamining.MiningAlgorithm: only the members this library calls. */
package javax.datamining;

import java.util.LinkedHashMap;
import java.util.Map;

public class MiningAlgorithm extends Enum
{
  /** Every instance by name, the extensions too; declared before the constants, which fill it. */
  private static final Map s_values = new LinkedHashMap();

  public static final MiningAlgorithm decisionTree = new MiningAlgorithm("decisionTree");
  public static final MiningAlgorithm kMeans = new MiningAlgorithm("kMeans");
  public static final MiningAlgorithm naiveBayes = new MiningAlgorithm("naiveBayes");
  public static final MiningAlgorithm svmClassification = new MiningAlgorithm("svmClassification");
  public static final MiningAlgorithm svmRegression = new MiningAlgorithm("svmRegression");

  private MiningAlgorithm(String name)
  {
    super(name);
    s_values.put(name, this);
  }

  /** The instance of the given name; an unknown name is an error. */
  public static MiningAlgorithm valueOf(String name) throws JDMException
  {
    MiningAlgorithm value = (MiningAlgorithm)s_values.get(name);
    if (value == null)
      throw new JDMException("Unknown MiningAlgorithm: " + name);
    return value;
  }

  /** Adds an instance of the given name, which valueOf then returns; a known name is kept as it is. */
  public static void addExtension(String name) throws JDMException
  {
    if (!s_values.containsKey(name))
      new MiningAlgorithm(name);
  }
}
