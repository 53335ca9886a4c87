/* Stand-in for the JSR-73 API type javax.datamining.algorithm.svm.classification.SVMClassificationSettingsFactory: only the members this library calls. */
package javax.datamining.algorithm.svm.classification;

import javax.datamining.Factory;

public interface SVMClassificationSettingsFactory extends Factory
{
}
