/* Stand-in for the JSR-73 API type javax.datamining.data.CategoryProperty: only the members this library calls. */
package javax.datamining.data;

import javax.datamining.Enum;

public class CategoryProperty extends Enum
{
  public static final CategoryProperty valid = new CategoryProperty("valid");

  private CategoryProperty(String name)
  {
    super(name);
  }
}
