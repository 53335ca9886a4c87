/*
 * Regression model wrapper that builds on the supervised model base with the regression mining
 * function. getModelDetail chooses a detail object from the model's algorithm, either SVM
 * regression or generalized linear model. The R-squared statistic is reported as unsupported.
 */
package oracle.dmt.jdm.supervised.regression;

import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningFunction;
import javax.datamining.base.ModelDetail;
import javax.datamining.supervised.regression.RegressionModel;

import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.modeldetail.glm.OraGLMModelDetailImpl;
import oracle.dmt.jdm.modeldetail.svm.OraSVMRegressionModelDetail;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.supervised.OraSupervisedModel;
import oracle.dmt.jdm.transform.normalize.OraNormalizeTransformImpl;

public class OraRegressionModel extends OraSupervisedModel implements RegressionModel {

    /**
     * Hands the unsupported-feature key and the method name to createRuntimeException; the return
     * of 0 is reached only if that call returns normally.
     */
    public double getRSquared() {
        createRuntimeException(
                               OraJDMBundleKeys.JDMR_UNSUPPORTED_FEATURE,
                               new String[] { "method", "RegressionModel.getRSquared" },
                               null);
        return 0;
    }


    public OraRegressionModel(OraConnection dmeConn, String name, String targetAttrName) throws JDMException {
        super(dmeConn, name, MiningFunction.regression, targetAttrName);
    }

    /**
     * SVM regression details also receive the build transform, cast to a normalize transform. Any
     * other algorithm, or a JDMException while building the detail, yields null.
     */
    public ModelDetail getModelDetail() {
        try {
            if (getMiningAlgorithm().equals(MiningAlgorithm.svmRegression)) {
                return new OraSVMRegressionModelDetail(getConnection(), this,
                                                       (OraNormalizeTransformImpl)m_buildTransform);
            } else if (getMiningAlgorithm().equals(OraMiningAlgorithm.generalizedLinearModel)) {
                return new OraGLMModelDetailImpl(getConnection(), this);
            }

        } catch (JDMException jdmExp) {

        }
        return null;
    }
}
