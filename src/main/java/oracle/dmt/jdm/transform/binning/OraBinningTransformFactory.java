package oracle.dmt.jdm.transform.binning;

import javax.datamining.Factory;
import javax.datamining.JDMException;

/**
 * Creates binning transformations, and computes the bins of the attributes
 * of a table.
 */
public interface OraBinningTransformFactory extends Factory
{
  /**
   * Create a binning transform with the default binning types.
   */
  public OraBinningTransform create(String inputDataURI,
                                    String outputDataURI,
                                    boolean isOutputAsView) throws JDMException;

  /**
   * Create a binning transform over existing bin tables.
   */
  public OraBinningTransform create(String inputDataURI,
                                    String outputDataURI,
                                    boolean isOutputAsView,
                                    String inputCategoricalBinTable,
                                    String inputNumericalBinTable) throws JDMException;

  /**
   * Create a binning transform with custom bins.
   */
  public OraBinningTransform create(String inputDataURI,
                                    String outputDataURI,
                                    boolean isOutputAsView,
                                    OraAttributeBins[] customBins) throws JDMException;

  /**
   * Create a binning transform that adds custom bins to existing bin tables.
   */
  public OraBinningTransform create(String inputDataURI,
                                    String outputDataURI,
                                    boolean isOutputAsView,
                                    String inputCategoricalBinTable,
                                    String inputNumericalBinTable,
                                    OraAttributeBins[] customBins) throws JDMException;

  /**
   * Create a binning transform with the given binning types and numbers of bins.
   */
  public OraBinningTransform create(String inputDataURI,
                                    String outputDataURI,
                                    boolean isOutputAsView,
                                    Integer numberOfNumericalBins,
                                    Integer numberOfCategoricalBins,
                                    OraCategoricalBinningType catBinType,
                                    OraNumericalBinningType numBinType) throws JDMException;

  /**
   * Compute the bins of all the attributes of a table.
   */
  public OraAttributeBins[] computeBins(String inputDataURI,
                                        Integer numberOfNumericalBins,
                                        Integer numberOfCategoricalBins,
                                        OraCategoricalBinningType catBinType,
                                        OraNumericalBinningType numBinType,
                                        String[] excludeAttributes) throws JDMException;

  /**
   * Compute the bins of the given numerical attributes of a table.
   */
  public OraNumericalAttributeBins[] computeNumericBins(String inputDataURI,
                                                        String[] numericAttributes,
                                                        OraNumericalBinningType[] numBinType,
                                                        Integer[] numberOfNumericalBins) throws JDMException;

  /**
   * Compute the bins of the given categorical attributes of a table.
   */
  public OraCategoricalAttributeBins[] computeCategoricBins(String inputDataURI,
                                                            String[] categoricAttributes,
                                                            OraCategoricalBinningType[] catBinType,
                                                            Integer[] numberOfCategoricBins) throws JDMException;
}
