/*
 * Builds the antecedent and consequent predicates of one clustering-model rule by choosing a SQL
 * query and handing it to getPredicate from OraRule. Model type 0 uses the k-means queries and any
 * other type uses the O-Cluster queries; when a transform is present, its unnormalize or unbinning
 * clause is prefixed as a WITH label_view so that stored values are mapped back to user values.
 * The k-means query strings are instance fields that setup102 may overwrite in the constructor,
 * while the O-Cluster strings are static and shared. Each predicate is cached in its field after
 * the first successful build.
 */
package oracle.dmt.jdm.rule;

import javax.datamining.JDMException;
import javax.datamining.algorithm.kmeans.ClusteringDistanceFunction;
import javax.datamining.rule.Predicate;

import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.transform.OraTransformation;
import oracle.dmt.jdm.transform.binning.OraBinningTransform;
import oracle.dmt.jdm.transform.binning.OraBinningTransformImpl;
import oracle.dmt.jdm.transform.normalize.OraNormalizeTransform;
import oracle.dmt.jdm.transform.normalize.OraNormalizeTransformImpl;

/**
 * <p/>
 * The OraClusterRule class implements the Rule interface.
 */
public class OraClusterRule extends OraRule {
  /**
   * NVL2 joins attribute name and subname when a subname exists, so name AGE with a null subname
   * stays AGE, and ADDR with subname CITY becomes ADDR.CITY; the predictor value is the string
   * value, or the numeric value when the string is null.
   */
  protected String QRY_RULE_ANTECEDENT_KM = "SELECT " +
    "    NVL2( rl_ant.attribute_subname, rl_ant.attribute_name || '.' || rl_ant.attribute_subname, rl_ant.attribute_name)"
	  + "           attribute_name," +
    "    rl_ant.conditional_operator     cond_op," +
    "    Nvl(rl_ant.attribute_str_value, rl_ant.attribute_num_value) predictor_val " +
		" FROM (SELECT * " +
		"  FROM TABLE(dbms_data_mining.get_model_details_km(?,?,null,0,0,2))) a," +
		"    TABLE(a.rule.antecedent) rl_ant" +
		"    ORDER BY attribute_name, cond_op, predictor_val";

  // normalization
  protected String QRY_DECODE_RULE_ANTECEDENT_KM =
	  "SELECT " +
	  "    NVL2( rl_ant.attribute_subname, rl_ant.attribute_name || '.' || rl_ant.attribute_subname, rl_ant.attribute_name)"
	  + "           attribute_name," +
	  "    rl_ant.conditional_operator     cond_op," +
	  "    Nvl(rl_ant.attribute_str_value, (rl_ant.attribute_num_value*l.scale)+l.shift) predictor_val " +
	  "FROM (SELECT * " +
	  "  FROM TABLE(dbms_data_mining.get_model_details_km(?,?,null,0,0,2))) a," +
	  "    TABLE(a.rule.antecedent) rl_ant " +
    "LEFT OUTER JOIN " +
    "   label_view l " +
    "   ON NVL2( rl_ant.attribute_subname, rl_ant.attribute_name || '.' || rl_ant.attribute_subname, rl_ant.attribute_name) = l.col " +
    " ORDER BY attribute_name, cond_op, predictor_val";

	/**
	 * O-Cluster rows carry no subname handling, so the plain attribute name is returned; this
	 * string is static and therefore the same for every instance.
	 */
	protected static String QRY_RULE_ANTECEDENT_OC = "SELECT " +
		"    rl_ant.attribute_name           attribute_name," +
		"    rl_ant.conditional_operator     cond_op," +
		"    Nvl(rl_ant.attribute_str_value, rl_ant.attribute_num_value) predictor_val " +
		" FROM (SELECT * " +
		"  FROM TABLE(dbms_data_mining.get_model_details_oc(?, ?, null, 0, 0, 2))) a," +
		"    TABLE(a.rule.antecedent) rl_ant" +
		"    ORDER BY attribute_name, cond_op, predictor_val";

