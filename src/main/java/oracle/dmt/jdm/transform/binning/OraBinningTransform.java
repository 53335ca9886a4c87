/*
 * Declares the binning transform contract on top of OraTransformation. It pairs getters and
 * setters for the numerical and categorical binning types, the bin count for each kind, a literal
 * flag, a rounding value and the target attribute name. It also gives read-only access to the two
 * bin tables, the two settings tables and the computed bins.
 */
package oracle.dmt.jdm.transform.binning;

import javax.datamining.JDMException;

import oracle.dmt.jdm.transform.OraTransformation;

public interface OraBinningTransform extends OraTransformation
{
  public OraNumericalBinningType getNumericalBinningType();

  public void setNumericalBinningType(OraNumericalBinningType numBinType);

  public OraCategoricalBinningType getCategoricalBinningType();

  public void setCategoricalBinningType(OraCategoricalBinningType catBinType);

  public int getNumberOfBinsForNumerical();

  public void setNumberOfBinsForNumerical(int numberOfBins);

  public int getNumberOfBinsForCategorical();

  public void setNumberOfBinsForCategorical(int numberOfBins);
  
  public String getNumericalBinTable();
  
  public String getCategoricalBinTable(); 
  
  public OraAttributeBins[] getBins();
  
  public String getSettingsTable1();
  
  public String getSettingsTable2();
  
  public void setLiteralFlag(boolean isLiteral);

  public boolean getLiteralFlag();
  
  public void setRound(int round);
  
  public int getRound();
  
  /**
   * Of the setters here, only this one is declared to throw JDMException.
   */
  public void setTargetAttributeName(String colName) throws JDMException;
  
  public String getTargetAttributeName();
}
