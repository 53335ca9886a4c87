/*
 * Creates non-negative matrix factorization settings that hold this factory and its connection,
 * which stays null until setConnection is called.
 */
package oracle.dmt.jdm.algorithm.nmf;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraFactory;

public class OraNMFAlgorithmSettingsFactoryImpl extends OraFactory implements OraNMFAlgorithmSettingsFactory
{
  public OraNMFAlgorithmSettingsFactoryImpl() throws JDMException
  {
  }

  public OraNMFAlgorithmSettings create() throws JDMException
  {
    return new OraNMFAlgorithmSettingsImpl(getConnection(), this);
  }
}
