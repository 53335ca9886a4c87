package oracle.dmt.jdm.rule;

import javax.datamining.JDMException;
import javax.datamining.rule.Predicate;

import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.transform.binning.OraBinningTransform;
import oracle.dmt.jdm.transform.binning.OraBinningTransformImpl;

/**
 * <p/>
 * The OraABNRule class implements the Rule interface.
 */
public class OraABNRule extends OraRule {
	/**
	 * The query has two placeholders. The first is the model passed to get_model_details_abn, and
	 * the second picks one rule. Rows sort by attribute, operator and value, so a rule always
	 * yields its items in the same order.
	 */
	protected static String QRY_RULE_ANTECEDENT_ABN = "SELECT " +
	  "    rl_ant.attribute_name           attribute_name," +
	  "    rl_ant.conditional_operator     cond_op," +
	  "    Nvl(rl_ant.attribute_str_value, rl_ant.attribute_num_value) predictor_val," +
	  "    rl_ant.attribute_support        attribute_support," +
	  "    rl_ant.attribute_confidence     attr_conf " +
	  "FROM (SELECT * " +
	  "  FROM TABLE(dbms_data_mining.get_model_details_abn(?))) a," +
	  "    TABLE(a.antecedent) rl_ant" +
	  "    WHERE a.rule_id = ? ORDER BY attribute_name, cond_op, predictor_val";

	/**
	 * This uses the same placeholders as the antecedent query. Items come highest confidence
	 * first, with ties going to the higher support.
	 */
	protected static String QRY_RULE_CONSEQUENT_ABN = "SELECT " +
	  "    rl_cons.attribute_name           attribute_name," +
	  "    rl_cons.conditional_operator     cond_op," +
	  "    Nvl(rl_cons.attribute_str_value, rl_cons.attribute_num_value) predictor_val," +
	  "    rl_cons.attribute_support        attribute_support," +
	  "    rl_cons.attribute_confidence     attr_conf " +
	  "FROM (SELECT * " +
	  "  FROM TABLE(dbms_data_mining.get_model_details_abn(?))) a," +
	  "    TABLE(a.consequent) rl_cons" +
	  "    WHERE a.rule_id = ?  ORDER BY rl_cons.attribute_confidence desc, rl_cons.attribute_support desc";

  /**
   * This query only works with a WITH prefix that defines label_view. The (+) outer joins match on
   * both column and bin, so an item with no label is kept. For such an item, Nvl falls back to the
   * raw string or number.
   */
  protected static String QRY_DECODE_RULE_ANTECEDENT_ABN = "SELECT " +
    "    rl_ant.attribute_name        attribute_name," +
    "    rl_ant.conditional_operator  cond_op," +
    "    Nvl(l.label, Nvl(rl_ant.attribute_str_value, rl_ant.attribute_num_value))  predictor_val," +
    "    rl_ant.attribute_support     attribute_support," +
    "    rl_ant.attribute_confidence  attr_conf " +
    "FROM (SELECT * " +
    "  FROM TABLE(dbms_data_mining.get_model_details_abn(?))) a," +
    "    TABLE(a.antecedent) rl_ant," +
    "    label_view l " +
    "  WHERE a.rule_id = ? " +
    "  AND rl_ant.attribute_name = l.col (+) " +
    "   AND (Nvl(rl_ant.attribute_str_value, rl_ant.attribute_num_value) = l.bin(+) ) " +
    " ORDER BY attribute_name, cond_op, predictor_val";

  protected static String QRY_DECODE_RULE_CONSEQUENT_ABN = "SELECT " +
    "    rl_cons.attribute_name        attribute_name," +
    "    rl_cons.conditional_operator  cond_op," +
    "    Nvl(l.label, Nvl(rl_cons.attribute_str_value, rl_cons.attribute_num_value))  predictor_val," +
    "    rl_cons.attribute_support     attribute_support," +
    "    rl_cons.attribute_confidence  attr_conf " +
    "FROM (SELECT * " +
    "  FROM TABLE(dbms_data_mining.get_model_details_abn(?))) a," +
    "    TABLE(a.consequent) rl_cons," +
    "    label_view l " +
    "   WHERE a.rule_id = ? " +
    "  AND rl_cons.attribute_name = l.col (+) " +
    "   AND (Nvl(rl_cons.attribute_str_value, rl_cons.attribute_num_value) = l.bin(+) ) " +
    " ORDER BY rl_cons.attribute_confidence desc, rl_cons.attribute_support desc";

  /**
   * Constructor that takes a given modelName and ruleId.
   * <p/>
   * @param modelName The name of the model for which the data results are greater than the
   *                  support value and confidence value of the rule.
   * @param ruleId    A unique identifier for the rule.
   * @param ruleSupport The support value for the model.
   * @param ruleConfidence The confidence value for the model.
   */
  public OraABNRule( OraConnection dmeConn, String modelName, int ruleId, double ruleSupport, double ruleConfidence,
		  OraBinningTransform binningTransform) throws JDMException {

    super(dmeConn, modelName, ruleId, ruleSupport, ruleConfidence, binningTransform);
  }

	/**
	 * Returns the predicate that expresses the antecedent condition of this rule.
	 * <p/>
	 * @return the <code>Predicate</code> object that expresses the antecedent condition of this
	 * rule.
	 */
  public Predicate getAntecedent() {
    // The predicate is fetched once and then cached. A failed fetch leaves the field null, so a
    // later call queries again.
    if (m_antecedent != null) {
			return m_antecedent;
		}

    try {
	    String query = null ;

	    if (m_Transform == null) {
        query = QRY_RULE_ANTECEDENT_ABN ;
	    } else {
		    query = OraBinningTransformImpl.getUnbinningClause(((OraBinningTransform)m_Transform).getCategoricalBinTable(),((OraBinningTransform)m_Transform).getNumericalBinTable());
        // The decode query refers to label_view, so the unbinning clause has to be placed in front
        // of it as that WITH view.
        query = "WITH label_view AS ( " + query + " ) " + QRY_DECODE_RULE_ANTECEDENT_ABN ;
      }

      m_antecedent = (OraPredicate) getPredicate(query);
    } catch (Exception ex) {
      logTrace("Failed Operation: OraABNRule.getAntecedent: rule ID:" + m_ruleId, ex);
    }

    return m_antecedent;
  }

	/**
	 * Returns the predicate that expresses the consequent condition of this rule.
	 * <p/>
	 * @return the <code>Predicate</code> object that expresses the consequent condition of this
	 * rule.
	 */
  public Predicate getConsequent() {
    if (m_consequent != null) {
			return m_consequent;
		}

    try {

	    String query = null ;

	    if (m_Transform == null) {
        query = QRY_RULE_CONSEQUENT_ABN ;
	    } else {
		    query = OraBinningTransformImpl.getUnbinningClause(((OraBinningTransform)m_Transform).getCategoricalBinTable(),((OraBinningTransform)m_Transform).getNumericalBinTable());
        query = "WITH label_view AS ( " + query + " ) " + QRY_DECODE_RULE_CONSEQUENT_ABN ;
      }

      // On failure the field stays null, so the next call retries the query.
      m_consequent = (OraPredicate) getPredicate(query, true);
    }
    catch (Exception ex) {
      logTrace("Failed Operation: OraABNRule.getConsequent: rule ID:" + m_ruleId, ex);
    }

    return m_consequent;
  }
}
