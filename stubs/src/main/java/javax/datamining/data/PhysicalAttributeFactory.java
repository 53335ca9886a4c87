/* Stand-in for the JSR-73 API type javax.datamining.data.PhysicalAttributeFactory: only the members this library calls. */
package javax.datamining.data;

import javax.datamining.JDMException;

public interface PhysicalAttributeFactory
{
  PhysicalAttribute create(String name, AttributeDataType dataType, PhysicalAttributeRole role) throws JDMException;
}
