/*
 * Builds GLM settings objects from the connection returned by the inherited getConnection.
 * Classification and regression requests both create an OraGLMSettingsImpl, passing this factory
 * as its parent, and differ only in the interface type returned.
 */
package oracle.dmt.jdm.algorithm.glm;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraFactory;

public class OraGLMSettingsFactoryImpl extends OraFactory implements OraGLMSettingsFactory
{
	public OraGLMSettingsFactoryImpl() throws JDMException
	{
	}

	public OraGLMClassificationSettings createGLMClassificationSettings() throws JDMException
	{
		OraGLMClassificationSettings glmSettings = new OraGLMSettingsImpl(getConnection(), this);
		return glmSettings;
	}

	public OraGLMRegressionSettings createGLMRegressionSettings() throws JDMException
	{
		OraGLMRegressionSettings glmSettings = new OraGLMSettingsImpl(getConnection(), this);
		return glmSettings;
	}
}
