/*
 * Declares the single create method for non-negative matrix factorization settings.
 */
package oracle.dmt.jdm.algorithm.nmf;

import javax.datamining.Factory;
import javax.datamining.JDMException;

/**
 * Factory for OraNMFAlgorithmSettings objects.
 */
public interface OraNMFAlgorithmSettingsFactory extends Factory
{
  public OraNMFAlgorithmSettings create() throws JDMException;
}
