package oracle.dmt.jdm.transform.clipping;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraFactory;

/**
 * Concrete implementation for OraClippingTransformFactory interface.
 * Loaded by OraConnection.getFactory("oracle.dmt.jdm.transform.clipping.OraClippingTransform").
 */
public class OraClippingTransformFactoryImpl extends OraFactory
  implements OraClippingTransformFactory
{
  public OraClippingTransformFactoryImpl() throws JDMException
  {
  }

  /**
   * Create a clipping transformation that uses an existing clipping
   * definition table.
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
    throws JDMException
  {
    OraClippingTransform clipXform = new OraClippingTransformImpl(m_dmeConn, this,
        isOutputAsView, inputClippingTable);
    clipXform.setTransformInputData(inputDataURI);
    clipXform.setTransformOutputData(outputDataURI);
    return clipXform;
  }
}
