/* Stand-in for the JSR-73 API type javax.datamining.algorithm.kmeans.KMeansSettings: only the members this library calls. */
package javax.datamining.algorithm.kmeans;

import javax.datamining.base.AlgorithmSettings;

public interface KMeansSettings extends AlgorithmSettings
{
}
