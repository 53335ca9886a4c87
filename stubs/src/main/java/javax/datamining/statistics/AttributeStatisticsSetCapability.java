/* Stand-in for the JSR-73 API type javax.datamining.statistics.AttributeStatisticsSetCapability: only the members this library calls. */
package javax.datamining.statistics;

import javax.datamining.Enum;

public class AttributeStatisticsSetCapability extends Enum
{
  private AttributeStatisticsSetCapability(String name)
  {
    super(name);
  }
}
