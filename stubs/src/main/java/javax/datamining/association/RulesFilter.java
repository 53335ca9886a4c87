/* Stand-in for the JSR-73 API type javax.datamining.association.RulesFilter: only the members this library calls. */
package javax.datamining.association;

import javax.datamining.SortOrder;

public interface RulesFilter
{
  Object[] getItems(RuleComponentOption componentOption, boolean included);
  int getMaxNumberOfRules();
  Double getMaxValue(RuleProperty type);
  Double getMinValue(RuleProperty type);
  SortOrder getOrderingCondition(RuleProperty orderBy);
  RuleProperty[] getOrderingConditions();
}
