package oracle.dmt.jdm.featureextraction;

import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.base.AlgorithmSettings;

import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.OraMiningFunction;
import oracle.dmt.jdm.algorithm.nmf.OraNMFAlgorithmSettingsFactory;
import oracle.dmt.jdm.algorithm.nmf.OraNMFAlgorithmSettingsImpl;
import oracle.dmt.jdm.base.OraBuildSettings;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * Oracle Data Mining build settings for Feature Extraction.
 */
public class OraFeatureExtractionSettings extends OraBuildSettings
{
  /**
   * Sets the number of features to produce.
   *
   * @param numberOfFeatures  number of features; validated to be at least one.
   */
  public void setNumberOfFeatures(int numberOfFeatures)
  {
    // Values below 1 are checked by the validation handler before the value is stored as a decimal
    // string.
    getValidationHandler().validateNumber(numberOfFeatures, 1, "numberOfFeatures");
    setValue("FEAT_NUM_FEATURES", Integer.toString(numberOfFeatures));
  }


  /**
   * Gets the number of features to produce.
   *
   * @return the installed number of features.
   */
  public int getNumberOfFeatures()
  {
    String numberOfFeatures = getValue("FEAT_NUM_FEATURES");
    // No value is stored until setNumberOfFeatures has been called.
    if (numberOfFeatures == null)
    {
      createRuntimeException(OraJDMBundleKeys.JDMR_INVALID_DATA_TYPE, new String[] { "null", "numberOfFeatures" }, null);
    }
    return Integer.parseInt(numberOfFeatures);
  }


  /**
   * Class Constructor
   * @param dmeConn the connection to use
   * @param factory the factory creating this object
   * @exception JDMException if the settings cannot be created.
   */
  protected OraFeatureExtractionSettings(OraConnection dmeConn, OraFactory factory)
    throws JDMException
  {
    super(dmeConn, factory, OraMiningFunction.featureExtraction);
  }


  /**
   * NMF is the only feature extraction algorithm supported.
   */
  protected boolean isSupported(AlgorithmSettings algoSettings)
  {
    MiningAlgorithm miningAlgo = algoSettings.getMiningAlgorithm();
    // Only non-negative matrix factorization is accepted for this mining function.
    return miningAlgo.equals(OraMiningAlgorithm.nonNegativeMatrixFactorization);
  }


  /**
   * @see oracle.dmt.jdm.base.OraBuildSettings#getDefaultAlgorithmSettings
   */
  protected AlgorithmSettings getDefaultAlgorithmSettings()
  {
    OraNMFAlgorithmSettingsImpl nmfSettings = null;
    try
    {
      // The factory is looked up by class name, and any failure in the lookup or creation is
      // logged, after which null is returned.
      OraNMFAlgorithmSettingsFactory nmfFactory = (OraNMFAlgorithmSettingsFactory)
        getConnection().getFactory("oracle.dmt.jdm.algorithm.nmf.OraNMFAlgorithmSettings");
      nmfSettings = (OraNMFAlgorithmSettingsImpl) nmfFactory.create();
    }
    catch (Exception e)
    {
      nmfSettings = null;
      logSevere("Failed to instantiate {0} in the {1}",
        new String [] {"OraNMFAlgorithmSettings", "OraFeatureExtractionSettings"});
    }

    return nmfSettings;
  }

}
