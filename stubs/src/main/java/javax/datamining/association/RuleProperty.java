/* Stand-in for the JSR-73 API type javax.datamining.association.RuleProperty: only the members this library calls. */
package javax.datamining.association;

import javax.datamining.Enum;

public class RuleProperty extends Enum
{
  public static final RuleProperty confidence = new RuleProperty("confidence");
  public static final RuleProperty length = new RuleProperty("length");
  public static final RuleProperty support = new RuleProperty("support");

  private RuleProperty(String name)
  {
    super(name);
  }
}
