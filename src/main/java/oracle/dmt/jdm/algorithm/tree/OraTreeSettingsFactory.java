/*
 * Builds decision tree settings on this factory's connection, with this factory recorded as their
 * parent factory.
 */
package oracle.dmt.jdm.algorithm.tree;

import javax.datamining.JDMException;
import javax.datamining.algorithm.tree.TreeSettingsFactory;

import oracle.dmt.jdm.OraFactory;

/**
 * Creates decision tree settings; loaded by the connection for
 * "javax.datamining.algorithm.tree.TreeSettings".
 */
public class OraTreeSettingsFactory extends OraFactory implements TreeSettingsFactory
{
  public OraTreeSettingsFactory() throws JDMException
  {
  }

  public OraTreeSettings create() throws JDMException
  {
    // A new object holds only ALGO_NAME, so each getter reports its tree_* default, such as a
    // depth of 7, until set.
    return new OraTreeSettings(getConnection(), this);
  }
}
