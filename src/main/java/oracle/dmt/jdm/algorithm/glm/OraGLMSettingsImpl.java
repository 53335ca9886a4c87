/*
 * Implements the classification and regression GLM settings in one class, keeping each option as a
 * string under a named key through the inherited getValue and setValue. Getters parse the stored
 * string and return a fixed default when the key is unset. Setters check their input with the
 * validation handler before storing it. setRidgeValue calls useRidgeRegression, so storing a ridge
 * value can also change the stored ridge flag.
 */
package oracle.dmt.jdm.algorithm.glm;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.base.OraAlgorithmSettings;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.utils.OraStringUtils;

public class OraGLMSettingsImpl extends OraAlgorithmSettings implements OraGLMClassificationSettings, OraGLMRegressionSettings
{
  
  /**
   * With this default left null, an unset ridge flag reads back as null rather than false, so
   * callers can tell that it was never set.
   */
  private static Boolean DEFAULT_USE_RIDGE = null;
  private static Boolean DEFAULT_VIF_FOR_RIDGE = false;

  /**
   * Protected, so creation goes through the package's factory or a subclass; it passes the GLM
   * algorithm constant and its algorithm name string to the base settings.
   */
  protected OraGLMSettingsImpl(OraConnection dmeConn, OraFactory parentFactory)
      throws JDMException {
    super(dmeConn, parentFactory, OraMiningAlgorithm.generalizedLinearModel, 
      "ALGO_GENERALIZED_LINEAR_MODEL");
  }

	public Boolean useRidgeRegression()
	{
		String valueStr = getValue("GLMS_RIDGE_REGRESSION");

		// The match ignores case, and any stored string other than the enable string reads as
		// false.
		if (valueStr == null)
			return DEFAULT_USE_RIDGE;
		else if(valueStr.equalsIgnoreCase("GLMS_RIDGE_REG_ENABLE"))
		return true;
		else
			return false;
	}
	
	/**
	 * Enables ridge regression when the flag is true; null or false disables it.
	 * @param enableRidgeRegression
	 */
	public void useRidgeRegression(Boolean enableRidgeRegression)
	{
		if(enableRidgeRegression!=null && enableRidgeRegression)
			setValue("GLMS_RIDGE_REGRESSION", "GLMS_RIDGE_REG_ENABLE");
		else
			setValue("GLMS_RIDGE_REGRESSION", "GLMS_RIDGE_REG_DISABLE");
	}
	
	/**
	 * The default value is null.
	 * @return Double - Return the ridge value
	 */
	public Double getRidgeValue()
	{
		String valueStr = getValue("GLMS_RIDGE_VALUE");

		if (valueStr == null)
			return null;
		else
			return new Double(valueStr);
	}
	
	/**
	 * Setting a non-null value also enables ridge regression.
	 * @param ridgeVal
	 */
	public void setRidgeValue(Double ridgeVal)
	{
		if (ridgeVal == null)
			setValue("GLMS_RIDGE_VALUE", null);
		else {
			// A ridge value of 0.5, for example, is validated, then turns on a flag that is unset
			// or false, and is then stored as "0.5".
			getValidationHandler().validateNumber(ridgeVal.doubleValue(), 0, Double.MAX_VALUE, false, true, "ridgeVal");

			// Checking the flag first avoids rewriting an already enabled flag. A null ridge value
			// clears only the value and leaves the flag as it was.
			if (useRidgeRegression() == null || useRidgeRegression() == false)
				useRidgeRegression(true);

			setValue("GLMS_RIDGE_VALUE", Double.toString(ridgeVal.doubleValue()));
		}
	}
	
	public void setConfidenceLevel(double confidenceLevel)
	{
		// The level is checked against the range 0 to 1 before it is stored, so 0.99 is stored as
		// "0.99".
		getValidationHandler().validateNumber(confidenceLevel, 0, 1, false, false, "confidenceLevel");
		setValue("GLMS_CONF_LEVEL", Double.toString(confidenceLevel));
	}
	
