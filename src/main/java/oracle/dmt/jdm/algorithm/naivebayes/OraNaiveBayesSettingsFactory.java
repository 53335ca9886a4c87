/*
 * Builds naive Bayes settings for the connection this factory is bound to.
 */
package oracle.dmt.jdm.algorithm.naivebayes;

import javax.datamining.JDMException;
import javax.datamining.algorithm.naivebayes.NaiveBayesSettingsFactory;

import oracle.dmt.jdm.OraFactory;

/**
 * Creates naive Bayes settings; loaded by the connection for
 * "javax.datamining.algorithm.naivebayes.NaiveBayesSettings".
 */
public class OraNaiveBayesSettingsFactory extends OraFactory implements NaiveBayesSettingsFactory
{
  public OraNaiveBayesSettingsFactory() throws JDMException
  {
  }

  public OraNaiveBayesSettings create() throws JDMException
  {
    // Passes the bound connection, null before setConnection, together with this factory as the
    // parent of the new settings.
    return new OraNaiveBayesSettings(getConnection(), this);
  }
}
