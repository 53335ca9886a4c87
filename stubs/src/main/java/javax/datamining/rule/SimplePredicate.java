/* Stand-in for the JSR-73 API type javax.datamining.rule.SimplePredicate: only the members this library calls. */
package javax.datamining.rule;

import javax.datamining.ComparisonOperator;

public interface SimplePredicate extends Predicate
{
  String getAttributeName();
  ComparisonOperator getComparisonOperator();
  Double getNumericalValue();
  boolean isNumericalValue();
}
