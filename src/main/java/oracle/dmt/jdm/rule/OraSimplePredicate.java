/*
 * Holds one condition on a named attribute: a comparison operator plus either a single numeric
 * value or an array of category values, with exactly one of the two expected. The constructor
 * validates its inputs, and toString renders the condition using symbols from convert.
 */
package oracle.dmt.jdm.rule;

import javax.datamining.ComparisonOperator;
import javax.datamining.JDMException;
import javax.datamining.rule.SimplePredicate;

import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * Extends from {@link OraPredicate} to implements the core functionality of
 * SimplePredicate specified in JDM by Oracle.
 */
public class OraSimplePredicate extends OraPredicate implements SimplePredicate {
    private String m_attributeName;

    /**
     * {@inheritDoc}
     */
    public String getAttributeName() {
        return m_attributeName;
    }

    private ComparisonOperator m_compOperator;

    /**
     * {@inheritDoc}
     */
    public ComparisonOperator getComparisonOperator() {
        return m_compOperator;
    }

    public boolean isNumericalValue() {
        // Derived from the numeric field rather than stored, so a predicate built with category
        // values reports false.
        return m_numericalValue != null;
    }

    private Double m_numericalValue;

    /**
     * {@inheritDoc}
     */
    public Double getNumericalValue() {
        return m_numericalValue;
    }

    private Object[] m_catValues;

    /**
     * {@inheritDoc}
     */
    public Object[] getCategoryValues() {
        return m_catValues;
    }

    /**
     * 
     * @param dmeConn
     *            <code>OraConnection</code> representing the current connection
     * @param attributeName
     *            name of the attribute on which condition is to be imposed.
     * @param compOperator
     *            comparison operator between the attribute name and numerical
     *            value
     * @param numericalValue
     *            Double value with which the comparison is to be made
     * @param catValues
     *            an array of type <code>Object</code>.
     * @throws JDMException
     */
    public OraSimplePredicate(OraConnection dmeConn, String attributeName, ComparisonOperator compOperator,
            Double numericalValue, Object[] catValues) throws JDMException {
        super(dmeConn);
        getValidationHandler().validateTableColumnName(attributeName, "attributeName");
        getValidationHandler().validateNotNull(compOperator, "compOperator");

        // Both values given is reported as an invalid argument, and neither given as a null
        // argument, each through createRuntimeException.
        if (numericalValue != null) {
            if (catValues != null) {
                createRuntimeException(OraJDMBundleKeys.JDMR_INVALID_ARGUMENT, new Object[]{
                        "numericalValue"}, null, "3518",
                        new Object[]{"numericalValue", "catValues"});
            }
        } else {
            if (catValues != null) {
                // Each category element is validated separately, with its index in the argument
                // label, for example "catValues[1]".
                getValidationHandler().validateArray(catValues, "catValues");
                for (int i = 0; i < catValues.length; i++) {
                    getValidationHandler().validateCategory(catValues[i], "catValues[" + i + "]");
                }
            } else
                createRuntimeException(OraJDMBundleKeys.JDMR_NULL_ARGUMENT, new Object[]{"numericalValue"},
                        null, "3519", new Object[]{"numericalValue",
                                "catValues"});
        }
        m_attributeName = attributeName;
        m_compOperator = compOperator;
        m_numericalValue = numericalValue;
        m_catValues = catValues;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // The numeric form concatenates the Double, so x >= 30 prints "x >= 30.0".
        if (m_numericalValue != null)
            return m_attributeName + " " + convert(m_compOperator) + " " + m_numericalValue;
        else {
            StringBuffer predicate = new StringBuffer();
            predicate.append(m_attributeName).append(' ');
            predicate.append(convert(m_compOperator));
            // Braces appear only for more than one category value. Example: values RED and BLUE
            // with in give "color is in { RED BLUE }", while a single RED with equal gives "color
            // = RED".
            if (m_catValues.length > 1)
                predicate.append(" {");
            for (int i = 0; i < m_catValues.length; i++) {
                predicate.append(' ').append(m_catValues[i].toString());
            }
            if (m_catValues.length > 1)
                predicate.append(" }");

            return predicate.toString();
        }

    }

    /**
     * Maps each known operator to a symbol or phrase; any other operator falls back to its name().
     */
    private String convert(ComparisonOperator compOp) {
        if (compOp.equals(ComparisonOperator.equal))
            return "=";
        else if (compOp.equals(ComparisonOperator.greaterOrEqual))
            return ">=";
        else if (compOp.equals(ComparisonOperator.greaterThan))
            return ">";
        else if (compOp.equals(ComparisonOperator.in))
            return "is in";
        else if (compOp.equals(ComparisonOperator.lessOrEqual))
            return "<=";
        else if (compOp.equals(ComparisonOperator.lessThan))
            return "<";
        else if (compOp.equals(ComparisonOperator.notEqual))
            return "!=";
        else if (compOp.equals(ComparisonOperator.notIn))
            return "not is in";
        else
            return compOp.name();
    }
}
