/* Stand-in for the JSR-73 API type javax.datamining.MiningFunction: only the members this library calls. */
package javax.datamining;

public class MiningFunction extends Enum
{
  public static final MiningFunction association = new MiningFunction("association");
  public static final MiningFunction attributeImportance = new MiningFunction("attributeImportance");
  public static final MiningFunction classification = new MiningFunction("classification");
  public static final MiningFunction clustering = new MiningFunction("clustering");
  public static final MiningFunction regression = new MiningFunction("regression");

  private MiningFunction(String name)
  {
    super(name);
  }

  /** The instance of the given name; an unknown name is an error. */
  public static MiningFunction valueOf(String name) throws JDMException
  {
    return (MiningFunction)valueOf(MiningFunction.class, name);
  }

  /**
   * Adds an instance of the given name, which valueOf then returns; a known name is kept as it is
   * (the Enum constructor registers only the first instance of a name).
   */
  public static void addExtension(String name) throws JDMException
  {
    new MiningFunction(name);
  }
}
