/* Stand-in for the JSR-73 API type javax.datamining.TaskException: only the members this library calls. */
package javax.datamining;

public class TaskException extends JDMException
{
  public TaskException(int errorCode, String message)
  {
    super(errorCode, message);
  }
}
