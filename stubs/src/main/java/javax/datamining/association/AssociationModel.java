/* Stand-in for the JSR-73 API type javax.datamining.association.AssociationModel: only the members this library calls. */
package javax.datamining.association;

public interface AssociationModel
{
}
