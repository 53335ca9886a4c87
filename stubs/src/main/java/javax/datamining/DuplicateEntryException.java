/* Stand-in for the JSR-73 API type javax.datamining.DuplicateEntryException: only the members this library calls. */
package javax.datamining;

public class DuplicateEntryException extends JDMException
{
  public DuplicateEntryException(String message)
  {
    super(message);
  }
}
