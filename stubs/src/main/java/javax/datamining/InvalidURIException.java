/* Stand-in for the JSR-73 API type javax.datamining.InvalidURIException: only the members this library calls. */
package javax.datamining;

public class InvalidURIException extends JDMException
{
  public InvalidURIException(int errorCode, String message)
  {
    super(errorCode, message);
  }
}
