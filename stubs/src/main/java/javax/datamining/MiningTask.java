/* Stand-in for the JSR-73 API type javax.datamining.MiningTask: only the members this library calls. */
package javax.datamining;

public class MiningTask extends Enum
{
  public static final MiningTask applyTask = new MiningTask("applyTask");
  public static final MiningTask buildTask = new MiningTask("buildTask");
  public static final MiningTask exportTask = new MiningTask("exportTask");
  public static final MiningTask importTask = new MiningTask("importTask");
  public static final MiningTask testTask = new MiningTask("testTask");

  private MiningTask(String name)
  {
    super(name);
  }

  /** The instance of the given name; an unknown name is an error. */
  public static MiningTask valueOf(String name) throws JDMException
  {
    return (MiningTask)valueOf(MiningTask.class, name);
  }

  /**
   * Adds an instance of the given name, which valueOf then returns; a known name is kept as it is
   * (the Enum constructor registers only the first instance of a name).
   */
  public static void addExtension(String name) throws JDMException
  {
    new MiningTask(name);
  }
}
