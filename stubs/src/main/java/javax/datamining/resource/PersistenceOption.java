/* Stand-in for the JSR-73 API type javax.datamining.resource.PersistenceOption: only the members this library calls. */
package javax.datamining.resource;

import javax.datamining.Enum;

public class PersistenceOption extends Enum
{
  public static final PersistenceOption persistentObject = new PersistenceOption("persistentObject");
  public static final PersistenceOption transientObject = new PersistenceOption("transientObject");

  private PersistenceOption(String name)
  {
    super(name);
  }
}
