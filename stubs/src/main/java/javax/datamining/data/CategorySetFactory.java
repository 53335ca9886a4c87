/* Stand-in for the JSR-73 API type javax.datamining.data.CategorySetFactory: only the members this library calls. */
package javax.datamining.data;

import javax.datamining.JDMException;

public interface CategorySetFactory
{
  CategorySet create(AttributeDataType dataType) throws JDMException;
}
