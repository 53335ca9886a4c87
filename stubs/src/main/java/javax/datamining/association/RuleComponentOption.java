/* Stand-in for the JSR-73 API type javax.datamining.association.RuleComponentOption: only the members this library calls. */
package javax.datamining.association;

import javax.datamining.Enum;

public class RuleComponentOption extends Enum
{
  public static final RuleComponentOption antecedent = new RuleComponentOption("antecedent");
  public static final RuleComponentOption antecedentOrConsequent = new RuleComponentOption("antecedentOrConsequent");
  public static final RuleComponentOption consequent = new RuleComponentOption("consequent");

  private RuleComponentOption(String name)
  {
    super(name);
  }
}
