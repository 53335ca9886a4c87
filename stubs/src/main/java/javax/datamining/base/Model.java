/* Stand-in for the JSR-73 API type javax.datamining.base.Model: only the members this library calls. */
package javax.datamining.base;

import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningFunction;
import javax.datamining.MiningObject;
import javax.datamining.data.ModelSignature;

public interface Model extends MiningObject
{
  MiningFunction getMiningFunction();
  MiningAlgorithm getMiningAlgorithm();
  ModelSignature getSignature();
  ModelDetail getModelDetail();
}
