/*
 * Adds a settable reference category, held as any object, to the GLM settings used for
 * classification.
 */
package oracle.dmt.jdm.algorithm.glm;

public interface OraGLMClassificationSettings extends OraGLMSettings {
  public void setReferenceCategory(Object referenceCategory);
  public Object getReferenceCategory();
}
