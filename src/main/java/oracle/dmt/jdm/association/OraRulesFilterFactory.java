package oracle.dmt.jdm.association;

import javax.datamining.JDMException;
import javax.datamining.association.RuleProperty;
import javax.datamining.association.RulesFilter;

import oracle.dmt.jdm.OraFactory;

/**
 * The factory of the rules filters used to select the rules of an
 * association model. It is loaded by
 * <code>getFactory("javax.datamining.association.RulesFilter")</code>.
 */
public class OraRulesFilterFactory extends OraFactory
{
  public OraRulesFilterFactory()
  {
  }

  /**
   * Creates a rules filter bound to the connection of this factory.
   *
   * @return RulesFilter a new rules filter without conditions
   * @throws JDMException if the rules filter cannot be created
   */
  public RulesFilter create() throws JDMException
  {
    return new OraRulesFilter(getConnection(), this);
  }

  /**
   * Returns true for the rule properties a rules filter can restrict and
   * order by: support, confidence and length.
   *
   * @param property the rule property
   * @return boolean whether the rule property is supported
   * @throws JDMException if the capability cannot be checked
   */
  public boolean supportsCapability(RuleProperty property) throws JDMException
  {
    return RuleProperty.support.equals(property) ||
           RuleProperty.confidence.equals(property) ||
           RuleProperty.length.equals(property);
  }
}
