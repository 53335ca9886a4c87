package oracle.dmt.jdm.featureextraction;

import javax.datamining.Factory;
import javax.datamining.JDMException;

/**
 * Creates apply settings for feature extraction models.
 */
public interface OraFeatureExtractionApplySettingsFactory extends Factory
{
  OraFeatureExtractionApplySettings create() throws JDMException;
}
