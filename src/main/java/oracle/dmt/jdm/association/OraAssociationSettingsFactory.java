/*
 * Builds association settings on this factory's connection, with this factory recorded as their
 * parent factory.
 */
package oracle.dmt.jdm.association;

import javax.datamining.JDMException;
import javax.datamining.association.AssociationSettingsFactory;

import oracle.dmt.jdm.OraFactory;

/**
 * Creates association settings; loaded by the connection for
 * "javax.datamining.association.AssociationSettings".
 */
public class OraAssociationSettingsFactory extends OraFactory implements AssociationSettingsFactory
{
  public OraAssociationSettingsFactory() throws JDMException
  {
  }

  public OraAssociationSettings create() throws JDMException
  {
    // Each call constructs a new settings object instead of returning an earlier one.
    return new OraAssociationSettings(getConnection(), this);
  }
}
