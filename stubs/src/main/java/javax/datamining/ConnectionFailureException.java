/* Stand-in for the JSR-73 API type javax.datamining.ConnectionFailureException: only the members this library calls. */
package javax.datamining;

public class ConnectionFailureException extends JDMException
{
  public ConnectionFailureException(int errorCode, String message)
  {
    super(errorCode, message);
  }
}
