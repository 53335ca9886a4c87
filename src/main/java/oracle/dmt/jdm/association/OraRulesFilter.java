package oracle.dmt.jdm.association;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.datamining.ComparisonOperator;
import javax.datamining.JDMException;
import javax.datamining.SortOrder;
import javax.datamining.association.RuleComponentOption;
import javax.datamining.association.RuleProperty;
import javax.datamining.association.RulesFilter;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * This class represents the implementation of the RulesFilter interface.
 */
public class OraRulesFilter extends OraDMObject implements RulesFilter {
	/**
	 * Next position handed out by setOrderingCondition; reset to 0 whenever the ordering is
	 * replaced.
	 */
	private int m_orderKey = 0;
	private int m_maxRules = 0;
	/**
	 * One PropertyFilter per RuleProperty, holding its range or threshold and its ordering
	 * position.
	 */
	private HashMap m_propertyMap = null;
	private Object [] m_antecedentItems = null;
	private Object [] m_consequentItems = null;

	OraRulesFilter(OraConnection dmeConn, OraRulesFilterFactory factory) {
		super(dmeConn, factory);

		// Save the property filter properties
		m_propertyMap = new HashMap();
	}

	/*
	** RulesFilter interface definitions
	*/
	public void setRange(
		RuleProperty type, double minValue, double maxValue) {
		getValidationHandler().validateNotNull(type, "type");
		// If the rule property is not support - throw an exception
		isSupported(type);

		getValidationHandler().validateNumber(
			minValue, maxValue, "minValue", "maxValue");

		// Support and confidence arrive as percents from 0 to 100 and are stored as fractions,
		// e.g. 10 to 50 becomes 0.1 to 0.5. Length bounds are checked against 2 and against each
		// other.
		if (type.equals(RuleProperty.support) || type.equals(RuleProperty.confidence)) {
			getValidationHandler().validateNumber(
				minValue, 0, 100, "minValue");
			getValidationHandler().validateNumber(
				maxValue, 0, 100, "maxValue");
			minValue = minValue / 100;
			maxValue = maxValue / 100;
		}
		else if (type.equals(RuleProperty.length)) {
			getValidationHandler().validateNumber(
				minValue, 2, "minValue");
			getValidationHandler().validateNumber(
				maxValue, 2, "maxValue");
			getValidationHandler().validateNumber(
				minValue, maxValue, true, "minValue", "maxValue");
		}

		// An existing filter is reused so its ordering position survives the new range.
		PropertyFilter filter = (PropertyFilter) m_propertyMap.get(type);
		if (filter == null)
			filter = new PropertyFilter();

		// Add the range information
		filter.setMinValue(minValue);
		// setMaxValue clears the operator, so a range replaces any earlier threshold on this
		// property.
		filter.setMaxValue(maxValue);

		// Save the filter information
		m_propertyMap.put(type, filter);
	}

	public void setThreshold(
		RuleProperty type, ComparisonOperator compOp, double thresholdValue) {
		getValidationHandler().validateNotNull(type, "type");
		getValidationHandler().validateNotNull(compOp, "compOp");
		getValidationHandler().validateNumber(thresholdValue, 0, "thresholdValue");

		// If the rule property is not support - throw an exception
		isSupported(type);

		// Check that the value is in the form of a percent
		if (type.equals(RuleProperty.support) || type.equals(RuleProperty.confidence)) {
			getValidationHandler().validateNumber(
				thresholdValue, 0, 100, "thresholdValue");
			// Percent to fraction: a threshold of 30 is stored as 0.3.
			thresholdValue = thresholdValue / 100.0;
		}

		// An existing filter is reused; setThreshold sets the maximum to -1, replacing any earlier
		// range.
		PropertyFilter filter = (PropertyFilter) m_propertyMap.get(type);
		if (filter == null)
			filter = new PropertyFilter();

		// Set the rule property filter
		filter.setThreshold(compOp, thresholdValue);

		// Save the filter information
		m_propertyMap.put(type, filter);
	}

