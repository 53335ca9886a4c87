package oracle.dmt.jdm.transform.text;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraFactory;

/**
 * Concrete implementation for OraTextTransformFactory interface.
 * Loaded by OraConnection.getFactory("oracle.dmt.jdm.transform.text.OraTextTransform").
 */
public class OraTextTransformFactoryImpl extends OraFactory
  implements OraTextTransformFactory
{
  public OraTextTransformFactoryImpl() throws JDMException
  {
  }

  /**
   * Create a text transformation.
   *
   * @param inputDataURI The input data of the transformation
   * @param outputDataURI The output data of the transformation
   * @param caseId The case identifier column
   * @param textColumns The text columns to be transformed
   * @param featureTables The feature table names, one per text column; may be null
   * @return text transform
   * @throws JDMException if there is an internal error creating the transform.
   */
  public OraTextTransform create(String inputDataURI,
                                 String outputDataURI,
                                 String caseId,
                                 String[] textColumns,
                                 String[] featureTables)
    throws JDMException
  {
    OraTextTransform textXform = new OraTextTransformImpl(m_dmeConn, this,
        caseId, textColumns, featureTables);
    textXform.setTransformInputData(inputDataURI);
    textXform.setTransformOutputData(outputDataURI);
    return textXform;
  }
}
