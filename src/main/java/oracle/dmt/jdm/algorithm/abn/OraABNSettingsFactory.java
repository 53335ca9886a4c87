/*
 * Declares the one create method that produces adaptive Bayes network settings.
 */
package oracle.dmt.jdm.algorithm.abn;

import javax.datamining.Factory;
import javax.datamining.JDMException;

/**
 * Factory for OraABNSettings objects.
 */
public interface OraABNSettingsFactory extends Factory
{
  public OraABNSettings create() throws JDMException;
}
