/*
 * Builds SVM classification settings on this factory's connection, with this factory recorded as
 * their parent factory.
 */
package oracle.dmt.jdm.algorithm.svm.classification;

import javax.datamining.JDMException;
import javax.datamining.algorithm.svm.classification.SVMClassificationSettingsFactory;

import oracle.dmt.jdm.OraFactory;

/**
 * Creates SVM classification settings; loaded by the connection for
 * "javax.datamining.algorithm.svm.classification.SVMClassificationSettings".
 */
public class OraSVMClassificationSettingsFactory extends OraFactory implements SVMClassificationSettingsFactory
{
  public OraSVMClassificationSettingsFactory() throws JDMException
  {
  }

  public OraSVMClassificationSettings create() throws JDMException
  {
    // Each call returns a new object with only ALGO_NAME stored, so kernel, complexity factor and
    // standard deviation stay unset for the database to estimate.
    return new OraSVMClassificationSettings(getConnection(), this);
  }
}
