/* Stand-in for the JSR-73 API type javax.datamining.data.CategorySet: only the members this library calls. */
package javax.datamining.data;

import javax.datamining.JDMException;

public interface CategorySet
{
  void addCategory(Object value, CategoryProperty property) throws JDMException;
  Object[] getValues();
}
