/* Stand-in for the JSR-73 API type javax.datamining.data.PhysicalDataSetFactory: only the members this library calls. */
package javax.datamining.data;

import javax.datamining.JDMException;

public interface PhysicalDataSetFactory
{
  PhysicalDataSet create(String uri, boolean importMetaData) throws JDMException;
}
