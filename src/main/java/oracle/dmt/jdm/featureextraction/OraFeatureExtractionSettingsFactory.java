/*
 * Declares the factory type for feature extraction build settings: a single create method that may
 * throw JDMException.
 */
package oracle.dmt.jdm.featureextraction;

import javax.datamining.Factory;
import javax.datamining.JDMException;

/**
 * Factory for OraFeatureExtractionSettings objects.
 */
public interface OraFeatureExtractionSettingsFactory extends Factory
{
  public OraFeatureExtractionSettings create() throws JDMException;
}
