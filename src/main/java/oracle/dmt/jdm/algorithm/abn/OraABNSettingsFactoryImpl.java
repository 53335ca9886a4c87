/*
 * Creates adaptive Bayes network settings bound to this factory's connection, which is null unless
 * setConnection was called first.
 */
package oracle.dmt.jdm.algorithm.abn;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraFactory;

public class OraABNSettingsFactoryImpl extends OraFactory implements OraABNSettingsFactory
{
  public OraABNSettingsFactoryImpl() throws JDMException
  {
  }

  public OraABNSettings create() throws JDMException
  {
    return new OraABNSettingsImpl(getConnection(), this);
  }
}
