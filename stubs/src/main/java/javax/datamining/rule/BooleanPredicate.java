/* Stand-in for the JSR-73 API type javax.datamining.rule.BooleanPredicate: only the members this library calls. */
package javax.datamining.rule;

public interface BooleanPredicate
{
}
