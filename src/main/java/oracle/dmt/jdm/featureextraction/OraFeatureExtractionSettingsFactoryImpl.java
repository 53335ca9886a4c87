/*
 * Builds feature extraction settings on demand, each from the connection this factory holds.
 */
package oracle.dmt.jdm.featureextraction;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraFactory;

public class OraFeatureExtractionSettingsFactoryImpl extends OraFactory implements OraFeatureExtractionSettingsFactory
{
  public OraFeatureExtractionSettingsFactoryImpl() throws JDMException
  {
  }

  public OraFeatureExtractionSettings create() throws JDMException
  {
    // Every call makes a new object, passing this factory along with its connection.
    return new OraFeatureExtractionSettings(getConnection(), this);
  }
}
