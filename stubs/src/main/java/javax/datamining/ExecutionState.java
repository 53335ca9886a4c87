/* Stand-in for the JSR-73 API type javax.datamining.ExecutionState: only the members this library calls. */
package javax.datamining;

public class ExecutionState extends Enum
{
  public static final ExecutionState error = new ExecutionState("error");
  public static final ExecutionState executing = new ExecutionState("executing");
  public static final ExecutionState submitted = new ExecutionState("submitted");
  public static final ExecutionState success = new ExecutionState("success");
  public static final ExecutionState terminated = new ExecutionState("terminated");

  private ExecutionState(String name)
  {
    super(name);
  }
}
