/* Stand-in for the JSR-73 API type javax.datamining.supervised.regression.RegressionModel: only the members this library calls. */
package javax.datamining.supervised.regression;

public interface RegressionModel
{
  String getTargetAttributeName();
}