	public Double getThresholdValue(RuleProperty type) {
		getValidationHandler().validateNotNull(type, "type");

		Double thresholdValue = null;
		PropertyFilter filter = (PropertyFilter) m_propertyMap.get(type);

		// If the filter or operator is null - then return null
		if (filter != null && filter.getComparisonOperator() != null) {
			// A threshold is kept in the minimum slot and converted back to a percent, e.g. 0.3 to
			// 30.0.
			double threshold = filter.getMinValue();

			// Check that the value is in the form of a percent
			if (type.equals(RuleProperty.support) || type.equals(RuleProperty.confidence))
				threshold = threshold * 100.0;

			thresholdValue = new Double(threshold);
		}

	        return thresholdValue;
	}

	public ComparisonOperator getThresholdOperator(RuleProperty type) {
		getValidationHandler().validateNotNull(type, "type");

		PropertyFilter filter = (PropertyFilter) m_propertyMap.get(type);
		ComparisonOperator compOp = null;

		if (filter != null) {
			// Get the comparison operator
			compOp = filter.getComparisonOperator();
		}

		return compOp;
	}

	public Double getMaxValue(RuleProperty type) {
		getValidationHandler().validateNotNull(type, "type");

		PropertyFilter filter = (PropertyFilter) m_propertyMap.get(type);
		Double maxValue = null;

		if (filter != null) {
			// Get the maximum value and convert to a percent if required
			double value = filter.getMaxValue();
			// -1 marks an unset bound, which is reported as null.
			if (value == -1)
				return maxValue;

			if (type.equals(RuleProperty.support) || type.equals(RuleProperty.confidence))
				value = value * 100.0;
			maxValue = new Double(value);
		}

		return maxValue;
	}

	public Double getMinValue(RuleProperty type) {
		getValidationHandler().validateNotNull(type, "type");

		PropertyFilter filter = (PropertyFilter) m_propertyMap.get(type);
		Double minValue = null;

		if (filter != null) {
			// Get the minimum value and convert to a percent if required
			double value = filter.getMinValue();
			// Same -1 marker as for the maximum; for a threshold this slot holds the threshold
			// value.
			if (value == -1)
				return minValue;

			if (type.equals(RuleProperty.support) || type.equals(RuleProperty.confidence))
				value = value * 100.0;
			minValue = new Double(value);
		}

		return minValue;
	}

	public Object[] getItems(
		RuleComponentOption componentOption, boolean included) {

		getValidationHandler().validateNotNull(
			componentOption, "componentOption");
		// Only included items and a single component can be read.
		if (included == false)
			unsupported("RulesFilter.getItems(RuleComponentOption, false)");
		if (componentOption.equals(RuleComponentOption.antecedentOrConsequent))
			unsupported("RulesFilter.getItems(RuleComponentOption.antecedentOrConsequent, boolean)");

		// Any option besides consequent falls through to the antecedent items.
		if (componentOption.equals(RuleComponentOption.consequent))
			return m_consequentItems;

		return m_antecedentItems;
	}

	public void setItems(Object[] items, RuleComponentOption componentOption,
			boolean included) {

		getValidationHandler().validateArray(items, "items");
		getValidationHandler().validateNotNull(
			componentOption, "componentOption");
		if (included == false)
			unsupported("RulesFilter.setItems(Object[], RuleComponentOption, false)");
		if (componentOption.equals(RuleComponentOption.antecedentOrConsequent))
			unsupported("RulesFilter.setItems(Object[], RuleComponentOption.antecedentOrConsequent, boolean)");

		// The caller's array is kept as is, not copied, and replaces any earlier array for that
		// component.
		if (componentOption.equals(RuleComponentOption.consequent))
			m_consequentItems = items;
		else
			m_antecedentItems = items;
	}

