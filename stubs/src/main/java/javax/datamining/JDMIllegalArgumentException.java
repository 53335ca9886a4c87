/* Stand-in for the JSR-73 API type javax.datamining.JDMIllegalArgumentException: only the members this library calls. */
package javax.datamining;

public class JDMIllegalArgumentException extends IllegalArgumentException
{
  /** The numeric code the exception was raised with. */
  private int m_errorCode;

  public JDMIllegalArgumentException(int errorCode, String message)
  {
    super(message);
    m_errorCode = errorCode;
  }
}
