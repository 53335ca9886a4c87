package oracle.dmt.jdm.association;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.base.OraAlgorithmSettings;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * Apriori association rules algorithm settings. The algorithm takes no
 * settings of its own beside its name: support, confidence and rule length
 * belong to the association settings.
 */
public class OraAssociationRulesAlgorithmSettings extends OraAlgorithmSettings
{
  protected OraAssociationRulesAlgorithmSettings(OraConnection dmeConn, OraFactory parentFactory)
    throws JDMException
  {
    super(dmeConn, parentFactory, OraMiningAlgorithm.aprioriAssociationRules,
      "ALGO_APRIORI_ASSOCIATION_RULES");
  }
}
