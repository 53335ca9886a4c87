/*
 * Declares the GLM settings shared by classification and regression: a ridge regression flag and
 * ridge value, a confidence level, a diagnostics table name and a missing-value treatment.
 */
package oracle.dmt.jdm.algorithm.glm;

import javax.datamining.supervised.SupervisedAlgorithmSettings;

public interface OraGLMSettings extends SupervisedAlgorithmSettings {
	/**
	 * These two strings are the only treatments that setMissingValueTreatmentType in
	 * OraGLMSettingsImpl stores.
	 */
	public static String TREAT_MISSING_VALUE_AS_MEAN_OR_MODE = "ODMS_MISSING_VALUE_MEAN_MODE";
	public static String TREAT_MISSING_VALUE_AS_CASE_EXCLUSION = "ODMS_MISSING_VALUE_DELETE_ROW";
	
	public Boolean useRidgeRegression();
	public void useRidgeRegression(Boolean enableRidgeRegression);
	public Double getRidgeValue();
	public void setRidgeValue(Double ridgeValue);
	public void setConfidenceLevel(double confidenceLevel);
	public double getConfidenceLevel();
	public void setDiagnosticsTableName(String diagnosticsTableName);
	public String getDiagnosticsTableName();
	public void setMissingValueTreatmentType(String treatmentType);
	public String getMissingValueTreatmentType();
}
