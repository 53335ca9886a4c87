/*
 * Keeps association build settings as string key/value pairs in the inherited setValue/getValue
 * store, and the constructor seeds a maximum rule length of 4 and support and confidence of 0.10.
 * Support and confidence cross the public methods as percentages from 0 to 100 but are stored as
 * fractions, and each setter validates its argument before storing it. Only
 * OraAssociationRulesAlgorithmSettings is accepted as the algorithm, and the default one comes
 * from its factory. The remaining AssociationSettings members only call unsupported.
 */
package oracle.dmt.jdm.association;

import javax.datamining.JDMException;
import javax.datamining.MiningFunction;
import javax.datamining.association.AssociationSettings;
import javax.datamining.base.AlgorithmSettings;

import oracle.dmt.jdm.base.OraBuildSettings;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * The Association build settings
 */
public class OraAssociationSettings extends OraBuildSettings implements AssociationSettings {
	// Defaults and constraints for supported Association build settings
	private final static double ASSO_DEFAULT_SUPPORT = 0.10;
	private final static double ASSO_DEFAULT_CONFIDENCE = 0.10;
	private final static int ASSO_DEFAULT_MAX_RULE_LENGTH = 4;
	/**
	 * Bounds passed to the validation handler by setMaxRuleLength.
	 */
	private final static int ASSO_MIN_MAX_RULE_LENGTH = 2;
	private final static int ASSO_MAX_MAX_RULE_LENGTH = 20;

	/**
	 * Constructor
	 * 
	 * @param dmeConn the core server connection
	 * @param factory the factory to create this build settings object
	 */
	OraAssociationSettings(OraConnection dmeConn, OraAssociationSettingsFactory factory) throws JDMException {
		super(dmeConn, factory, MiningFunction.association); 

		// Set the default build settings
		setValue("ASSO_MAX_RULE_LENGTH", Integer.toString(ASSO_DEFAULT_MAX_RULE_LENGTH));
		// Defaults are stored as fractions, so 0.10 reads back through getMinSupport as 10.0.
		setValue("ASSO_MIN_SUPPORT", Double.toString(ASSO_DEFAULT_SUPPORT));
		setValue("ASSO_MIN_CONFIDENCE", Double.toString(ASSO_DEFAULT_CONFIDENCE));
	}

	/*
	** OraBuildSettings default and supported algorithm support
	*/
	@Override
	protected AlgorithmSettings getDefaultAlgorithmSettings() {
		OraAssociationRulesAlgorithmSettings algo = null;

		// A JDMException from the factory is swallowed, leaving algo null as the returned default.
		try {
			OraAssociationRulesAlgorithmSettingsFactory factory = 
					new OraAssociationRulesAlgorithmSettingsFactory();
			algo = (OraAssociationRulesAlgorithmSettings)
					factory.create();
		}
		catch (JDMException jdmExp) {
			// ignore
		}

		return algo;
	}

	@Override
	protected boolean isSupported(AlgorithmSettings algoSettings) {
		// Any other algorithm settings type, and null, is rejected because instanceof is false for
		// both.
		if (algoSettings instanceof OraAssociationRulesAlgorithmSettings)
			return true;

		return false;
	}

	/*
	** Associatioh settings
	*/
	public Double getMinSupport() {
		String minSupport = getValue("ASSO_MIN_SUPPORT");
		// The stored fraction is scaled back to a percent: "0.25" gives 25.0.
		return new Double(Double.parseDouble(minSupport) * 100.0);
	}

	public void setMinSupport(double minSupport) {
		getValidationHandler().validateNumber(
				minSupport, 0.0, 100.0, "minSupport");

		// The percent is divided before storing, so setMinSupport(25) stores "0.25".
		setValue("ASSO_MIN_SUPPORT", Double.toString(minSupport / 100.0));
	}

	public Double getMinConfidence() {
		String minConfidence = getValue("ASSO_MIN_CONFIDENCE");
		return new Double(Double.parseDouble(minConfidence) * 100.0);
	}

	public void setMinConfidence(double minConfidence) {
		getValidationHandler().validateNumber(
				minConfidence, 0.0, 100.0, "minConfidence");

		// Same percent-to-fraction conversion as setMinSupport: 40 becomes "0.4".
		setValue("ASSO_MIN_CONFIDENCE", Double.toString(minConfidence / 100.0));
	}

	public int getMaxRuleLength() {
		String maxRuleLength = getValue("ASSO_MAX_RULE_LENGTH");
		// Stored as a plain integer string by the constructor and setMaxRuleLength.
		return Integer.parseInt(maxRuleLength);
	}

	public void setMaxRuleLength(int maxRuleLength) {
		// Values are checked against the 2 to 20 constants before being stored.
		getValidationHandler().validateNumber(
				maxRuleLength, ASSO_MIN_MAX_RULE_LENGTH, ASSO_MAX_MAX_RULE_LENGTH, "maxRuleLength");

		setValue("ASSO_MAX_RULE_LENGTH", Integer.toString(maxRuleLength));
	}

	/*
	** Association Settings - UNSUPPORTED
	*/
	public void setMaxRuleComponentLength(int maxLength, boolean isAntecedent) {
		// The members from here to the end only report the feature through unsupported; the 0 or
		// null returned after that call carries no setting.
		unsupported("AssociationSettings.MaxRuleComponentLength");
	}

	public int getMaxRuleComponentLength(boolean isAntecedent) {
		unsupported("AssociationSettings.MaxRuleComponentLength");
		return 0;
	}

	public int getMaxNumberOfRules() {
		unsupported("AssociationSettings.MaxNumberOfRules");
		return 0;
	}

	public void setMaxNumberOfRules(int maxRules) {
		unsupported("AssociationSettings.MaxNumberOfRules");
	}

	public Object[] getItems(boolean included) {
		unsupported("AssociationSettings includedItems and excludedItems");
		return null;
	}

	public void addItem(Object item, boolean included) throws JDMException {
		unsupported("AssociationSettings includedItems and excludedItems");
	}

	public void addItems(Object[] items, boolean included)
		throws JDMException {

		unsupported("AssociationSettings includedItems and excludedItems");
	}

	public void removeItem(Object item, boolean included) {
		unsupported("AssociationSettings includedItems and excludedItems");
	}

	public void removeItems(Object[] items, boolean included) {
		unsupported("AssociationSettings includedItems and excludedItems");
	}

	public void setTaxonomyName(String attributeName, String taxonomyName)
		throws JDMException {

		unsupported("AssociationSettings Taxonomy");
	}

	/**
	 * Taxonomy names are not stored anywhere, so the null returned here holds no value.
	 */
	public String getTaxonomyName(String attributeName) throws JDMException {
		unsupported("AssociationSettings Taxonomy");
		return null;
	}
}
