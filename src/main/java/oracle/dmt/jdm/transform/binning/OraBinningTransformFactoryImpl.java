/*
 * Builds binning transforms and computes bin definitions through the connection held in m_dmeConn.
 * Every create overload constructs an OraBinningTransformImpl with that connection and this
 * factory, then sets its input and output data and returns it. computeBins builds a transform only
 * to read its bins. computeNumericBins and computeCategoricBins instead sort attributes by binning
 * type and pass each group to static binning routines on OraBinningTransformImpl, and those
 * routines can fail independently.
 */
package oracle.dmt.jdm.transform.binning;

import java.util.Vector;
import java.util.logging.Level;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;

public class OraBinningTransformFactoryImpl extends OraFactory
    implements OraBinningTransformFactory
{
  /**
   * The constructor body is empty; m_dmeConn, which every method below uses, is not declared in
   * this class and is not assigned here.
   */
  public OraBinningTransformFactoryImpl () throws JDMException 
  {

  }
  
  /***************************************************************************
   * Create binning transform.
   * 
   * @param inputDataURI
   * @param outputDataURI
   * @param isOutputAsView
   * @return binning transform
   * @throws JDMException 
   */
  public OraBinningTransform create(String inputDataURI,
            String outputDataURI,
            boolean isOutputAsView) throws JDMException 
  {
    // The input and output URIs are set through the interface after construction rather than
    // passed to the constructor.
    OraBinningTransform binXform = new OraBinningTransformImpl(m_dmeConn, this, isOutputAsView);
    binXform.setTransformInputData(inputDataURI);
    binXform.setTransformOutputData(outputDataURI);
    return binXform;
  } // create binningTransform
   
  public OraBinningTransform create(
      String inputDataURI,
      String outputDataURI,
      boolean isOutputAsView,
      String inputCategoricalBinTable, 
      String inputNumericalBinTable) throws JDMException
  {
    // The numerical table is passed before the categorical one here, which is the reverse of this
    // method's parameter order.
    OraBinningTransform binXform = new OraBinningTransformImpl(m_dmeConn, this,
                      inputNumericalBinTable, inputCategoricalBinTable, isOutputAsView);
    binXform.setTransformInputData(inputDataURI);
    binXform.setTransformOutputData(outputDataURI);
    return binXform;                  
  }
  
  public OraBinningTransform create(
      String inputDataURI,
      String outputDataURI,
      boolean isOutputAsView,
      OraAttributeBins[] customBins) throws JDMException 
  {
    // Only the custom bins and the view flag are passed, with no binning types or bin counts
    // alongside them.
    OraBinningTransform binXform = new OraBinningTransformImpl(m_dmeConn, this,
                                       customBins, isOutputAsView);
    binXform.setTransformInputData(inputDataURI);
    binXform.setTransformOutputData(outputDataURI);
    return binXform;                                            
  }
  
  public OraBinningTransform create(
      String inputDataURI,
      String outputDataURI,
      boolean isOutputAsView,
      String inputCategoricalBinTable, 
      String inputNumericalBinTable,
      OraAttributeBins[] customBins) throws JDMException
  {
    OraBinningTransform binXform = new OraBinningTransformImpl(m_dmeConn, this,
                      inputNumericalBinTable, inputCategoricalBinTable,
                      customBins, isOutputAsView);
    binXform.setTransformInputData(inputDataURI);
    binXform.setTransformOutputData(outputDataURI);
    return binXform;                  
  }
  
  
  public OraBinningTransform create(String inputDataURI,
          String outputDataURI,
          boolean isOutputAsView,
          Integer numberOfNumericalBins,
          Integer numberOfCategoricalBins,
          OraCategoricalBinningType catBinType,
          OraNumericalBinningType numBinType)
          throws JDMException
  {
    // null sits in the same position where computeBins passes its exclude list, and the
    // output-as-view flag follows it.
    OraBinningTransform binXform = new OraBinningTransformImpl(m_dmeConn, this,
        numberOfNumericalBins, numberOfCategoricalBins, catBinType, numBinType,
        null, isOutputAsView);
    binXform.setTransformInputData(inputDataURI);
    binXform.setTransformOutputData(outputDataURI);
    return binXform;
  }

  public OraAttributeBins[] computeBins(String inputDataURI,
      Integer numberOfNumericalBins, Integer numberOfCategoricalBins, 
      OraCategoricalBinningType catBinType, OraNumericalBinningType numBinType,
      String[] excludeAttributes) throws JDMException
  {
    // Both binning types must be non-null before the transform is built; the bin counts are passed
    // on unchecked and may be null.
    m_dmeConn.getValidationHandler().validateNotNull(catBinType, "catBinType");
    m_dmeConn.getValidationHandler().validateNotNull(numBinType, "numBinType");
    
    OraBinningTransform binXform = new OraBinningTransformImpl(m_dmeConn, this ,
        numberOfNumericalBins, numberOfCategoricalBins, 
        catBinType, numBinType, excludeAttributes);

    // No output URI is set, because the transform is used here only for its getBins result.
    binXform.setTransformInputData(inputDataURI);
    
    return binXform.getBins();
  }
  
  /**
   * Perform binning on a set of numeric attributes in a given table and return
   * binning attributes 
   * @param inputDataURI           table that holds data
   * @param numericAttributes      attribute(s) that need to be binned
   * @param numBinType             binning type for each attribute
   * @param numberOfNumericalBins  # of bins for each attribute;  
   * @return                       attribute bins
   * @throws JDMException
   */
  public OraNumericalAttributeBins[] computeNumericBins(
      String inputDataURI, 
      String[] numericAttributes,
      OraNumericalBinningType[] numBinType, 
      Integer[] numberOfNumericalBins
      ) throws JDMException
  {

    // Attribute names and their bin counts are split by binning type into two pairs of parallel
    // vectors, one pair for quantile and one for equal-width.
    Vector vQtileNames = new Vector();
    Vector vQtileBins = new Vector();
    Vector vEqWidthNames = new Vector();
    Vector vEqWidthBins = new Vector();
    
    // The loop runs over numBinType, so numericAttributes and numberOfNumericalBins must be at
    // least as long. A null entry in numBinType throws, and any other type, such as custom or
    // supervised, is skipped without notice. Example: types {quantile, equi_width, quantile} for
    // attributes {A, B, C} give quantile names {A, C} and equal-width names {B}.
    for (int ni=0; ni < numBinType.length; ni++){
      if (true == numBinType[ni].equals(OraNumericalBinningType.quantile)){
        vQtileNames.add(numericAttributes[ni] ); 
        vQtileBins.add(numberOfNumericalBins[ni] ); 
      }
      else if (true == numBinType[ni].equals(OraNumericalBinningType.equi_width)){
        vEqWidthNames.add(numericAttributes[ni] ); 
        vEqWidthBins.add(numberOfNumericalBins[ni] ); 
      }
    }
    
    OraNumericalAttributeBins[] binnedAttr = null; 
    OraNumericalAttributeBins[] qtileBinnedAttr = null;
    OraNumericalAttributeBins[] eqwBinnedAttr = null;
    
    // continue to next type if there is a failure.
    try{
      // An exception is logged at FINEST and not rethrown, so qtileBinnedAttr stays null and adds
      // nothing to the result. The equal-width routine below runs either way, even when its
      // vectors are empty.
      qtileBinnedAttr = OraBinningTransformImpl.quantileBinning(m_dmeConn, inputDataURI, vQtileNames, vQtileBins);
    }catch(Exception ex){
      m_dmeConn.getLogger().log(Level.FINEST, "OraBinningTransformFactoryImpl.computeNumericBins quantile binning failed:" + ex);   
    }
    
    try{
      eqwBinnedAttr = OraBinningTransformImpl.equalWidthBinning(m_dmeConn, inputDataURI, vEqWidthNames, vEqWidthBins);
    }catch(Exception ex){
      m_dmeConn.getLogger().log(Level.FINEST, "OraBinningTransformFactoryImpl.computeNumericBins equalWidth binning failed:" + ex);  
    }
    
    // The combined length counts only the routines that returned an array; if both failed, the
    // method returns an empty array, not null.
    int length = 0;
    if (qtileBinnedAttr != null) length = qtileBinnedAttr.length;
    if (eqwBinnedAttr != null) length += eqwBinnedAttr.length;
    
    binnedAttr = new OraNumericalAttributeBins[length];
    // Quantile results come first and equal-width results follow them, so the output is grouped by
    // type rather than kept in input order. With 2 quantile results and 1 equal-width result, the
    // array has length 3 and the equal-width entry is copied to index 2.
    if (qtileBinnedAttr != null) System.arraycopy(qtileBinnedAttr, 0, binnedAttr, 0, qtileBinnedAttr.length);
    // The offset falls back to 0 when quantile binning produced nothing, so the equal-width
    // results then start the array.
    if (eqwBinnedAttr != null) System.arraycopy(eqwBinnedAttr, 0, binnedAttr, (qtileBinnedAttr != null) ? qtileBinnedAttr.length : 0, eqwBinnedAttr.length);
     
    return binnedAttr;
    
  }

   /**
   * @param inputDataURI - Name of input table that holds Categoric data
   * @param categoricAttributes - Categoric attributes that need to be binned
   * @param catBinType - Categoric Binning types for each attribute
   * @param numberOfCategoricBins - Number of bins for each Categoric attribute
   * @return Categoric Binning attributes 
   * @throws JDMException
   */
  public OraCategoricalAttributeBins[] computeCategoricBins(String inputDataURI,
      String[] categoricAttributes,
      OraCategoricalBinningType[] catBinType,
      Integer[] numberOfCategoricBins) throws JDMException
  {
    
    // Only attributes whose type is top_n are collected and other categorical types are skipped;
    // the parallel arrays must be as long as catBinType, as in computeNumericBins.
    Vector vNames = new Vector();
    Vector vBins = new Vector();
    
    for (int ni=0; ni < catBinType.length; ni++){
      if (true == catBinType[ni].equals(OraCategoricalBinningType.top_n)){
        vNames.add(categoricAttributes[ni]); 
        vBins.add(numberOfCategoricBins[ni]); 
      }
    }
    
    OraCategoricalAttributeBins[] topNBinnedAttr = null; 
    
    // Unlike computeNumericBins, a failure here is logged and then passed on to the caller.
    try{
      topNBinnedAttr = OraBinningTransformImpl.topNBinning(m_dmeConn, inputDataURI, vNames, vBins);   
    }catch(Exception ex){
      m_dmeConn.getLogger().log(Level.FINEST, "OraBinningTransformFactoryImpl.computeCategoricBins topN binning failed:" + ex);
      m_dmeConn.createException(OraJDMBundleKeys.JDM_GENERIC_ERROR, null, ex);
    }
    
    // If topNBinning threw, this value is still null when it is returned.
    return topNBinnedAttr;
    
  }

}
