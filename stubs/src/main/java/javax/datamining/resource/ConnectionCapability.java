/* Stand-in for the JSR-73 API type javax.datamining.resource.ConnectionCapability: only the members this library calls. */
package javax.datamining.resource;

import javax.datamining.Enum;

public class ConnectionCapability extends Enum
{
  public static final ConnectionCapability connectionSpec = new ConnectionCapability("connectionSpec");

  private ConnectionCapability(String name)
  {
    super(name);
  }
}
