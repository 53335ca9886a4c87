/* Stand-in for the JSR-73 API type javax.datamining.rule.BooleanOperator: only the members this library calls. */
package javax.datamining.rule;

import javax.datamining.Enum;
import javax.datamining.JDMException;

public class BooleanOperator extends Enum
{
  public static final BooleanOperator and = new BooleanOperator("and");
  public static final BooleanOperator not = new BooleanOperator("not");
  public static final BooleanOperator surrogate = new BooleanOperator("surrogate");

  private BooleanOperator(String name)
  {
    super(name);
  }

  /** The instance of the given name; an unknown name is an error. */
  public static BooleanOperator valueOf(String name) throws JDMException
  {
    return (BooleanOperator)valueOf(BooleanOperator.class, name);
  }
}