	/**
	 * Replaces the whole ordering: positions 0, 1, 2 follow the order of orderBy, and each
	 * property keeps its range or threshold.
	 */
	public void setOrderingCondition(RuleProperty[] orderBy, SortOrder[] sortOrder) {
		getValidationHandler().validateArrays(
			orderBy, "orderBy", sortOrder, "sortOrder");

		// Throw an exception if some RuleProperty in this array
		// not be applied for filtering rules.
		OraRulesFilterFactory factory = 
			(OraRulesFilterFactory) getFactory();

		// If we cannot support the filtering - throw an exception.
		for(int i=0; i<orderBy.length; i++)
			isSupported(orderBy[i]);

		// Every property is checked before clearing, so if a check throws the previous ordering is
		// still in place. Clearing resets the key to 0 and every position to -1, so properties not
		// listed again drop out.
		cleanOrdering();
		// Set the specified values
		for(int i=0; i<orderBy.length; i++) {
			// The filter may already hold a range or threshold; only its sort order and position
			// are set here.
			PropertyFilter filter =
				(PropertyFilter) m_propertyMap.get(orderBy[i]);
			if (filter == null)
				filter = new PropertyFilter();

			// Set the order by information
			filter.setSortOrder(sortOrder[i], m_orderKey++);

			// Save the filter information
			m_propertyMap.put(orderBy[i], filter);
		}
	}

	private void cleanOrdering() {
		m_orderKey = 0;

		// If we have no filter - return
		if (m_propertyMap.isEmpty())
			return;

		Set keySet = m_propertyMap.keySet();
		for (Iterator iKey = keySet.iterator(); iKey.hasNext();) {
			RuleProperty property = (RuleProperty) iKey.next();
	
			PropertyFilter filter = (PropertyFilter) m_propertyMap.get(property);
			// Reset the ordering information for this filter
			filter.resetOrdering();
		}
	}

	/**
	 * Properties are placed by position, so ordering by [confidence, support] yields [confidence,
	 * support]; filters at position -1 are left out. Returns null when no property is ordered.
	 */
	public RuleProperty[] getOrderingConditions() {
		// If we have no filter - return
		if (m_propertyMap.isEmpty())
			return null;

		// Need to build the array in the order indicated by the ordering key.
		Set keySet = m_propertyMap.keySet();
		RuleProperty[] properties = new RuleProperty[keySet.size()];

		int numProperties = 0;
		for (Iterator iKey = keySet.iterator(); iKey.hasNext();) {
			RuleProperty property = (RuleProperty) iKey.next();
	
			PropertyFilter filter = (PropertyFilter) m_propertyMap.get(property);
			// Check the ordering information for the filter
			int order = filter.getOrder();
			if (order == -1)
				continue;

			// Add this property to the order array
			properties[order] = property;
			numProperties++;
		}

		RuleProperty[] orderingConditions = null;
		if (numProperties > 0) {
			orderingConditions = new RuleProperty[numProperties];
			// Copies the first numProperties slots, which setOrderingCondition fills from position
			// 0 upward.
			for (int i=0; i<numProperties; i++)
				orderingConditions[i] = properties[i];
		}

		return orderingConditions;
	}

	public SortOrder getOrderingCondition(RuleProperty orderBy) {
		getValidationHandler().validateNotNull(orderBy, "orderBy");

		PropertyFilter filter = (PropertyFilter) m_propertyMap.get(orderBy);
		SortOrder sortOrder = null;

		if (filter != null) {
			// Get the order by information
			sortOrder = filter.getSortOrder();
		}

	        return sortOrder;
	}

	public void setMaxNumberOfRules(int maxRules) {
		getValidationHandler().validateNumber(
			maxRules, 1, "maxRules");
		m_maxRules = maxRules;
	}

	public int getMaxNumberOfRules() {
		return m_maxRules;
	}

	/**
	 * Always returns true; an unsupported property is reported through unsupported, and a
	 * JDMException from the capability check is ignored.
	 */
	private boolean isSupported(RuleProperty property) {
		OraRulesFilterFactory factory = (OraRulesFilterFactory) getFactory();

		try {
			if (!factory.supportsCapability(property))
				unsupported("RuleProperty." + property.name());
		}
		catch (JDMException jdmExp) {}

		return true;
	}

	/**
	 * Only ascending and descending map to SQL keywords in convert.
	 */
	private boolean isSupported(SortOrder order) {
		if (order.equals(SortOrder.ascending) ||
		    order.equals(SortOrder.descending))
			return true;

		return false;
	}

