/*
 * Holds one association rule's id, support, confidence and lift, all set by the package-private
 * constructor, with its antecedent and consequent itemsets attached afterwards through the package
 * setters. Support and confidence are kept as fractions and returned as percentages, so a stored
 * 0.25 reads back as 25.0.
 */
package oracle.dmt.jdm.association;

import javax.datamining.association.AssociationRule;
import javax.datamining.association.Itemset;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * This class represents the implementation of the AssociationRule interface.
 */
public class OraAssociationRule extends OraDMObject implements AssociationRule {
	private int     m_ruleId = 0;
	private double  m_support = 0.0;
	private double  m_confidence = 0.0;
	private double  m_lift = 0.0;
	private OraItemset m_antecedent = null;
	private OraItemset m_consequent = null;

	OraAssociationRule(OraConnection dmeConn, int rule_id, double support, double confidence, double lift) {
		super(dmeConn, null);

		// Init the rule id, support, confidence, and lift.
		m_ruleId = rule_id;
		m_support = support;
		m_confidence = confidence;
		m_lift = lift;
	}

	/*
	** AssociationRule interface definitions
	*/
	public int getRuleIdentifier() {
		return m_ruleId;
	}

	void setAntecedent(OraItemset antecedent) {
		m_antecedent = antecedent;
	}

	void setConsequent(OraItemset consequent) {
		m_consequent = consequent;
	}

	public Itemset getAntecedent() {
		return m_antecedent;
	}

	public Itemset getConsequent() {
		return m_consequent;
	}

	public double getSupport() {
		return (m_support * 100.0);
	}

	public int getAbsoluteSupport() {
		unsupported("AssociationRule.getAbsoluteSupport");
		return 0;
	}

	public double getConfidence() {
		return (m_confidence * 100.0);
	}

	public double getLift() {
		// When is102() holds, lift is first passed to unsupported; the stored value is returned
		// otherwise.
		if (is102())
			unsupported("AssociationRule.getLift");
		return m_lift;
	}

	public int getLength() {
		// Both setters must have run before this, since the itemset fields start out null.
		return m_antecedent.getSize() + m_consequent.getSize();
	}
}
