/* Stand-in for the JSR-73 API type javax.datamining.algorithm.naivebayes.NaiveBayesSettingsFactory: only the members this library calls. */
package javax.datamining.algorithm.naivebayes;

import javax.datamining.JDMException;

public interface NaiveBayesSettingsFactory
{
  NaiveBayesSettings create() throws JDMException;
}
