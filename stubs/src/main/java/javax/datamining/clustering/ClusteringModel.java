/* Stand-in for the JSR-73 API type javax.datamining.clustering.ClusteringModel: only the members this library calls. */
package javax.datamining.clustering;

public interface ClusteringModel
{
}
