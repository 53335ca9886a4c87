/*
 * Declares a factory that creates GLM classification or regression settings, either of which may
 * fail with JDMException.
 */
package oracle.dmt.jdm.algorithm.glm;

import javax.datamining.Factory;
import javax.datamining.JDMException;

public interface OraGLMSettingsFactory extends Factory {
  OraGLMClassificationSettings createGLMClassificationSettings() throws JDMException;
  OraGLMRegressionSettings createGLMRegressionSettings() throws JDMException;
}
