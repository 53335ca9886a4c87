/* Stand-in for the JSR-73 API type javax.datamining.algorithm.tree.TreeSettings: only the members this library calls. */
package javax.datamining.algorithm.tree;

import javax.datamining.supervised.SupervisedAlgorithmSettings;

public interface TreeSettings extends SupervisedAlgorithmSettings
{
}
