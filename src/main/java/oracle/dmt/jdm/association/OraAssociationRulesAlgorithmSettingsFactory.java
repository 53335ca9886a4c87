/*
 * Builds Apriori algorithm settings on this factory's connection; they hold only ALGO_NAME, since
 * support, confidence and rule length live in the association settings.
 */
package oracle.dmt.jdm.association;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraFactory;

/**
 * Creates association rules algorithm settings.
 */
public class OraAssociationRulesAlgorithmSettingsFactory extends OraFactory
{
  public OraAssociationRulesAlgorithmSettingsFactory() throws JDMException
  {
  }

  public OraAssociationRulesAlgorithmSettings create() throws JDMException
  {
    return new OraAssociationRulesAlgorithmSettings(getConnection(), this);
  }
}