	/**
	 * The (+) outer joins keep rule rows with no label_view match; when a row matches on both
	 * column and bin, the label replaces the bin value, otherwise Nvl falls back to the raw string
	 * or numeric value.
	 */
	protected static String QRY_DECODE_RULE_ANTECEDENT_OC = "SELECT " +
		"    rl_ant.attribute_name           attribute_name," +
		"    rl_ant.conditional_operator     cond_op," +
		"    Nvl(l.label, Nvl(rl_ant.attribute_str_value, rl_ant.attribute_num_value))  predictor_val " +
		" FROM (SELECT * " +
		"  FROM TABLE(dbms_data_mining.get_model_details_oc(?, ?, null, 0, 0, 2))) a," +
		"    TABLE(a.rule.antecedent) rl_ant," +
		"    label_view l " +
		"   WHERE rl_ant.attribute_name = l.col(+) " +
		"  AND (Nvl(rl_ant.attribute_str_value, rl_ant.attribute_num_value) = l.bin(+) ) " +
		" ORDER BY attribute_name, cond_op, predictor_val";

	/**
	 * Same name.subname joining as the antecedent query, but reading the consequent collection of
	 * the rule.
	 */
	protected String QRY_RULE_CONSEQUENT_KM = "SELECT " +
		"    NVL2( rl_cons.attribute_subname, rl_cons.attribute_name || '.' || rl_cons.attribute_subname, rl_cons.attribute_name) " +
    " attribute_name," +
		"    rl_cons.conditional_operator     cond_op," +
		"    Nvl(rl_cons.attribute_str_value, rl_cons.attribute_num_value) predictor_val " +
		" FROM (SELECT * " +
		"  FROM TABLE(dbms_data_mining.get_model_details_km(?, ?, null, 0, 0, 2))) a," +
		"    TABLE(a.rule.consequent) rl_cons" +
		"    ORDER BY attribute_name, cond_op, predictor_val";

  /**
   * The predictor value is always computed as numeric value times scale plus shift, with no
   * fallback to a string value.
   */
  protected String QRY_DECODE_RULE_CONSEQUENT_KM = "SELECT " +
    "    NVL2( rl_cons.attribute_subname, rl_cons.attribute_name || '.' || rl_cons.attribute_subname, rl_cons.attribute_name) " +
    " attribute_name," +
    "    rl_cons.conditional_operator     cond_op," +
    "    (rl_cons.attribute_num_value*l.scale)+l.shift predictor_val " +
    " FROM (SELECT * " +
    "  FROM TABLE(dbms_data_mining.get_model_details_km(?, ?, null, 0, 0, 2))) a," +
    "    TABLE(a.consequent) rl_cons " +
    "LEFT OUTER JOIN " +
    "   label_view l " +
    "   ON NVL2( rl_cons.attribute_subname, rl_cons.attribute_name || '.' || rl_cons.attribute_subname, rl_cons.attribute_name) = l.col " +
    " ORDER BY attribute_name, cond_op, predictor_val";


	protected static String QRY_RULE_CONSEQUENT_OC = "SELECT " +
		"    rl_cons.attribute_name           attribute_name," +
		"    rl_cons.conditional_operator     cond_op," +
		"    Nvl(rl_cons.attribute_str_value, rl_cons.attribute_num_value) predictor_val " +
		" FROM (SELECT * " +
		"  FROM TABLE(dbms_data_mining.get_model_details_oc(?, ?, null, 0, 0, 2))) a," +
		"    TABLE(a.rule.consequent) rl_cons" +
		"    ORDER BY attribute_name, cond_op, predictor_val";

	/**
	 * Same label lookup as the O-Cluster antecedent decode query: a label is used only when both
	 * column and bin match.
	 */
	protected static String QRY_DECODE_RULE_CONSEQUENT_OC = "SELECT " +
		"    rl_cons.attribute_name        attribute_name," +
		"    rl_cons.conditional_operator  cond_op," +
		"    Nvl(l.label, Nvl(rl_cons.attribute_str_value, rl_cons.attribute_num_value))  predictor_val " +
		" FROM (SELECT * " +
		"  FROM TABLE(dbms_data_mining.get_model_details_oc(?, ?, null, 0, 0, 2))) a," +
		"    TABLE(a.rule.consequent) rl_cons," +
		"    label_view l " +
		"   WHERE " +
		"  rl_cons.attribute_name = l.col (+) " +
		"   AND (Nvl(rl_cons.attribute_str_value, rl_cons.attribute_num_value) = l.bin(+) ) " +
		" ORDER BY attribute_name, cond_op, predictor_val";

