package oracle.dmt.jdm.modeldetail.abn;

import java.util.Collection;

import javax.datamining.base.ModelDetail;
import javax.datamining.rule.Rule;

/**
 * The <code>OraABNModelDetail</code> interface extends the functionality of
 * the <code> ModelDetail</code> to expose the rules of an adaptive Bayes
 * network model.
 */

public interface OraABNModelDetail extends ModelDetail
{
  /**
   * Returns all rules of the model, ordered by support and
   * confidence in descending order.
   *
   * @return Collection A collection of the <code>Rule</code> objects
   */
  public Collection getRules();

  /**
   * Returns the rule of the model with the specified rule id, or null
   * if there is no such rule.
   *
   * @param ruleId The id of the rule to be returned.
   *
   * @return Rule the rule with the specified id
   */
  public Rule getRule(int ruleId);
}
