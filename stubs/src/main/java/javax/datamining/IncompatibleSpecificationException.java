/* Stand-in for the JSR-73 API type javax.datamining.IncompatibleSpecificationException: only the members this library calls. */
package javax.datamining;

public class IncompatibleSpecificationException extends JDMException
{
  public IncompatibleSpecificationException(int errorCode, String message)
  {
    super(errorCode, message);
  }
}