	/**
	 * Replaces this instance's k-means queries when is102() is true; other instances keep their
	 * own. The replacements drop the name.subname joining and join label_view with (+) on the
	 * plain attribute name.
	 */
	private void setup102()
	{
		// The fields being replaced are non-static, so the swap affects only this instance.
		if (is102())
		{
			QRY_RULE_ANTECEDENT_KM = "SELECT " +
				"    rl_ant.attribute_name           attribute_name," +
				"    rl_ant.conditional_operator     cond_op," +
				"    Nvl(rl_ant.attribute_str_value, rl_ant.attribute_num_value) predictor_val " +
				" FROM (SELECT * " +
				"  FROM TABLE(dbms_data_mining.get_model_details_km(?,?,null,0,0,2))) a," +
				"    TABLE(a.rule.antecedent) rl_ant" +
				"    ORDER BY attribute_name, cond_op, predictor_val";

			// Unnormalization joins label_view on the plain attribute name, for example a stored
			// 0.5 with scale 20 and shift 10 yields 0.5*20+10 = 20.
			QRY_DECODE_RULE_ANTECEDENT_KM = "SELECT " +
				"    rl_ant.attribute_name           attribute_name," +
				"    rl_ant.conditional_operator     cond_op," +
				"    Nvl(rl_ant.attribute_str_value, (rl_ant.attribute_num_value*l.scale)+l.shift) predictor_val " +
				"FROM (SELECT * " +
				"  FROM TABLE(dbms_data_mining.get_model_details_km(?,?,null,0,0,2))) a," +
				"    TABLE(a.rule.antecedent) rl_ant," +
				"    label_view l " +
				"   WHERE rl_ant.attribute_name = l.col(+) " +
				" ORDER BY attribute_name, cond_op, predictor_val";

			QRY_RULE_CONSEQUENT_KM = "SELECT " +
				"    rl_cons.attribute_name           attribute_name," +
				"    rl_cons.conditional_operator     cond_op," +
				"    Nvl(rl_cons.attribute_str_value, rl_cons.attribute_num_value) predictor_val " +
				" FROM (SELECT * " +
				"  FROM TABLE(dbms_data_mining.get_model_details_km(?, ?, null, 0, 0, 2))) a," +
				"    TABLE(a.rule.consequent) rl_cons" +
				"    ORDER BY attribute_name, cond_op, predictor_val";

			QRY_DECODE_RULE_CONSEQUENT_KM = "SELECT " +
				"    rl_cons.attribute_name           attribute_name," +
				"    rl_cons.conditional_operator     cond_op," +
				"    (rl_cons.attribute_num_value*l.scale)+l.shift predictor_val " +
				" FROM (SELECT * " +
				"  FROM TABLE(dbms_data_mining.get_model_details_km(?, ?, null, 0, 0, 2))) a," +
				"    TABLE(a.consequent) rl_cons," +
				"    label_view l " +
				"   WHERE rl_cons.attribute_name = l.col (+) " +
				"  ORDER BY attribute_name, cond_op, predictor_val";
		}
	}

  /**
   * Constructor that takes a given modelName, modelType, clusterId and ruleId.
   * <p/>
   * @param modelName     The model Name for which this is a rule represents the condition stored
   *                      in the data mining model.
   * @param modelType     The model type of the clustering model.
   * @param clusterId     A unique identifier for the cluster.
   * @param ruleId        A unique identifier for the rule.
   * @param ruleSupport   The support value for the model.
   * @param ruleConfidence The confidence value for the model.
   * @param transform The transform to use
   * @param distanceFunction The distance function used
   */
  public OraClusterRule(OraConnection dmeConn, String modelName, int modelType, int clusterId, int ruleId,
                    double ruleSupport, double ruleConfidence, OraTransformation transform, ClusteringDistanceFunction distanceFunction)
      throws JDMException {

    super(dmeConn, modelName, modelType, clusterId, ruleId, ruleSupport, ruleConfidence, transform, distanceFunction);
	  // Runs after the field initializers have set the default strings, so any replacement
	  // overwrites them before either getter builds a query.
	  setup102();
  }

