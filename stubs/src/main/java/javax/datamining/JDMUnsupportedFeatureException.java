/* Stand-in for the JSR-73 API type javax.datamining.JDMUnsupportedFeatureException: only the members this library calls. */
package javax.datamining;

public class JDMUnsupportedFeatureException extends UnsupportedOperationException
{
  public JDMUnsupportedFeatureException(String message)
  {
    super(message);
  }
}
