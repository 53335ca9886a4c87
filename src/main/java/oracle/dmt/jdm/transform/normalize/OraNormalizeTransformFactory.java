package oracle.dmt.jdm.transform.normalize;

import javax.datamining.Factory;
import javax.datamining.JDMException;

/**
 * Creates normalize transformations over an existing normalization
 * definition table.
 */
public interface OraNormalizeTransformFactory extends Factory
{
  /**
   * Create a normalize transformation.
   *
   * @param inputDataURI The input data of the transformation
   * @param outputDataURI The output data of the transformation
   * @param isOutputAsView true if the output is a view, false for a table
   * @param inputNormalizationDefinitionTable Name of the normalization definition table to be used
   * @return normalize transform
   * @throws JDMException if there is an internal error creating the transform.
   */
  public OraNormalizeTransform create(String inputDataURI,
                                      String outputDataURI,
                                      boolean isOutputAsView,
                                      String inputNormalizationDefinitionTable)
    throws JDMException;
}
