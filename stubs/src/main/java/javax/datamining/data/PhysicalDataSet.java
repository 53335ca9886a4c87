/* Stand-in for the JSR-73 API type javax.datamining.data.PhysicalDataSet: only the members this library calls. */
package javax.datamining.data;

import javax.datamining.JDMException;
import javax.datamining.MiningObject;

public interface PhysicalDataSet extends MiningObject
{
  void addAttribute(PhysicalAttribute attribute) throws JDMException;
  void removeAttribute(String attributeName) throws JDMException;
}
