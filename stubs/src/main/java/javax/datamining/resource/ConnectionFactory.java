/* Stand-in for the JSR-73 API type javax.datamining.resource.ConnectionFactory: only the members this library calls. */
package javax.datamining.resource;

import javax.datamining.JDMException;

public interface ConnectionFactory
{
  Connection getConnection() throws JDMException;
}
