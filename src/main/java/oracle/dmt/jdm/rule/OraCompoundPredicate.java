/*
 * Represents a set of predicates joined by one boolean operator and renders it as text in two
 * ways. toString joins each child's own text with the operator name. toConciseString first
 * flattens nested OraCompoundPredicate children through buildSimplePredicatesMap into a
 * LinkedHashMap keyed by attribute name, whose values are a single OraSimplePredicate or an
 * ArrayList of them. It then prints each attribute once, squeezing several numeric bounds on the
 * same attribute down to the tightest pair. With the surrogate operator, only the first child is
 * read at each nesting level.
 */
package oracle.dmt.jdm.rule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.datamining.ComparisonOperator;
import javax.datamining.JDMException;
import javax.datamining.rule.BooleanOperator;
import javax.datamining.rule.CompoundPredicate;
import javax.datamining.rule.Predicate;
import javax.datamining.rule.SimplePredicate;

import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * Extends from {@link OraPredicate} to implement the core functionality of
 * {@link CompoundPredicate} specified in JDM by Oracle.
 * 
 */
public class OraCompoundPredicate extends OraPredicate implements
        CompoundPredicate {

    /**
     * Child predicates in the order given to the constructor; the constructor stores the caller's
     * array reference without copying it.
     */
    private Predicate m_predicates[];

    /**
     * {@inheritDoc}
     */
    public BooleanOperator getOperator() {
        return m_booleanOperator;
    }

    /**
     * {@inheritDoc}
     */
    public Predicate[] getPredicates() {
        // Returns the stored array itself, so changes made through the caller's original array or
        // through this result are seen by toString and toConciseString.
        return m_predicates;
    }

    /**
     * Set once by the constructor and never null afterwards, because validateNotNull checks it
     * first; toString and toConciseString use its name as the joiner.
     */
    private BooleanOperator m_booleanOperator = null;

    /**
     * 
     * @param dmeConn
     *            <code>OraConnection</code> representing the current connection
     * @param predicates
     *            an array of type <code>Predicate</code>
     * @param booleanOp
     *            <code>BooleanOperator</code> representing the boolean operator
     *            to be applied on the argument.
     * @throws JDMException
     */
    public OraCompoundPredicate(OraConnection dmeConn, Predicate[] predicates, BooleanOperator booleanOp)
            throws JDMException {
        super(dmeConn);
        // The array is checked before the operator, so a bad array is reported even when the
        // operator is also missing.
        getValidationHandler().validateArray(predicates, "predicates");
        getValidationHandler().validateNotNull(booleanOp, "booleanOp");
        // The not operator is reported through createRuntimeException with the unsupported-feature
        // key, since a single joiner word cannot express negation.
        if (booleanOp.equals(BooleanOperator.not)) {
            createRuntimeException(OraJDMBundleKeys.JDMR_UNSUPPORTED_FEATURE, new Object[]{
                    "BooleanOperator", booleanOp.name()}, null);
        }
        // Both fields are assigned only after every check has run.
        m_predicates = predicates;
        m_booleanOperator = booleanOp;
    }

    /**
     * Adds this predicate's simple children to the caller's map, using the same grouping as the
     * first loop of toConciseString, and recurses into nested compound children. The map is shared
     * across all levels, so predicates on the same attribute are grouped regardless of depth. This
     * level's operator is used only to decide whether to stop after the first child.
     */
    private void buildSimplePredicatesMap(Map simplePredMap) {
        for (int i = 0; i < m_predicates.length; i++) {
            // Children that are neither OraCompoundPredicate nor OraSimplePredicate fall through
            // both branches and are skipped.
            if (m_predicates[i] instanceof OraCompoundPredicate) {
                ((OraCompoundPredicate)m_predicates[i]).buildSimplePredicatesMap(simplePredMap);
            } else if (m_predicates[i] instanceof OraSimplePredicate) {
                String attrName = ((OraSimplePredicate)m_predicates[i]).getAttributeName();
                // A null lookup means the attribute has not been seen yet, so the predicate itself
                // is stored as the value.
                Object attrAssociatedObject = simplePredMap.get(attrName);
                if (attrAssociatedObject == null) {
                    simplePredMap.put(attrName, m_predicates[i]);
                } else if (attrAssociatedObject instanceof ArrayList) {
                    ((ArrayList)attrAssociatedObject).add(m_predicates[i]);
                } else {
                    // The second predicate on an attribute turns the single value into a list
                    // holding both in arrival order; later ones are appended to that list.
                    ArrayList simplePredArray = new ArrayList();
                    simplePredArray.add(attrAssociatedObject);
                    simplePredArray.add(m_predicates[i]);
                    simplePredMap.put(attrName, simplePredArray);
                }
            }
            // For surrogate only index 0 is read, both here and at every nested level reached
            // through the recursion.
            if (m_booleanOperator.equals(BooleanOperator.surrogate)) {
                // consider the first predicate in the predicate array.
                break;
            }
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // Joins every child's toString with the operator name padded by spaces. Two children give
        // "child0 NAME child1"; an empty array gives an empty string.
        StringBuffer predicate = new StringBuffer();
        for(int i=0; i<m_predicates.length; i++)
        {
            if(i>0)
            {
                predicate.append(' ').append(m_booleanOperator.name()).append(' ');
            }
            predicate.append(m_predicates[i].toString());
        }
        return predicate.toString();
    }
    
    /*
     * To simplify the string representation for the CompoundPredicate, this
     * method consolidates all the simple predicates of the same attribute
     * according to the comparison operator of the predicate.
     */
    public String toConciseString() {

        /* The map contains single predicates or list of simple predicates
         * in case more than one simple predicate is formed on same attribute. */
        LinkedHashMap attrSimplePredicatesMap = new LinkedHashMap();

        // First pass: groups every reachable simple predicate by attribute name, in the order each
        // attribute is first seen; the LinkedHashMap keeps that order for the output.
        for (int i = 0; i < m_predicates.length; i++) {
            if (m_predicates[i] instanceof OraCompoundPredicate) {
                ((OraCompoundPredicate)m_predicates[i]).buildSimplePredicatesMap(attrSimplePredicatesMap);
            } else if (m_predicates[i] instanceof OraSimplePredicate) {
                String attrName = ((OraSimplePredicate)m_predicates[i]).getAttributeName();
                Object attrAssociatedObject = attrSimplePredicatesMap.get(attrName);
                if (attrAssociatedObject == null) {
                    attrSimplePredicatesMap.put(attrName, m_predicates[i]);
                } else if (attrAssociatedObject instanceof ArrayList) {
                    ((ArrayList)attrAssociatedObject).add(m_predicates[i]);
                } else {
                    ArrayList simplePredArray = new ArrayList();
                    simplePredArray.add(attrAssociatedObject);
                    simplePredArray.add(m_predicates[i]);
                    attrSimplePredicatesMap.put(attrName, simplePredArray);
                }
            }
            // Stops the top-level loop after index 0 when the operator is surrogate.
            if (m_booleanOperator.equals(BooleanOperator.surrogate)) {
                // consider the first predicate in the predicate array.
                break;
            }
        }

        StringBuffer predStrBuf = new StringBuffer();

        // Second pass: each map value is emitted in insertion order. isFirst is shared across all
        // attributes, so a joiner is written only between pieces and never before the first one.
        Collection simplePredicates = attrSimplePredicatesMap.values();
        Iterator spIT = simplePredicates.iterator();
        boolean isFirst = true;
        while (spIT.hasNext()) {
            Object spObj = spIT.next();
            // An attribute seen once is printed as its own toString and joined with this
            // predicate's operator name.
            if (spObj instanceof SimplePredicate) {
                if (isFirst) {
                    predStrBuf.append(spObj.toString());
                    isFirst = false;
                } else {
                    predStrBuf.append(" ").append(m_booleanOperator.name())
                            .append(" ").append(spObj.toString());
                }
            } else if (spObj instanceof ArrayList) {
                ArrayList attrSimplPreds = (ArrayList)spObj;
                // The first grouped predicate decides whether the attribute is handled as numeric
                // or categorical. In the numeric loop, later entries without a numeric value are
                // skipped.
                SimplePredicate firstSimplePredicate = (SimplePredicate)attrSimplPreds.get(0);
                boolean isNumerical = firstSimplePredicate.isNumericalValue();
                String attrName = firstSimplePredicate.getAttributeName();
                // for numerical attribute, the < and <= conditions are
                // reduced to the tightest one, and likewise the > and >=
                // conditions.
                if (isNumerical) {
                    // lowestValue and lowestEqualValue hold the tightest upper bound from < and
                    // <=; highestValue and highestEqualValue hold the tightest lower bound from >
                    // and >=. At most one of each pair is non-null at a time.
                    Double lowestValue = null;
                    Double lowestEqualValue = null;
                    Double highestValue = null;
                    Double highestEqualValue = null;
                    ArrayList equalValues = null;
                    ArrayList notEqualValues = null;
                    for (int j = 0; j < attrSimplPreds.size(); j++) {
                        SimplePredicate simplPred = (SimplePredicate)attrSimplPreds.get(j);
                        if (simplPred.isNumericalValue()) {
                            ComparisonOperator compOperator = simplPred.getComparisonOperator();
                            // A <= bound replaces the current upper bound only if it is strictly
                            // smaller. Example: x < 5 sets lowestValue to 5; then x <= 3 gives 3 <
                            // 5, so lowestValue is cleared and lowestEqualValue becomes 3.
                            if (ComparisonOperator.lessOrEqual.equals(compOperator)) {
                                if ((lowestEqualValue == null) && (lowestValue == null)) {
                                    lowestEqualValue = simplPred.getNumericalValue();
                                } else if ((lowestEqualValue == null)) {
                                    if (simplPred.getNumericalValue() < lowestValue) {
                                        lowestValue = null;
                                        lowestEqualValue = simplPred.getNumericalValue();
                                    }
                                } else if ((lowestValue == null)) {
                                    if (simplPred.getNumericalValue() < lowestEqualValue) {
                                        lowestEqualValue = simplPred.getNumericalValue();
                                    }
                                }
                            } else if (ComparisonOperator.lessThan.equals(compOperator)) {
                                if ((lowestEqualValue == null) && (lowestValue == null)) {
                                    lowestValue = simplPred.getNumericalValue();
                                } else if ((lowestEqualValue == null)) {
                                    if (simplPred.getNumericalValue() < lowestValue) {
                                        lowestValue = simplPred.getNumericalValue();
                                    }
                                } else if ((lowestValue == null)) {
                                    // On a tie, < is tighter than <=. Example: x <= 5 then x < 5
                                    // gives 5 <= 5, so the bound becomes lowestValue 5.
                                    if (simplPred.getNumericalValue() <= lowestEqualValue) {
                                        lowestEqualValue = null;
                                        lowestValue = simplPred.getNumericalValue();
                                    }
                                }
                            } else if (ComparisonOperator.greaterOrEqual.equals(compOperator)) {
                                // Mirror of the upper-bound logic for the lower bound: a larger
                                // value is tighter. Example: x > 2 then x >= 4 leaves only
                                // highestEqualValue 4.
                                if ((highestValue == null) && (highestEqualValue == null)) {
                                    highestEqualValue = simplPred.getNumericalValue();
                                } else if ((highestEqualValue == null)) {
                                    if (simplPred.getNumericalValue() > highestValue) {
                                        highestValue = null;
                                        highestEqualValue = simplPred.getNumericalValue();
                                    }
                                } else if ((highestValue == null)) {
                                    if (simplPred.getNumericalValue() > highestEqualValue) {
                                        highestEqualValue = simplPred.getNumericalValue();
                                    }
                                }
                            } else if (ComparisonOperator.greaterThan.equals(compOperator)) {
                                if ((highestValue == null) && (highestEqualValue == null)) {
                                    highestValue = simplPred.getNumericalValue();
                                } else if ((highestEqualValue == null)) {
                                    if (simplPred.getNumericalValue() > highestValue) {
                                        highestValue = simplPred.getNumericalValue();
                                    }
                                } else if ((highestValue == null)) {
                                    // On a tie, > is tighter than >=. Example: x >= 4 then x > 4
                                    // becomes highestValue 4.
                                    if (simplPred.getNumericalValue() >= highestEqualValue) {
                                        highestEqualValue = null;
                                        highestValue = simplPred.getNumericalValue();
                                    }
                                }
                            } else if (ComparisonOperator.equal.equals(compOperator)) {
                                // Every = and != value is kept in arrival order; duplicates are
                                // not removed.
                                if (equalValues == null) {
                                    equalValues = new ArrayList();
                                }
                                equalValues.add(simplPred.getNumericalValue());
                            } else if (ComparisonOperator.notEqual.equals(compOperator)) {
                                if (notEqualValues == null) {
                                    notEqualValues = new ArrayList();
                                }
                                notEqualValues.add(simplPred.getNumericalValue());
                            }
                        }
                    } /*
                         * end of for, all simple predicates for the numerical
                         * attributes has been combined into one set of
                         * predicates
                         */
                    if (equalValues == null && notEqualValues == null) {
                        // Range output is used only when no = or != predicate was seen for the
                        // attribute. The lower bound is printed before the upper bound, and pieces
                        // are joined with "and" whatever this predicate's operator is. Example: x
                        // > 2 and x < 5 prints "x > 2.0 and x < 5.0".
                        if ((highestValue != null) || (highestEqualValue != null)) {
                            if ((highestValue == null) && (highestEqualValue == null)) {
                            } else if (highestValue != null) {
                                if (!isFirst) {
                                    predStrBuf.append(" ")
                                            .append(BooleanOperator.and.name())
                                            .append(" ");
                                } else
                                    isFirst = false;
                                predStrBuf.append(attrName).append(" > ")
                                        .append(highestValue);
                            } else {
                                if (!isFirst) {
                                    predStrBuf.append(" ")
                                            .append(BooleanOperator.and.name())
                                            .append(" ");
                                } else
                                    isFirst = false;
                                predStrBuf.append(attrName).append(" >= ")
                                        .append(highestEqualValue);
                            }
                        }
                        // A < bound and a <= bound can never both be set here, so at most one
                        // upper-bound term is printed.
                        if (lowestValue != null) {
                            if (!isFirst) {
                                predStrBuf.append(" ")
                                        .append(BooleanOperator.and.name())
                                        .append(" ");
                            } else
                                isFirst = false;
                            predStrBuf.append(attrName).append(" < ").append(
                                    lowestValue);
                        } else if (lowestEqualValue != null) {
                            if (!isFirst) {
                                predStrBuf.append(" ")
                                        .append(BooleanOperator.and.name())
                                        .append(" ");
                            } else
                                isFirst = false;
                            predStrBuf.append(attrName).append(" <= ").append(
                                    lowestEqualValue);
                        }
                    } else {
                        // Once any = or != exists for the attribute, the collected range bounds
                        // are not printed; each equality comes first, then each inequality, all
                        // joined with "and".
                        if ((equalValues != null)) {
                            int nEquals = 0;
                            while (nEquals < equalValues.size()) {
                                if (!isFirst) {
                                    predStrBuf.append(" ")
                                            .append(BooleanOperator.and.name())
                                            .append(" ");
                                } else
                                    isFirst = false;
                                predStrBuf.append(attrName).append(" = ").append(
                                        equalValues.get(nEquals));
                                nEquals++;
                            }
                        }
                        if ((notEqualValues != null)) {
                            int nNotEquals = 0;
                            while (nNotEquals < notEqualValues.size()) {
                                if (!isFirst) {
                                    predStrBuf.append(" ")
                                            .append(BooleanOperator.and.name())
                                            .append(" ");
                                } else
                                    isFirst = false;
                                predStrBuf.append(attrName).append(" != ").append(
                                        notEqualValues.get(nNotEquals));
                                nNotEquals++;
                            }
                        }
                    }
                } else { // Category values
                    // For categorical attributes each grouped predicate is printed with its own
                    // toString and joined with "and", with no merging.
                    for (int j = 0; j < attrSimplPreds.size(); j++) {
                        if (!isFirst) {
                            predStrBuf.append(" ").append(
                                    BooleanOperator.and.name()).append(" ");
                        } else
                            isFirst = false;
                        predStrBuf.append(attrSimplPreds.get(j).toString());
                    }
                } // end of non-numerical attribute

            }
        }
        // Yields an empty string when no simple predicate was reached, for example when every
        // child is some other Predicate type.
        return predStrBuf.toString();
    }

}
