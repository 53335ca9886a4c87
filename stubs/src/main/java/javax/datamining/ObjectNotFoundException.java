/* Stand-in for the JSR-73 API type javax.datamining.ObjectNotFoundException: only the members this library calls. */
package javax.datamining;

public class ObjectNotFoundException extends JDMException
{
  public ObjectNotFoundException(String message)
  {
    super(message);
  }
}
