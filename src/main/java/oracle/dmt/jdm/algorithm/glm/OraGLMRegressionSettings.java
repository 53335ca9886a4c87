/*
 * Adds a get and set pair for VIF output under ridge regression to the GLM settings used for
 * regression.
 */
package oracle.dmt.jdm.algorithm.glm;

public interface OraGLMRegressionSettings extends OraGLMSettings {
  public boolean produceVIFforRidgeRegression();
  public void produceVIFforRidgeRegression(boolean enableVIFforRidge);
}
