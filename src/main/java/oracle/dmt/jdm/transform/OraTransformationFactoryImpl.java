package oracle.dmt.jdm.transform;

import java.util.List;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.transform.binning.OraAttributeBins;
import oracle.dmt.jdm.transform.binning.OraBinningTransform;
import oracle.dmt.jdm.transform.binning.OraBinningTransformImpl;
import oracle.dmt.jdm.transform.binning.OraCategoricalBinningType;
import oracle.dmt.jdm.transform.binning.OraNumericalBinningType;
import oracle.dmt.jdm.transform.clipping.OraClippingTransform;
import oracle.dmt.jdm.transform.clipping.OraClippingTransformImpl;
import oracle.dmt.jdm.transform.clipping.OraClippingType;
import oracle.dmt.jdm.transform.normalize.OraNormalizeTransform;
import oracle.dmt.jdm.transform.normalize.OraNormalizeTransformImpl;
import oracle.dmt.jdm.transform.normalize.OraNormalizeType;

/**
 * Concrete implementation for OraTransformationFactory interface.
 * 
 */
public class OraTransformationFactoryImpl extends OraFactory
  implements OraTransformationFactory
{
/** Constructs the DMT Database Transformation Factory.
 * @throws JDMException General mining exception.
 */
  public OraTransformationFactoryImpl() throws JDMException
  {
    // Every create method below hands the inherited m_dmeConn and this factory to the object it
    // builds, so each transform uses this factory's connection.
    super();
  }
  
/** 
  * Gets an instance of the OraExpressionTransform interface,
  * to create custom transforms using a jdm expressionTable of the Form -
  * CREATE TABLE  expr_table (expr VARCHAR,
  *                           expr_set_name VARCHAR,
  *                           expr_position NUMBER);
  * <br>
  * To create a single column of the table run an expression of the following form - <br>
  * origCoulmnA || '_square_' || log(origColumnB) AS
  * for all columns in the input data, include them in the
  * the CREATE TABLE statement above. Each column should contain a single
  * custom expression, for ex. transform log(origCoulmnA). The expr_position Column
  * represents the right-hand column replacement expressions, and should be 1 based
  * for the original columns of the table and 0 based for the new columns.<br>
  *
  * @throws JDMException if there is an internal error creating the transform.
  */      
  public OraExpressionTransform createExpressionTransform() throws JDMException
  {
    // No expression table is named here; only the one-argument overload names an existing table.
    return new OraExpressionTransformImpl(m_dmeConn, this, true);
  }
  
  /** 
  * Gets an instance of the OraExpressionTransform interface,
  * to create custom transforms using a supplied table a jdm expressionTable of the Form -
  * CREATE TABLE  expr_table (expr VARCHAR,
  *                           expr_set_name VARCHAR,
  *                           expr_position NUMBER);
  * <br>
  * To create a single column of the table run an expression of the following form - <br>
  * origCoulmnA || '_square_' || log(origColumnB) AS
  * for all columns in the input data, include them in the
  * the CREATE TABLE statement above. Each column should contain a single
  * custom expression, for ex. transform log(origCoulmnA). The expr_position Column
  * represents the right-hand column replacement expressions, and should be 1 based
  * for the original columns of the table and 0 based for the new columns.<br>
  * @param expressionTable Name of an existing database table containing expressions to transform data.
  *
  * @throws JDMException if there is an internal error creating the transform.
  */      
  public OraExpressionTransform createExpressionTransform(String expressionTable) throws JDMException
  {
    // The table name is forwarded unchanged; this method does not check that the table exists or
    // has the documented columns.
    return new OraExpressionTransformImpl(m_dmeConn, this, expressionTable, true);
  }

  /**
  * Gets an instance of an OraTransformationSequence interface built from a list of
  * OraBinningTransform, OraNormalizeTransform, and OraClippingTransform transformations,
  * to create a sequence of transforms that will be applied to the data in order. 
  * @param inputDataURI The name to use for the input table.
  * @param listOfTransforms A user supplied list of transforms.
  * @param outputDataURI The name to use for the output view containing the transforms.
  *
  * @throws JDMException if there is an internal error creating the transform.
  */      
  public OraTransformationSequence createTransformationSequence(String inputDataURI,
      List listOfTransforms, String outputDataURI) throws JDMException
  {
    // The raw list is forwarded as given. The sequence applies its transforms in list order, so a
    // transform's position in the list decides when it runs.
    return new OraTransformationSequenceImpl(m_dmeConn, this, inputDataURI, listOfTransforms, outputDataURI);
  }
  
  /**
  * Gets an instance of an OraTransformationSequence interface built from a user supplied
  * expression transform.
  *
  * @param inputDataURI The name to use for the input table.
  * @param exprTransform A user supplied OraExpressionTransform object
  * @param outputDataURI The name to use for the output view containing the transforms.
  *
  * @throws JDMException if there is an internal error creating the transform.
  */      
  public OraTransformationSequence createTransformationSequence(String inputDataURI,
      OraExpressionTransform exprTransform, String outputDataURI) throws JDMException
  {
    // This overload builds the sequence from a single expression transform instead of a list.
    return new OraTransformationSequenceImpl(m_dmeConn, this, inputDataURI, exprTransform, outputDataURI);
  }
  
  /**
  * Create bins for a Mining Data table:
  * Note:-
  * 1. Values will be sorted as strings and not as numbers
  * 2. Null values will be binned in their own bin, last bin index.
  * 
  * Creates an OraBinningTransform object that bins attributes as Supervised or Equi-width.
  *
  * @throws JDMException if there is an internal error creating the transform.
  */      
  public OraBinningTransform createBinningTransform() throws JDMException
  {
    return new OraBinningTransformImpl(m_dmeConn, this, true);
  }

 /** Create bins for a Mining Data table:
  * Creates an OraBinningTransform object that bins attributes using existing binning tables.
  * Note:-
  * 1. Values will be sorted as strings and not as numbers
  * 2. Null values will be binned in their own bin, last bin index.
  * Output table contains the following columns for categorical binning:-<br>
  * <COL NAME> <TYPE>            <JDM VALUE BIN FORMAT>
  * BINID      NUMBER            
  * BIN_ID     NUMBER NOT NULL,
  * BIN_NAME   VARCHAR NOT NULL,
  * ATTRIBUTE  VARCHAR NOT NULL,
  * CONDITION  VARCHAR NOT NULL,  
  * BIN_LABEL  VARCHAR NOT NULL,
  *<p> Output table contains the following columns for numerical binning:- <br>
  * <COL NAME> <TYPE>            <JDM VALUE BIN FORMAT>
  * BINID      NUMBER            
  * BIN_ID     NUMBER NOT NULL, 
  * BIN_NAME   VARCHAR NOT NULL,
  * ATTRIBUTE  VARCHAR NOT NULL,
  * LOW_VALUE  NUMBER NOT NULL,
  * HIGH_VALUE NUMBER NOT NULL,
  * BIN_LABEL  VARCHAR NOT NULL,
  *
  * @throws JDMException if there is an internal error creating the transform.
  */      
  public OraBinningTransform createBinningTransform(String inputCategoricalBinTable, 
      String inputNumericalBinTable) throws JDMException
  {
    return new OraBinningTransformImpl(m_dmeConn, this, inputNumericalBinTable, inputCategoricalBinTable, true);
  }
  
  /** 
  * Create bins for a Mining Data table:
  * Note:-
  * 1. Values will be sorted as strings and not as numbers
  * 2. Null values will be binned in their own bin, last bin index.
  * Creates an OraBinningTransform object that bins attributes using custom binning definition.
  *
  * @throws JDMException if there is an internal error creating the transform.
  */      
  public OraBinningTransform createBinningTransform(OraAttributeBins[] customBins) 
    throws JDMException
  {
    // The array is not checked here; a null or empty array reaches the constructor unchanged.
    return new OraBinningTransformImpl(m_dmeConn, this, customBins, true);
  }   
  
  /** 
  * Create bins for a Mining Data table:
  * Creates an OraBinningTransform object that bins attributes using existing binning tables. 
  * Note:-
  * 1. Values will be sorted as strings and not as numbers
  * 2. Null values will be binned in their own bin, last bin index.
  * Output table contains the following columns for categorical binning:-<br>
  * <COL NAME> <TYPE>            <JDM VALUE BIN FORMAT>
  * BINID      NUMBER            
  * BIN_ID     NUMBER NOT NULL,
  * BIN_NAME   VARCHAR NOT NULL,
  * ATTRIBUTE  VARCHAR NOT NULL,
  * CONDITION  VARCHAR NOT NULL,  
  * BIN_LABEL  VARCHAR NOT NULL,
  *<p> Output table contains the following columns for numerical binning:- <br>
  * <COL NAME> <TYPE>            <JDM VALUE BIN FORMAT>
  * BINID      NUMBER            
  * BIN_ID     NUMBER NOT NULL, 
  * BIN_NAME   VARCHAR NOT NULL,
  * ATTRIBUTE  VARCHAR NOT NULL,
  * LOW_VALUE  NUMBER NOT NULL,
  * HIGH_VALUE NUMBER NOT NULL,
  * BIN_LABEL  VARCHAR NOT NULL,
  *
  * @throws JDMException if there is an internal error creating the transform.
  */      
  public OraBinningTransform createBinningTransform(String inputCategoricalBinTable, 
      String inputNumericalBinTable, OraAttributeBins[] customBins) throws JDMException
  {
    return new OraBinningTransformImpl(m_dmeConn, this, inputNumericalBinTable, 
        inputCategoricalBinTable,customBins,true);
  }
  
  /** 
  * Create bins for a Mining Data table:
  * With a set threshold for number of categorical and numerical bins along with binning types.
  * Note:-
  * 1. Values will be sorted as strings and not as numbers
  * 2. Null values will be binned in their own bin, last bin index.
  * Output table contains the following columns for categorical binning:-<br>
  * <COL NAME> <TYPE>            <JDM VALUE BIN FORMAT>
  * BINID      NUMBER            
  * BIN_ID     NUMBER NOT NULL,
  * BIN_NAME   VARCHAR NOT NULL,
  * ATTRIBUTE  VARCHAR NOT NULL,
  * CONDITION  VARCHAR NOT NULL,  
  * BIN_LABEL  VARCHAR NOT NULL,
  *<p> Output table contains the following columns for numerical binning:- <br>
  * <COL NAME> <TYPE>            <JDM VALUE BIN FORMAT>
  * BINID      NUMBER            
  * BIN_ID     NUMBER NOT NULL, 
  * BIN_NAME   VARCHAR NOT NULL,
  * ATTRIBUTE  VARCHAR NOT NULL,
  * LOW_VALUE  NUMBER NOT NULL,
  * HIGH_VALUE NUMBER NOT NULL,
  * BIN_LABEL  VARCHAR NOT NULL,
  *
  * @throws JDMException if there is an internal error creating the transform.
  */      
  public OraBinningTransform createBinningTransform(Integer numberOfNumericalBins,
    Integer numberOfCategoricalBins, OraCategoricalBinningType catBinType,
    OraNumericalBinningType numBinType) throws JDMException
  {
    // Both counts are boxed Integers, so either may be null. They and the two binning types are
    // forwarded without validation.
    return new OraBinningTransformImpl(m_dmeConn, this, numberOfNumericalBins,
        numberOfCategoricalBins, catBinType, numBinType, null);
  }
 
  /**
  * Normalize all numerical columns of a Mining Data table:
  * 1. Normalization type will be the system default.<br>
  * 2. Rounding number will be set to the default value 6.
  *
  * Creates an OraNormalizeTransform object that normalizes all numeric columns in a Mining Data table.
  *
  * @throws JDMException if there is an internal error creating the transform.
  */      
  public OraNormalizeTransform createNormalizeTransform() throws JDMException
  {
    // The no-argument form uses the system-default normalization type and a rounding number of 6.
    // The final null takes the place of the definition table name that the one-argument overload
    // supplies.
    return new OraNormalizeTransformImpl(m_dmeConn, this, true,
        OraNormalizeType.systemDefault, new Integer(6),
        null);
  }

/** 
  * Normalize all numerical columns of a Mining Data table:
  * Rounding number will be set to the default value 6.
  *
  * Creates an OraNormalizeTransform object that normalizes all numeric columns in a Mining Data table.
  *
  * Output table contains the following columns:
  *  atttribute_name VARCHAR(64) -- input attribute name
  *  shift REAL -- shift for normalization calculation
  *  scale REAL -- scale for normalization calculation
  *  normalized boolean -- true if the attribute is normalized
  *
  * @param inputNormalizationDefinitionTable name of the normalization definition table to be used.
  * @throws JDMException if there is an internal error creating the transform.
  */      
  public OraNormalizeTransform createNormalizeTransform(String inputNormalizationDefinitionTable)
    throws JDMException
  {
    // This uses the same type and rounding defaults as the no-argument form; only the definition
    // table name differs.
    return new OraNormalizeTransformImpl(m_dmeConn, this, true,
        OraNormalizeType.systemDefault, new Integer(6),
        inputNormalizationDefinitionTable);
  }

/** 
  * Normalize all numerical columns of a Mining Data based on a given normalization type and rounding number.
  * 
  * Creates an OraNormalizeTransform object that normalizes all numeric columns in a Mining Data table.
  *
  * "roundingNum" is a parameter that is used to round the resulting shift and scale.
  *
  * @param normalizeType Normalization types can be of type Linear_Scale, Min_Max, Z_Score, Soft_Max, or Log_Scale.
  * @param roundingNumber Presicion to which scale and shift factors will be rounded.
  *
  * @throws JDMException if there is an internal error creating the transform.
  */      
  public OraNormalizeTransform createNormalizeTransform(OraNormalizeType normalizeType,
      Integer roundingNumber) throws JDMException
  {
    // No default is substituted for roundingNumber: a null is forwarded as is, whereas the other
    // two overloads always pass 6.
    return new OraNormalizeTransformImpl(m_dmeConn, this, true, normalizeType,
        roundingNumber, null);
  }
  
  /* @return A DMT Clipping Transform
   * @throws JDMException if there is an internal error creating the transform.
   */      
  public OraClippingTransform createClippingTransform() throws JDMException
  {
    // No clipping type or tail fraction is given here; those come only through the two-argument
    // overload.
    return new OraClippingTransformImpl(m_dmeConn, this, true);
  }
  
 /** 
  * Attribute clipping is useful when a column has outliers that affect the s.  The rare
  * values are binned together:  values that are greater than the start of a user-specified
  * tail are assigned to the tail. Clipped values have the same format as they wouldhave if
  * they were binned.
   * 
  * Output table contains the following columns for categorical binning:<br>
  * <COL NAME> <TYPE>            <JDM VALUE BIN FORMAT>
  * ATTRIBUTE  VARCHAR NOT NULL  "<column name>",
  * VALUE      VARCHAR NOT NULL,
  * CONDITION  VARCHAR NOT NULL,  
  * <p> Output table contains the following columns for numerical binning:- <br>
  * <COL NAME> <TYPE>            <JDM VALUE BIN FORMAT>
  * ATTRIBUTE  VARCHAR NOT NULL  "<column name>", 
  * LOW_VALUE  NUMBER NOT NULL,
  * HIGH_VALUE NUMBER NOT NULL,
   *
  * @param inputClippingTable Use a custom clipping table for clipping.
   * @throws JDMException if there is an internal error creating the transform.
   */      
  public OraClippingTransform createClippingTransform(String inputClippingTable) 
    throws JDMException
  {
    return new OraClippingTransformImpl(m_dmeConn, this, true, inputClippingTable);
  }
  
/**
   * Attribute clipping is useful when a column has outliers that affect the s.  The rare
   * values are binned together:  values that are greater than the start of a user-specified
   * tail are assigned to the tail. Clipped values have the same format as they wouldhave if
   * they were binned.
   *
   * @param clippingType type can be either TOP, BOTTOM, or TOP_BOTTOM
   * @param tailFraction value between (0, 1/2] to Clip off from the bottom and top of the column value.
   *
   * @throws JDMException if there is an internal error creating the transform.
   */      
  public OraClippingTransform createClippingTransform(OraClippingType clippingType, 
      double tailFraction) throws JDMException
  {
    // tailFraction is a primitive double and cannot be null. The documented range (0, 0.5] is not
    // checked in this method.
    return new OraClippingTransformImpl(m_dmeConn, this, true, clippingType, tailFraction);
  }

}
