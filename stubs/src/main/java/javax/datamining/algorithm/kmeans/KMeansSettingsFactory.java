/* Stand-in for the JSR-73 API type javax.datamining.algorithm.kmeans.KMeansSettingsFactory: only the members this library calls. */
package javax.datamining.algorithm.kmeans;

import javax.datamining.JDMException;

public interface KMeansSettingsFactory
{
  KMeansSettings create() throws JDMException;
}
