/* Stand-in for the JSR-73 API type javax.datamining.MiningAlgorithm: only the members this library calls. */
package javax.datamining;

public class MiningAlgorithm extends Enum
{
  public static final MiningAlgorithm decisionTree = new MiningAlgorithm("decisionTree");
  public static final MiningAlgorithm kMeans = new MiningAlgorithm("kMeans");
  public static final MiningAlgorithm naiveBayes = new MiningAlgorithm("naiveBayes");
  public static final MiningAlgorithm svmClassification = new MiningAlgorithm("svmClassification");
  public static final MiningAlgorithm svmRegression = new MiningAlgorithm("svmRegression");

  private MiningAlgorithm(String name)
  {
    super(name);
  }

  /** The instance of the given name; an unknown name is an error. */
  public static MiningAlgorithm valueOf(String name) throws JDMException
  {
    return (MiningAlgorithm)valueOf(MiningAlgorithm.class, name);
  }

  /**
   * Adds an instance of the given name, which valueOf then returns; a known name is kept as it is
   * (the Enum constructor registers only the first instance of a name).
   */
  public static void addExtension(String name) throws JDMException
  {
    new MiningAlgorithm(name);
  }
}