	/**
	 * Returns the predicate that expresses the anetecedent condition of this rule.
	 * <p/>
	 * @return the <code>Predicate</code> object that expresses the antecedent condition of this
	 * rule.
	 */
  public Predicate getAntecedent() {
    // A cached predicate is returned without touching the database again.
    if (m_antecedent != null) {
			return m_antecedent;
		}
	  // The query is assembled outside the try block, so an exception while building it (for
	  // example a transform of an unexpected class failing the cast) reaches the caller instead of
	  // being traced.
	  String query = null;

    // model type 0 is k-means, anything else is O-Cluster
    if (m_modelType == 0) {
	    // Only the euclidean distance function with a transform uses the unnormalizing query; any
	    // other distance function uses the plain query even when a transform is set.
	    if (m_distanceFunction.equals(ClusteringDistanceFunction.euclidean))
	    {
		    // normalization
		    if (m_Transform != null)
			  {
			    // For k-means the transform is cast to OraNormalizeTransform, and the clause built
			    // from its normalization definition table must supply the col, scale and shift
			    // columns that the decode query reads.
			    query = OraNormalizeTransformImpl.getUnnormalizeClause(
				    ((OraNormalizeTransform) m_Transform).getNormalizationDefinitionTable(),
				    is102());
		      // The WITH prefix defines label_view, which the decode query joins against; the
		      // plain query never references it.
		      query = "WITH label_view AS ( " + query + " ) " + QRY_DECODE_RULE_ANTECEDENT_KM;
			  }
		    else
		    {
		      query = QRY_RULE_ANTECEDENT_KM;
			  }
	    }
	    else
	    {
	      // Non-euclidean k-means rules report values exactly as stored in the model.
	      query = QRY_RULE_ANTECEDENT_KM;
      }
    } else { //OC
      // Without a binning transform the O-Cluster values are returned as stored bin values.
      if (m_Transform == null) {
        query = QRY_RULE_ANTECEDENT_OC;
      } else {
        // For O-Cluster the transform is cast to OraBinningTransform, and the unbinning clause
        // combines its categorical and numerical bin tables into rows of col, bin and label.
        query = OraBinningTransformImpl.getUnbinningClause(((OraBinningTransform) m_Transform).getCategoricalBinTable(), ((OraBinningTransform) m_Transform).getNumericalBinTable());
        query = "WITH label_view AS ( " + query + " ) " + QRY_DECODE_RULE_ANTECEDENT_OC;
      }
    }

    try {
      // Only this call is guarded; a failure is traced and the field stays null, so a later call
      // tries again.
      m_antecedent = (OraPredicate) getPredicate(query);
    }
    catch (Exception ex) {
      // The trace message carries both cluster ID and rule ID so the failing rule can be
      // identified.
      logTrace("Failed Operation: OraClusterRule.getAntecedent: Cluster ID:" + m_clusterId +
		  ":  , rule ID:" + m_ruleId, ex);
    }

    return m_antecedent;
  }

	/**
	 * Returns the predicate that expresses the consequent condition of this rule.
	 * <p/>
	 * @return The <code>Predicate</code> object that expresses the consequent condition of this
	 * rule.
	 */
  public Predicate getConsequent() {
    if (m_consequent != null) {
			return m_consequent;
		}
	  String query = null;

    // Unlike the antecedent, the k-means consequent always uses the plain query, whatever the
    // transform or distance function, so its values are never unnormalized.
    if (m_modelType == 0) {
	    query = QRY_RULE_CONSEQUENT_KM;
    } else { //OC
      // The O-Cluster consequent follows the same transform choice as the antecedent: raw bin
      // values without a binning transform, labels when one is present.
      if (m_Transform == null) {
        query = QRY_RULE_CONSEQUENT_OC;
      } else {
        query = OraBinningTransformImpl.getUnbinningClause(((OraBinningTransform) m_Transform).getCategoricalBinTable(), ((OraBinningTransform) m_Transform).getNumericalBinTable());
		    // The decode query expects label_view, so it is only valid together with this WITH
		    // prefix.
		    query = "WITH label_view AS ( " + query + " ) " + QRY_DECODE_RULE_CONSEQUENT_OC;
      }
    }

	  try {
		  // On failure the exception is traced and null is returned. The field stays null,
		  // so the next call retries.
		  m_consequent = (OraPredicate) getPredicate(query);
	  }
    catch (Exception ex) {
	    // The cluster ID and rule ID in the message match the format used for antecedent failures.
	    logTrace("Failed Operation: OraClusterRule.getConsequent: Cluster ID:" + m_clusterId +
		  ":  , rule ID:" + m_ruleId, ex);
		}

	  // Returns null when the predicate could not be built, so callers must handle a missing
	  // consequent.
	  return m_consequent;
  }
}
