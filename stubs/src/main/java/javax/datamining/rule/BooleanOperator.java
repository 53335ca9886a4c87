/* Stand-in for the JSR-73 API type javax.datamining.rule.BooleanOperator: only the members this library calls. */
package javax.datamining.rule;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.datamining.Enum;
import javax.datamining.JDMException;

public class BooleanOperator extends Enum
{
  /** Every instance by name, the extensions too; declared before the constants, which fill it. */
  private static final Map s_values = new LinkedHashMap();

  public static final BooleanOperator and = new BooleanOperator("and");
  public static final BooleanOperator not = new BooleanOperator("not");
  public static final BooleanOperator surrogate = new BooleanOperator("surrogate");

  private BooleanOperator(String name)
  {
    super(name);
    s_values.put(name, this);
  }

  /** The instance of the given name; an unknown name is an error. */
  public static BooleanOperator valueOf(String name) throws JDMException
  {
    BooleanOperator value = (BooleanOperator)s_values.get(name);
    if (value == null)
      throw new JDMException("Unknown BooleanOperator: " + name);
    return value;
  }
}
