/* Stand-in for the JSR-73 API type javax.datamining.base.AlgorithmSettings: only the members this library calls. */
package javax.datamining.base;

import javax.datamining.MiningAlgorithm;

public interface AlgorithmSettings
{
  MiningAlgorithm getMiningAlgorithm();
}
