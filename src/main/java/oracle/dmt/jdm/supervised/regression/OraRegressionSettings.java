/*
 * Regression build settings that accept only SVM regression or GLM algorithm settings and fall
 * back to SVM regression settings when none are given. The default settings come from the factory
 * that the connection registers under the SVM regression settings interface name.
 */
package oracle.dmt.jdm.supervised.regression;

import javax.datamining.JDMException;
import javax.datamining.MiningFunction;
import javax.datamining.algorithm.svm.regression.SVMRegressionSettingsFactory;
import javax.datamining.base.AlgorithmSettings;
import javax.datamining.supervised.regression.RegressionSettings;

import oracle.dmt.jdm.algorithm.glm.OraGLMSettings;
import oracle.dmt.jdm.algorithm.svm.regression.OraSVMRegressionSettings;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.supervised.OraSupervisedSettings;

public class OraRegressionSettings extends OraSupervisedSettings implements RegressionSettings {

    OraRegressionSettings(OraConnection dmeConn, OraRegressionSettingsFactory factory) throws JDMException {
        super(dmeConn, factory, MiningFunction.regression);
    }



    /**
     * The check uses instanceof, so subclasses of either settings class are accepted as well.
     */
    protected boolean isSupported(AlgorithmSettings algoSettings) {
        if ((algoSettings instanceof OraSVMRegressionSettings) || (algoSettings instanceof OraGLMSettings)) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when looking up the factory or creating the settings throws JDMException,
     * because the exception is swallowed.
     */
    protected AlgorithmSettings getDefaultAlgorithmSettings() {
        try {
            SVMRegressionSettingsFactory svmrFactory =
                (SVMRegressionSettingsFactory)getConnection().getFactory("javax.datamining.algorithm.svm.regression.SVMRegressionSettings");
            return svmrFactory.create();
        } catch (JDMException jdmExp) {
        }
        return null;
    }
}
