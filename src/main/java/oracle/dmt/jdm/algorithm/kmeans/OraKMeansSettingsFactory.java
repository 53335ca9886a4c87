/*
 * Creates k-means settings that carry this factory and the connection it holds. create passes a
 * null connection if setConnection has not been called.
 */
package oracle.dmt.jdm.algorithm.kmeans;

import javax.datamining.JDMException;
import javax.datamining.algorithm.kmeans.KMeansSettingsFactory;

import oracle.dmt.jdm.OraFactory;

/**
 * Creates k-means settings; loaded by the connection for
 * "javax.datamining.algorithm.kmeans.KMeansSettings".
 */
public class OraKMeansSettingsFactory extends OraFactory implements KMeansSettingsFactory
{
  public OraKMeansSettingsFactory() throws JDMException
  {
  }

  public OraKMeansSettings create() throws JDMException
  {
    return new OraKMeansSettings(getConnection(), this);
  }
}
