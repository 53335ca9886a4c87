/* Stand-in for the JSR-73 API type javax.datamining.data.CategorySetFactory: only the members this library calls. */
package javax.datamining.data;

import javax.datamining.Factory;
import javax.datamining.JDMException;

public interface CategorySetFactory extends Factory
{
  CategorySet create(AttributeDataType dataType) throws JDMException;
}
