/* Stand-in for the JSR-73 API type javax.datamining.NamedObject: only the members this library calls. */
package javax.datamining;

public class NamedObject extends Enum
{
  public static final NamedObject applySettings = new NamedObject("applySettings");
  public static final NamedObject buildSettings = new NamedObject("buildSettings");
  public static final NamedObject costMatrix = new NamedObject("costMatrix");
  public static final NamedObject logicalData = new NamedObject("logicalData");
  public static final NamedObject model = new NamedObject("model");
  public static final NamedObject physicalDataSet = new NamedObject("physicalDataSet");
  public static final NamedObject task = new NamedObject("task");
  public static final NamedObject taxonomy = new NamedObject("taxonomy");
  public static final NamedObject testMetrics = new NamedObject("testMetrics");

  private NamedObject(String name)
  {
    super(name);
  }

  /** The instance of the given name; an unknown name is an error. */
  public static NamedObject valueOf(String name) throws JDMException
  {
    return (NamedObject)valueOf(NamedObject.class, name);
  }

  /**
   * Adds an instance of the given name, which valueOf then returns; a known name is kept as it is
   * (the Enum constructor registers only the first instance of a name).
   */
  public static void addExtension(String name) throws JDMException
  {
    new NamedObject(name);
  }
}
