/* Stand-in for the JSR-73 API type javax.datamining.JDMException: only the members this library calls. */
package javax.datamining;

public class JDMException extends Exception
{
  /** The numeric code the exception was raised with. */
  private int m_errorCode;

  public JDMException()
  {
    super();
  }

  public JDMException(String message)
  {
    super(message);
  }

  public JDMException(int errorCode, String message)
  {
    super(message);
    m_errorCode = errorCode;
  }
}
