/* Stand-in for the JSR-73 API type javax.datamining.EntryNotFoundException: only the members this library calls. */
package javax.datamining;

public class EntryNotFoundException extends JDMException
{
  public EntryNotFoundException(String message)
  {
    super(message);
  }
}