	/*
	** Utility and internal methods
	*/
	String[] toSQL() {
		return toSQL("");
	}

	/**
	 * Returns {conditions, order by} without the WHERE or ORDER BY keywords; sourceTable prefixes
	 * each column, e.g. "r." gives "r.rule_support  >= 0.1 " and "r.rule_support desc, r.rule_id
	 * desc ". Only ordered properties contribute, so a range or threshold on a property not named
	 * in setOrderingCondition adds no condition.
	 */
	String[] toSQL(String sourceTable) {
		String[] sqlClauses = {"", ""};
		boolean whereAdded = false;
		boolean orderByAdded = false;
		RuleProperty [] orderingCond = getOrderingConditions();

		if (orderingCond != null) {
		    for (int i=0; i<orderingCond.length; i++) {
			// Rule length is not part of the SQL clauses;
			// it is read through getRuleLength
			if (orderingCond[i].equals(RuleProperty.length))
				continue;

			PropertyFilter filter = (PropertyFilter)
				m_propertyMap.get(orderingCond[i]);
			// Filtering condition
			// If the rule orderingCond[i] is supported
			if (isSupported(orderingCond[i])) {
			    // Threshold filtering
			    if (filter.getThreshold() != -1) {
				ComparisonOperator compOp = filter.getComparisonOperator();
				String op = null;
				if (compOp.equals(ComparisonOperator.equal))
					op = " = ";
				else if (compOp.equals(ComparisonOperator.greaterOrEqual))
					op = " >= ";
				else if (compOp.equals(ComparisonOperator.greaterThan))
					op = " > ";
				else if (compOp.equals(ComparisonOperator.lessOrEqual))
					op = " <= ";
				else if (compOp.equals(ComparisonOperator.lessThan))
					op = " < ";
				else if (compOp.equals(ComparisonOperator.notEqual))
					op = " != ";

				// An operator outside the six listed adds no condition.
				if (op != null) {
					double threshold = filter.getThreshold();
					if (whereAdded)
						sqlClauses[0] = sqlClauses[0] + " AND ";
					// Support and confidence thresholds are written as stored fractions.
					sqlClauses[0] = sqlClauses[0] + sourceTable + 
						convert(orderingCond[i]) + op + threshold;
					whereAdded = true;
				}
			    }
			    // Range filtering
			    else if (filter.getMaxValue() != -1) {
				double min_value = filter.getMinValue();
				double max_value = filter.getMaxValue();
				if (whereAdded)
					sqlClauses[0] = sqlClauses[0] + " AND ";
				sqlClauses[0] = sqlClauses[0] + sourceTable + 
					convert(orderingCond[i]) + " >= " + min_value + 
					" AND " + sourceTable + 
					convert(orderingCond[i]) + " <= " + max_value;
				whereAdded = true;
			    }
			}

			// A null sort order falls back to descending.
			SortOrder sort = getOrderingCondition(orderingCond[i]);
			// Default to descending order
			if (sort == null)
				sort = SortOrder.descending;

			if (isSupported(sort) && isSupported(orderingCond[i])) {
			    if (orderByAdded)
				sqlClauses[1] = sqlClauses[1] + ", ";
			    sqlClauses[1] = sqlClauses[1] + sourceTable + 
				convert(orderingCond[i]) + convert(sort);
			    orderByAdded = true;
			}
		    }
		}

		if (whereAdded)
			sqlClauses[0] = sqlClauses[0] + " ";
		// rule_id desc always closes the order by clause, so it is never empty and rows with equal
		// values sort by rule id.
		if (orderByAdded)
			sqlClauses[1] = sqlClauses[1] + ", ";

		// rule_id is added to the end of the order by clause
		sqlClauses[1] = sqlClauses[1] + sourceTable + "rule_id desc ";

		return sqlClauses;
	}

	// Rule column names
	String convert(RuleProperty property) { 
		if (property.equals(RuleProperty.support))
			return "rule_support ";
		else if (property.equals(RuleProperty.confidence))
			return "rule_confidence ";
		return "";
	}

