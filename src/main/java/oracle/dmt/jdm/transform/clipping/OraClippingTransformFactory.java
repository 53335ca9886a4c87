package oracle.dmt.jdm.transform.clipping;

import javax.datamining.Factory;
import javax.datamining.JDMException;

/**
 * Creates clipping transformations over an existing clipping definition
 * table.
 */
public interface OraClippingTransformFactory extends Factory
{
  /**
   * Create a clipping transformation.
   *
   * @param inputDataURI The input data of the transformation
   * @param outputDataURI The output data of the transformation
   * @param isOutputAsView true if the output is a view, false for a table
   * @param inputClippingTable Name of the clipping definition table to be used
   * @return clipping transform
   * @throws JDMException if there is an internal error creating the transform.
   */
  public OraClippingTransform create(String inputDataURI,
                                     String outputDataURI,
                                     boolean isOutputAsView,
                                     String inputClippingTable)
    throws JDMException;
}
