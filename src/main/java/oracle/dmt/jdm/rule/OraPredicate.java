package oracle.dmt.jdm.rule;

import javax.datamining.JDMException;
import javax.datamining.rule.Predicate;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * This is the abstract base class of the boolean, simple and compound
 * predicates, which make up the antecedents and consequents of rules and
 * the split predicates of tree nodes and clusters.
 */
public abstract class OraPredicate extends OraDMObject implements Predicate
{
  /**
   * Constructs a predicate bound to the connection, whose validation and
   * exception handlers the subclasses use.
   *
   * @param dmeConn <code>OraConnection</code> representing the current connection
   * @throws JDMException if the predicate cannot be created
   */
  protected OraPredicate(OraConnection dmeConn) throws JDMException
  {
    super(dmeConn, null);
  }
}
