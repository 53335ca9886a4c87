/* Stand-in for the JSR-73 API type javax.datamining.algorithm.svm.regression.SVMRegressionSettings: only the members this library calls. */
package javax.datamining.algorithm.svm.regression;

import javax.datamining.supervised.SupervisedAlgorithmSettings;

public interface SVMRegressionSettings extends SupervisedAlgorithmSettings
{
}
