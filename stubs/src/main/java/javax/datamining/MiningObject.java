/* Stand-in for the JSR-73 API type javax.datamining.MiningObject: only the members this library calls. */
package javax.datamining;

import java.util.Date;

public interface MiningObject
{
  String getName();
  Date getCreationDate();
}
