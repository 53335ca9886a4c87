package oracle.dmt.jdm.rule;

import javax.datamining.JDMException;
import javax.datamining.rule.BooleanPredicate;

import oracle.dmt.jdm.resource.OraConnection;

/**
 * <p/>
 * The OraBooleanPredicate class implements the BooleanPredicate interface.
 */
public class OraBooleanPredicate extends OraPredicate implements BooleanPredicate {
	private boolean m_value = false;

	/**
	 * Returns the Boolean value of the predicate.
	 * <p/>
	 * @return the Boolean value of the predicate.
	 */
	public boolean getValue() {
		return m_value;
	}

  public OraBooleanPredicate(OraConnection dmeConn, boolean value) throws JDMException {
    super(dmeConn);
	  m_value = value;
  }

	/**
	 * This gives "true" or "false", matching the value passed to the constructor.
	 */
	public String toString() {
	  return Boolean.toString(m_value);
	}
}
