/* Stand-in for the JSR-73 API type javax.datamining.algorithm.naivebayes.NaiveBayesSettings: only the members this library calls. */
package javax.datamining.algorithm.naivebayes;

import javax.datamining.supervised.SupervisedAlgorithmSettings;

public interface NaiveBayesSettings extends SupervisedAlgorithmSettings
{
}
