/* Stand-in for the JSR-73 API type javax.datamining.association.AssociationSettingsFactory: only the members this library calls. */
package javax.datamining.association;

import javax.datamining.JDMException;

public interface AssociationSettingsFactory
{
  AssociationSettings create() throws JDMException;
}
