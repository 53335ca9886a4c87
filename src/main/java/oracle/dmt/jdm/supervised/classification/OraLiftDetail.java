/*
 * Holds one quantile row of a lift table as twelve BigDecimal values, all set by the constructor.
 * OraLift.addEntry builds each instance from a twelve-element array in parameter order and stores
 * it keyed by quantile number. OraLift's getters read these package-private fields directly,
 * summing per-quantile counts over a range or returning the stored cumulative values as they are.
 */
package oracle.dmt.jdm.supervised.classification;

import java.math.BigDecimal;

class OraLiftDetail {

  /**
  * Constructor for class OraLiftDetail.
  */

  OraLiftDetail(BigDecimal quantileNumber,
                BigDecimal quantileTotalCount,
                BigDecimal quantileTargetCount,
                BigDecimal percentageRecordsCumulative,
                BigDecimal liftCumulative,
                BigDecimal targetDensityCumulative,
                BigDecimal targetsCumulative,
                BigDecimal nontargetsCumulative,
                BigDecimal liftQuantile,
                BigDecimal targetDensity,
                BigDecimal probabilityOrCostThreshold,
                BigDecimal gainCumulative)

  {
    // No argument is checked, so a null value only fails later, when OraLift calls doubleValue on
    // that field.
    m_quantileNumber = quantileNumber;
    m_quantileTotalCount = quantileTotalCount;
    m_quantileTargetCount = quantileTargetCount;
    m_percentageRecordsCumulative = percentageRecordsCumulative;
    m_liftCumulative = liftCumulative;
    m_targetDensityCumulative = targetDensityCumulative;
    m_targetsCumulative = targetsCumulative;
    m_nontargetsCumulative = nontargetsCumulative;
    m_liftQuantile = liftQuantile;
    m_targetDensity = targetDensity;
    m_probabilityOrCostThreshold = probabilityOrCostThreshold;
    m_gainCumulative = gainCumulative;
  }


  /**
   * One-based; OraLift subtracts one to index its arrays and compares it against inclusive range
   * bounds.
   */
  BigDecimal m_quantileNumber;
  BigDecimal m_quantileTotalCount;
  BigDecimal m_quantileTargetCount;
  BigDecimal m_percentageRecordsCumulative;
  BigDecimal m_liftCumulative;
  BigDecimal m_targetDensityCumulative;
  BigDecimal m_targetsCumulative;
  BigDecimal m_nontargetsCumulative;
  BigDecimal m_liftQuantile;
  BigDecimal m_targetDensity;
  BigDecimal m_probabilityOrCostThreshold;
  BigDecimal m_gainCumulative;

}
