package oracle.dmt.jdm.attributeimportance;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.base.OraAlgorithmSettings;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * Minimum description length algorithm settings for attribute importance.
 * The algorithm takes no settings of its own beside its name.
 */
public class OraAttributeImportanceAlgorithmSettings extends OraAlgorithmSettings
{
  protected OraAttributeImportanceAlgorithmSettings(OraConnection dmeConn, OraFactory parentFactory)
    throws JDMException
  {
    super(dmeConn, parentFactory, OraMiningAlgorithm.minimumDescriptionLength,
      "ALGO_AI_MDL");
  }
}
