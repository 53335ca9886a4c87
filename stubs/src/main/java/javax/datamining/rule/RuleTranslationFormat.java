/* Stand-in for the JSR-73 API type javax.datamining.rule.RuleTranslationFormat: only the members this library calls. */
package javax.datamining.rule;

import javax.datamining.Enum;

public class RuleTranslationFormat extends Enum
{
  private RuleTranslationFormat(String name)
  {
    super(name);
  }
}
