package oracle.dmt.jdm.transform;

import java.util.List;

import javax.datamining.JDMException;

import oracle.dmt.jdm.transform.binning.OraAttributeBins;
import oracle.dmt.jdm.transform.binning.OraBinningTransform;
import oracle.dmt.jdm.transform.binning.OraCategoricalBinningType;
import oracle.dmt.jdm.transform.binning.OraNumericalBinningType;
import oracle.dmt.jdm.transform.clipping.OraClippingTransform;
import oracle.dmt.jdm.transform.clipping.OraClippingType;
import oracle.dmt.jdm.transform.normalize.OraNormalizeTransform;
import oracle.dmt.jdm.transform.normalize.OraNormalizeType;

/**
 * OraTransformationFactory - Defines interface for creating Oracle DM transformations.
 *
 */
public interface OraTransformationFactory
{
  /**
   * Creates a named sequence from a list of transformations. The overload below takes a single
   * expression transform and a project name instead.
   */
  public OraTransformationSequence createTransformationSequence(String                  name,
                                                                      List                    transformations,
                                                                      String                  description)
    throws JDMException;

  /**
   * Create the transformation sequence
   * @param projectName Name of the project that this transformation
   * is for.
   * @param expressions Expression transformation
   * @param description Description of the transformation sequence
   *
   * @return TransormationSequence
   */
  public OraTransformationSequence createTransformationSequence(String projectName,
                                                             OraExpressionTransform expressions,
                                                             String description)
    throws JDMException;
  /**
   * Create an empty expression transformation.
   * @return Expression Transformation
   */
  OraExpressionTransform createExpressionTransform()
    throws JDMException;
  
  /**
   * Create an empty expression transformation associated with a specific model.
   * 
   * @param modelName Specific model name
   * @return Expression Transformation
   */  public OraExpressionTransform createExpressionTransform(String modelName)
    throws JDMException;



  /**
   * Create an empty binning transformation.
   * @return BinningTransformation
   */
  public OraBinningTransform createBinningTransform()
    throws JDMException;

  /**
   * Create an empty binning transformation with just a name and description.
   *
   * @param name Name of this transformation
   * @param description Description of this transformation
   * @return BinningTransformation empty binning transformation
   * with just a name and description.
   */
  public OraBinningTransform createBinningTransform(String name,
                                                  String description)
    throws JDMException;

  /**
   * Create a populated binning transformation.
   *
   * @param bins Array of attribute bins.
   * @return BinningTransformation
   */
  public OraBinningTransform createBinningTransform(OraAttributeBins[] bins)
    throws JDMException;

  /**
   * Create a populated binning transformation.
   *
   * @param bins Array of attribute bins.
   * @return BinningTransformation
   */
  public OraBinningTransform createBinningTransform(String name,
                                                  String description,
                                                  OraAttributeBins[] bins)
    throws JDMException;
  /**
   * Create a temporary binning transformation specification to be used as input for automatic binning.
   *
   * @param categoricalBins Integer - number of bins for the categorical attributes
   * @param numericalBins Integer - number of bins for the numerical attributes
   * @param categoricalBinningType OraCategoricalBinningType - binning type
   * for categorical attributes
   * @param numericalBinningType OraNumericalBinningType - binning type
   * for numerical attributes
   *
   * @return temporary BinningTransformation
   */
 
  public OraBinningTransform createBinningTransform( 
              Integer categoricalBins, 
              Integer numericalBins,
              OraCategoricalBinningType categoricalBinningType,
              OraNumericalBinningType numericalBinningType
  ) throws JDMException;
 
  
  
  
  /**
   * Create an empty normalization transformation.
   *
   * @return NormalizeTransform
   */
  public OraNormalizeTransform createNormalizeTransform()
    throws JDMException;

  /**
   * Create an empty normalization transformation associated with a specific model.
   *
   * @param modelName Specific model name
   * @return NormalizeTransform
   */  
  public OraNormalizeTransform createNormalizeTransform(String modelName)
    throws JDMException;

  /**
   * Create a normalization transform.
   * @param normalizeType Scheme used for normalization
   * @param numRows Integer Number of rows
   *
   * @return NormalizeTransform
   */
  public OraNormalizeTransform createNormalizeTransform(OraNormalizeType normalizeType,
                                                      Integer numRows)
    throws JDMException;
  
  /**
   * Create an empty clipping transformation.
   *
   * @return ClippingTransform
   */
  public OraClippingTransform createClippingTransform()
    throws JDMException;
  
  /**
   * Create an empty clipping transformation associated with a specific model.
   *
   * @param modelName Specific model name
   * @return ClippingTransform
   */  
  public OraClippingTransform createClippingTransform(String modelName)
    throws JDMException;

  /**
   * Create a clipping transformation
   * @param clipType The type of clipping performed
   * @param clipVal The value to use for clipping
   *
   * @return ClippingTransform
   */
  public OraClippingTransform createClippingTransform(OraClippingType clipType, 
                                                    double clipVal)
    throws JDMException;


}