	String convert(SortOrder sortOrder) { 
		if (sortOrder.equals(SortOrder.ascending))
			return "asc";
		else if (sortOrder.equals(SortOrder.descending))
			return "desc";
		return "";
	}

	/**
	 * Returns the length threshold, or 0 when length has no threshold; a length range clears the
	 * operator, so it also gives 0.
	 */
	int getRuleLength() {
	    // If we have no filter - return
	    if (m_propertyMap.isEmpty())
		    return 0;

	    int rule_length = 0;
	    Set keySet = m_propertyMap.keySet();
	    new Vector(keySet.size());
	    for (Iterator iKey = keySet.iterator(); iKey.hasNext();) {
		    RuleProperty property = (RuleProperty) iKey.next();

		    // Rule length filter
		    if (!property.equals(RuleProperty.length))
			    continue;

		    PropertyFilter filter = (PropertyFilter)
			    m_propertyMap.get(property);
		    ComparisonOperator compOp = filter.getComparisonOperator();
		    if (compOp != null) {
			    rule_length = (int)filter.getThreshold();
			    break;
		    }
	    }

	    return rule_length;
	}

	/**
	 * Returns the length threshold operator, or null when length is unfiltered or set as a range.
	 */
	ComparisonOperator getRuleLengthOperator() {
	    // If we have no filter - return
	    if (m_propertyMap.isEmpty())
		    return null;

	    ComparisonOperator compOp = null;
	    Set keySet = m_propertyMap.keySet();
	    new Vector(keySet.size());
	    for (Iterator iKey = keySet.iterator(); iKey.hasNext();) {
		    RuleProperty property = (RuleProperty) iKey.next();

		    // Rule length filter
		    if (!property.equals(RuleProperty.length))
			    continue;

		    PropertyFilter filter = (PropertyFilter)
			    m_propertyMap.get(property);
		    compOp = filter.getComparisonOperator();
		    break;
	    }

	    return compOp;
	}

	/*
	** Rules filter implementation
	*/
	class PropertyFilter {
		/**
		 * -1 marks an unset minimum, maximum or position. A threshold sits in m_minValue with
		 * m_maxValue at -1; a range sets both and clears m_compOp.
		 */
		private int            m_order;
		private double         m_minValue;
		private double         m_maxValue;
		private SortOrder      m_sortOrder = SortOrder.ascending;
		private ComparisonOperator m_compOp = null;

		public PropertyFilter() {
			reset();
		}

		private void reset() {
			m_minValue = -1;
			m_maxValue = -1;
			m_order = -1;
			m_sortOrder = SortOrder.ascending;
			m_compOp = null;
		}

		/*
		** Range settings
		*/
		public void setMinValue(double minValue) {
			m_minValue = minValue;
		}

		public void setMaxValue(double maxValue) {
			m_maxValue = maxValue;
			m_compOp = null;
		}

		public double getMinValue() {
			return m_minValue;
		}

		public double getMaxValue() {
			return m_maxValue;
		}

		/*
		** Threshold settings
		*/
		public double getThreshold() {
			// A threshold is set only with an operator and no range maximum
			if (m_maxValue != -1 || m_compOp == null)
				return -1;

			return m_minValue;
		}

		/**
		 * Setting a threshold drops any range maximum, so getThreshold starts returning the
		 * threshold value.
		 */
		public void setThreshold(ComparisonOperator compOp, double threshold) {
			m_minValue = threshold;
			m_compOp = compOp;
			m_maxValue = -1;
		}

		public ComparisonOperator getComparisonOperator() {
			return m_compOp;
		}

		/*
		** Order by settings
		*/
		public void resetOrdering() {
			m_order = -1;
		}

		public void setSortOrder(SortOrder sortOrder, int orderIndex) {
			m_sortOrder = sortOrder;
			m_order = orderIndex;
		}

		public SortOrder getSortOrder() {
			return m_sortOrder;
		}

		public int getOrder() {
			return m_order;
		}
	}
}
