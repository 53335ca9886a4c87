/* Stand-in for the JSR-73 API type javax.datamining.algorithm.tree.TreeSettings: only the members this library calls. */
package javax.datamining.algorithm.tree;

public interface TreeSettings
{
}
