/* Stand-in for the JSR-73 API type javax.datamining.ObjectExistsException: only the members this library calls. */
package javax.datamining;

public class ObjectExistsException extends JDMException
{
  public ObjectExistsException(String message)
  {
    super(message);
  }
}
