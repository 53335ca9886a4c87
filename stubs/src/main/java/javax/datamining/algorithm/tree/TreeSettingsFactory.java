/* Stand-in for the JSR-73 API type javax.datamining.algorithm.tree.TreeSettingsFactory: only the members this library calls. */
package javax.datamining.algorithm.tree;

import javax.datamining.JDMException;

public interface TreeSettingsFactory
{
  TreeSettings create() throws JDMException;
}
