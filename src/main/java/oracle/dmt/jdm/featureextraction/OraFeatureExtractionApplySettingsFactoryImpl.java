/*
 * Hands out feature extraction apply settings: each create call builds a new settings object from
 * the connection this factory holds and the factory itself.
 */
package oracle.dmt.jdm.featureextraction;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraFactory;

/**
 * Creates apply settings for feature extraction models, loaded by the name
 * "oracle.dmt.jdm.featureextraction.OraFeatureExtractionApplySettings".
 */
public class OraFeatureExtractionApplySettingsFactoryImpl extends OraFactory
                                                          implements OraFeatureExtractionApplySettingsFactory
{
  public OraFeatureExtractionApplySettingsFactoryImpl()
  {
  }

  public OraFeatureExtractionApplySettings create() throws JDMException
  {
    // Nothing is cached, so two calls return two distinct settings objects.
    return new OraFeatureExtractionApplySettings(getConnection(), this);
  }
}
