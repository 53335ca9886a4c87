/* Stand-in for the JSR-73 API type javax.datamining.modeldetail.tree.TreeModelDetail: only the members this library calls. */
package javax.datamining.modeldetail.tree;

public interface TreeModelDetail
{
}
