package oracle.dmt.jdm.transform.normalize;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraFactory;

/**
 * Concrete implementation for OraNormalizeTransformFactory interface.
 * Loaded by OraConnection.getFactory("oracle.dmt.jdm.transform.normalize.OraNormalizeTransform").
 */
public class OraNormalizeTransformFactoryImpl extends OraFactory
  implements OraNormalizeTransformFactory
{
  public OraNormalizeTransformFactoryImpl() throws JDMException
  {
  }

  /**
   * Create a normalize transformation that uses an existing normalization
   * definition table. Normalization type and rounding number are the
   * defaults of OraTransformationFactoryImpl: the system default and 6.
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
    throws JDMException
  {
    OraNormalizeTransform normXform = new OraNormalizeTransformImpl(m_dmeConn, this,
        isOutputAsView, OraNormalizeType.systemDefault, new Integer(6),
        inputNormalizationDefinitionTable);
    normXform.setTransformInputData(inputDataURI);
    normXform.setTransformOutputData(outputDataURI);
    return normXform;
  }
}
