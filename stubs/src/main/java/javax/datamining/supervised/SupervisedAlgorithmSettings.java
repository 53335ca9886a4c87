/* Stand-in for the JSR-73 API type javax.datamining.supervised.SupervisedAlgorithmSettings: only the members this library calls. */
package javax.datamining.supervised;

import javax.datamining.base.AlgorithmSettings;

public interface SupervisedAlgorithmSettings extends AlgorithmSettings
{
}
