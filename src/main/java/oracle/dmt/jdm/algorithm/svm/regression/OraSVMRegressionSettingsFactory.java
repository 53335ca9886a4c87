/*
 * Builds SVM regression settings on this factory's connection, with this factory recorded as their
 * parent factory.
 */
package oracle.dmt.jdm.algorithm.svm.regression;

import javax.datamining.JDMException;
import javax.datamining.algorithm.svm.regression.SVMRegressionSettingsFactory;

import oracle.dmt.jdm.OraFactory;

/**
 * Creates SVM regression settings; loaded by the connection for
 * "javax.datamining.algorithm.svm.regression.SVMRegressionSettings".
 */
public class OraSVMRegressionSettingsFactory extends OraFactory implements SVMRegressionSettingsFactory
{
  public OraSVMRegressionSettingsFactory() throws JDMException
  {
  }

  public OraSVMRegressionSettings create() throws JDMException
  {
    // Each call returns a new object with only ALGO_NAME stored, so epsilon stays unset and
    // getEpsilon reports 0.
    return new OraSVMRegressionSettings(getConnection(), this);
  }
}