	/**
	 * The default value is 0.95.
	 * @return double
	 */
	public double getConfidenceLevel()
	{
		String valueStr = getValue("GLMS_CONF_LEVEL");

		if (valueStr == null){
			return 0.95;
		}else
			return new Double(valueStr).doubleValue();
	}
	
	/**
	 * Sets the name of the diagnostics table. The default is null.
	 * @param diagnosticsTableName
	 */
	public void setDiagnosticsTableName(String diagnosticsTableName)
	{
		// Null clears the stored name without validation; any other name is first checked as a
		// data source name.
		if (diagnosticsTableName == null)
			setValue("GLMS_DIAGNOSTICS_TABLE_NAME", diagnosticsTableName);
		else {
			getValidationHandler().validateDataSourceURI(diagnosticsTableName, "diagnosticsTableName");
			setValue("GLMS_DIAGNOSTICS_TABLE_NAME", diagnosticsTableName);
		}
	}

	public String getDiagnosticsTableName()
	{
		return getValue("GLMS_DIAGNOSTICS_TABLE_NAME");
	}
	
	/**
	 * Sets the reference category; single quotes in its text are doubled.
	 * @param referenceCategory
	 */
	public void setReferenceCategory(Object referenceCategory)
	  {
	    if (referenceCategory == null)
	      setValue("GLMS_REFERENCE_CLASS_NAME", null);
	    else
	    {
	      getValidationHandler().validateCategory(referenceCategory,
	          "referenceCategory");
	      // Single quotes are doubled, so "a'b" is stored as "a''b", and getReferenceCategory
	      // returns that doubled form.
	      String quotedReferenceCategory = OraStringUtils.getReplacedString(
	          referenceCategory.toString(), "'", "''");

	      setValue("GLMS_REFERENCE_CLASS_NAME", quotedReferenceCategory);
	    }
	  }

	/**
	 * Retrieves the algorithm setting for referenceCategory
	 * @return java.lang.Object
	 */
	public Object getReferenceCategory()
	{
	  return getValue("GLMS_REFERENCE_CLASS_NAME");
	}
	
	public void setMissingValueTreatmentType(String treatmentType){
		// Only the two constant strings pass this check. Null or any other string goes to
		// createRuntimeException, and setValue is not called.
		if(treatmentType==null||(!treatmentType.equals(TREAT_MISSING_VALUE_AS_MEAN_OR_MODE)&&
				!treatmentType.equals(TREAT_MISSING_VALUE_AS_CASE_EXCLUSION))){
			createRuntimeException(OraJDMBundleKeys.JDMR_INVALID_ARGUMENT, new String[] {"treatmentType"}, null);
		}else{
			setValue("ODMS_MISSING_VALUE_TREATMENT", treatmentType);
		}
	}
	
	public String getMissingValueTreatmentType(){
		String valStr = getValue("ODMS_MISSING_VALUE_TREATMENT");
		if(valStr==null){
			// An unset treatment reads as the mean-or-mode constant.
			return TREAT_MISSING_VALUE_AS_MEAN_OR_MODE;
		}else
			return valStr;
	}
	
	public boolean produceVIFforRidgeRegression() {
		String valueStr = getValue("GLMS_VIF_FOR_RIDGE");
		if (valueStr == null)
			return DEFAULT_VIF_FOR_RIDGE;
		else {
			// The match ignores case, and any other stored string reads as false, the same as an
			// unset key.
			if(valueStr.equalsIgnoreCase("GLMS_VIF_RIDGE_ENABLE"))
				return true;
			else
				return false;
		}
	}

	public void produceVIFforRidgeRegression(boolean enable) {
		if(enable)
			setValue("GLMS_VIF_FOR_RIDGE", "GLMS_VIF_RIDGE_ENABLE");		
		else
			setValue("GLMS_VIF_FOR_RIDGE", "GLMS_VIF_RIDGE_DISABLE");
	}
}
