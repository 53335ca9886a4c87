/* Stand-in for the JSR-73 API type javax.datamining.base.BuildSettings: only the members this library calls. */
package javax.datamining.base;

import javax.datamining.MiningFunction;
import javax.datamining.MiningObject;

public interface BuildSettings extends MiningObject
{
  MiningFunction getMiningFunction();
  AlgorithmSettings getAlgorithmSettings();
  void setAlgorithmSettings(AlgorithmSettings algorithmSettings);
}
