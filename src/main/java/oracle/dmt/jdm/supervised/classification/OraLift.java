package oracle.dmt.jdm.supervised.classification;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;

import javax.datamining.JDMException;
import javax.datamining.supervised.classification.Lift;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * The class <code>javax.datamining.supervised.classification.Lift</code>
 * class represents a lift table.
 */
public class OraLift extends OraDMObject implements Lift {

  /**
   * Maps the quantile number as a decimal string ("1", "2", ...) to its OraLiftDetail. The
   * per-quantile getters look entries up by index+"", so addEntry keys must use this same form.
   */
  protected HashMap          m_liftPair = null;
  private int                m_numberOfQuantiles = 0;
  private double             m_totalCases = 0;
  private double             m_totalPositiveCases = 0;
  private String             m_targetAttrName = null;
  private Object             m_positiveTargetValue = null;
  /**
   * The per-quantile arrays are allocated once, on the first addEntry, using the quantile count
   * held at that moment. setNumberOfQuantiles must therefore run before any entry is added, and
   * every quantile number must lie between 1 and that count.
   */
  private boolean            m_arraysInitialized = false;
  private double[]           m_lifts = null;
  private double[]           m_cases = null;
  private double[]           m_positiveCases = null;
  private double[]           m_negativeCases = null;
  private double[]           m_percentageCases = null;
  private double[]           m_targetDensities = null;
  private double[]           m_probabilityOrCostThresholds = null;
  private double[]           m_gains = null;
  private double[]           m_liftCumulative = null;
  private double[]           m_gainCumulative = null;
  private double[]           m_targetDensityCumulative = null;


  /**
   * Construct an Oracle implementation of <code>Lift</code>
   *
   * @param   dmeConn  server connection
   */
  OraLift(OraConnection dmeConn) {
    super(dmeConn,null);
    m_liftPair = new HashMap();        // initialize hashmap for storing (k,v) pairs
  }

  /**
   * Stores one lift-table row in the map and in the per-quantile arrays. value needs at least 12
   * elements, ordered as in the OraLiftDetail constructor, with value[0] the one-based quantile
   * number.
   */
  protected void addEntry(String key, BigDecimal[] value) {
    int                        currentQuantile = 0;

    if(!m_arraysInitialized) {
      // first call to addEntry; initialize the arrays
      m_lifts = new double[m_numberOfQuantiles];
      m_cases = new double[m_numberOfQuantiles];
      m_positiveCases = new double[m_numberOfQuantiles];
      m_negativeCases = new double[m_numberOfQuantiles];
      m_percentageCases = new double[m_numberOfQuantiles];
      m_targetDensities = new double[m_numberOfQuantiles];
      m_probabilityOrCostThresholds = new double[m_numberOfQuantiles];
      m_gainCumulative = new double[m_numberOfQuantiles];
      m_liftCumulative = new double[m_numberOfQuantiles];
      m_targetDensityCumulative = new double[m_numberOfQuantiles];
      m_arraysInitialized = true;
    }

    // Element positions: 0 quantile, 1 total count, 2 positive count, 3 cumulative percentage, 4
    // cumulative lift, 5 cumulative target density, 6 cumulative positives, 7 cumulative
    // negatives, 8 lift, 9 target density, 10 threshold, 11 cumulative gain.
    OraLiftDetail liftDetail = new OraLiftDetail(value[0], value[1], value[2],
            value[3], value[4],value[5],value[6],value[7],
            value[8],value[9],value[10],value[11]);
    setValue(key,liftDetail);

    /* fill the arrays */
    currentQuantile = value[0].intValue() - 1; // the array is zero-based; the quantile is one-based.
    m_cases[currentQuantile] = value[1].doubleValue();
    m_positiveCases[currentQuantile] = value[2].doubleValue();
    // Negatives are derived, not read: 100 cases with 30 positive give 70.
    m_negativeCases[currentQuantile] = m_cases[currentQuantile] - m_positiveCases[currentQuantile];
    // Uses the total set before this call, so setTotalCases must come first. For example, 50 cases
    // of 1000 gives 5.0. With a total of zero the double division yields Infinity or NaN instead
    // of throwing.
    m_percentageCases[currentQuantile] = m_cases[currentQuantile]/m_totalCases * 100.0;
    // Array slots take the matching value positions: 9 target density, 8 lift, 10 threshold, 11
    // cumulative gain, 5 cumulative target density, 4 cumulative lift.
    m_targetDensities[currentQuantile] = value[9].doubleValue();
    m_lifts[currentQuantile] = value[8].doubleValue();
    m_probabilityOrCostThresholds[currentQuantile] = value[10].doubleValue();
    m_gainCumulative[currentQuantile] = value[11].doubleValue();
    m_targetDensityCumulative[currentQuantile] = value[5].doubleValue();
    m_liftCumulative[currentQuantile] = value[4].doubleValue();
  }

  protected void setValue(String key,Object value) {
      m_liftPair.put(key,value);
  }

  /**
   * Returns null for a key that was never added.
   */
  protected Object getObjectValue(String key) {
    if(!m_liftPair.containsKey(key)) {
        return null;
    }
    else {
        return m_liftPair.get(key);
    }
  }

  protected String getValue(String key) {
      return (String) getObjectValue(key);
  }

  void setNumberOfQuantiles(int numQuantiles) {
    m_numberOfQuantiles = numQuantiles;
  }

  void setTotalCases(int totalCases) {
    m_totalCases = totalCases;
  }

  void setTotalPositiveCases(int totalPositiveCases) {
    m_totalPositiveCases = totalPositiveCases;
  }

  void setTargetAttributeName(String targetAttrName) {
    m_targetAttrName = targetAttrName;
  }

  void setPositiveTargetValue(Object  positiveTargetValue) {
    m_positiveTargetValue = positiveTargetValue;
  }



  /**
    * Return lift value of a range of quantile.
    * @return Double.
    */
  public Double getLift(int lowerIndex,int upperIndex) throws JDMException
  {
    Double                     lift = null;
    double                     liftDouble = 0;

    if(m_liftPair != null) {
      // Both conditions are always evaluated, since & does not short-circuit. A lower bound below
      // 1 or a reversed range skips the calculation and returns 0.0 instead of throwing.
      if((lowerIndex > 0) & (upperIndex >= lowerIndex)) {
        /* range is specified properly */
        if(lowerIndex == 1) {
          liftDouble = getCumulativeLift(upperIndex);
        }
        else if(lowerIndex > 1) {
          liftDouble = (getCumulativeLift(upperIndex).doubleValue() * getCumulativeCases(upperIndex) -
              getCumulativeLift(lowerIndex-1).doubleValue() * getCumulativeCases(lowerIndex-1)) /
              (double) getCases(lowerIndex, upperIndex);
        }
      }
      // The string round trip yields the same double value, boxed.
      lift = Double.valueOf(liftDouble+"");
    }

    return lift;
  }

  /**
    * Return cumulative lift value of a quantile.
    * @return Double.
    */
  public Double getCumulativeLift(int index) throws JDMException
  {
    Double                     cumulativeLift = null;
    if(m_liftPair != null) {
      // Quantile 4 is looked up under the key "4".
      OraLiftDetail liftDetail =
          (OraLiftDetail) getObjectValue(index+"");  // key is the quantile number
      cumulativeLift = new Double(liftDetail.m_liftCumulative.doubleValue());
    }

    return cumulativeLift;
  }

  /**
    * Return cases of a range of quantiles.
    * @return long.
    */
  public long getCases(int lowerIndex,int upperIndex) throws JDMException
  {
    double                     cases = 0;
    if(m_liftPair != null) {
      Iterator liftIterator = m_liftPair.values().iterator();
      while(liftIterator.hasNext()) {
        OraLiftDetail liftDetail = (OraLiftDetail) liftIterator.next();
        // Both bounds are inclusive, and entries are visited in hash order, which does not change
        // the sum. A reversed range matches nothing and returns 0.
        if((liftDetail.m_quantileNumber.intValue() >= lowerIndex) &
            (liftDetail.m_quantileNumber.intValue() <= upperIndex)) {
          // add the counts for all quantiles in the specified range.
          cases += liftDetail.m_quantileTotalCount.doubleValue();
        }
      }
    }
    // Casting to long drops any fractional part of the summed counts.
    return (long) cases;
  }

  /**
    * Return cumulative cases of a quantile.
    * @return long.
    */
  public long getCumulativeCases(int index) throws JDMException
  {
    long                       cumulativeCases = 0;
    // Call getCases to implement this method, since they differ by only
    // the range of quantile numbers.
    cumulativeCases = getCases(1,index);

    return cumulativeCases;
  }

  /**
    * Return number of positive cases of a range of quantile.
    * @return long.
    */
  public long getNumberOfPositiveCases(int lowerIndex,int upperIndex) throws JDMException
  {
    double                     numberOfPositiveCases = 0;
    if(m_liftPair != null) {
      Iterator liftIterator = m_liftPair.values().iterator();
      while(liftIterator.hasNext()) {
        OraLiftDetail liftDetail = (OraLiftDetail) liftIterator.next();
        // The range test matches getCases, so the positive and total counts for the same range
        // line up.
        if((liftDetail.m_quantileNumber.intValue() >= lowerIndex) &
            (liftDetail.m_quantileNumber.intValue() <= upperIndex)) {
          //add the positive cases for each quantile in the specified range
          numberOfPositiveCases += liftDetail.m_quantileTargetCount.doubleValue();
        }
      }
    }
    return (long) numberOfPositiveCases;
  }

  /**
    * Return cumulative  positive cases of a quantile.
    * @return long.
    */
  public long getCumulativePositiveCases(int index) throws JDMException
  {
    double                     cumulativePositiveCases = 0;
    if(m_liftPair != null) {
      OraLiftDetail liftDetail =
          (OraLiftDetail) getObjectValue(index+"");  // key is the quantile number
      cumulativePositiveCases = liftDetail.m_targetsCumulative.doubleValue();
    }

    return (long) cumulativePositiveCases;
  }

  /**
    * Return number of negative cases of a range of quantile.
    * @return long.
    */
  public long getNumberOfNegativeCases(int lowerIndex,int upperIndex) throws JDMException
  {
    double                     numberOfNegativeCases = 0;
    if(m_liftPair != null) {
      Iterator liftIterator = m_liftPair.values().iterator();
      while(liftIterator.hasNext()) {
        OraLiftDetail liftDetail = (OraLiftDetail) liftIterator.next();
        // The same inclusive range test applies. Each quantile contributes total minus positive,
        // for example 100 and 30 giving 70.
        if((liftDetail.m_quantileNumber.intValue() >= lowerIndex) &
            (liftDetail.m_quantileNumber.intValue() <= upperIndex)) {
          /* The basic quantile data does not contain an explicit count of negative cases,
             but it does contain the totals and the positive cases, so the negative cases
             can be computed as total-positive */
          numberOfNegativeCases +=
              (liftDetail.m_quantileTotalCount.doubleValue() -
              liftDetail.m_quantileTargetCount.doubleValue());
        }
      }
    }
    return (long) numberOfNegativeCases;
  }

  /**
    * Return cumulative  negative cases of a quantile.
    * @return long.
    */
  public long getCumulativeNegativeCases(int index) throws JDMException
  {
     long                       cumulativeNegativeCases = 0;
    if(m_liftPair != null) {
      OraLiftDetail liftDetail =
          (OraLiftDetail) getObjectValue(index+"");  // key is the quantile number
      cumulativeNegativeCases = liftDetail.m_nontargetsCumulative.longValue();
    }

    return cumulativeNegativeCases;
  }

  /**
    * Return percentage size of a range of quantile.
    * @return Double.
    */
  public Double getPercentageSize(int lowerIndex,int upperIndex) throws JDMException
  {
    Double                     percentageSize = null;
    if(m_liftPair != null) {
      double percentageSizeDouble = 0;
      long   rangeCases = getCases(lowerIndex,upperIndex);
      // The overall total is the sum over quantiles 1 to the entry count, which covers every entry
      // only when the quantile numbers run from 1 without gaps.
      long   totalCases = getCases(1,m_liftPair.size());
      // A zero total returns 0.0 instead of dividing. Otherwise, for example, 120 of 1000 cases
      // gives 12.0.
      if(totalCases > 0) {
        // The cast to double keeps the division from truncating to whole numbers.
        percentageSizeDouble = ((double) rangeCases / totalCases) * 100;
      }
      percentageSize = Double.valueOf(percentageSizeDouble+"");
    }

    return percentageSize;
  }

  /**
    * Return cumulative  percentage size of a quantile.
    * @return Double.
    */
  public Double getCumulativePercentageSize(int index) throws JDMException
  {
    Double                     cumulativePercentageSize = null;
    if(m_liftPair != null) {
      OraLiftDetail liftDetail =
          (OraLiftDetail) getObjectValue(index+"");  // key is the quantile number
      cumulativePercentageSize = new Double(liftDetail.m_percentageRecordsCumulative.doubleValue());
    }

    return cumulativePercentageSize;
  }

  /**
    * Return target density of a range of quantile.
    * @return Double.
    */
  public Double getTargetDensity(int lowerIndex,int upperIndex) throws JDMException
  {
    Double                     targetDensity = null;
    if(m_liftPair != null) {
      double targetDensityDouble = 0;
      // Same range rule as getLift: a lower bound below 1 or a reversed range returns 0.0.
      if((lowerIndex > 0) & (upperIndex >= lowerIndex)) {
        /* range is specified properly */
        if(lowerIndex == 1) {
          targetDensityDouble = getCumulativeTargetDensity(upperIndex);
        }
        else if(lowerIndex > 1) {
          targetDensityDouble =
              (getCumulativeTargetDensity(upperIndex).doubleValue() * getCumulativeCases(upperIndex) -
              getCumulativeTargetDensity(lowerIndex-1).doubleValue() * getCumulativeCases(lowerIndex-1)) /
              (double) getCases(lowerIndex, upperIndex);
        }
      }
      targetDensity = Double.valueOf(targetDensityDouble+"");
    }

    return targetDensity;
  }

  /**
    * Return cumulative target density of a quantile.
    * @return Double.
    */
  public Double getCumulativeTargetDensity(int index) throws JDMException
  {
      Double                     cumulativeTargetDensity = null;
      if(m_liftPair != null) {
        OraLiftDetail liftDetail =
            (OraLiftDetail) getObjectValue(index+"");  // key is the quantile number
        cumulativeTargetDensity =
            new Double(liftDetail.m_targetDensityCumulative.doubleValue());
      }

      return cumulativeTargetDensity;
  }



  /**
   * Returns the number of quantiles in the lift result.
   * @return quantiles.
   */
  public int getNumberOfQuantiles()
  {
    // Zero means unset. In that case the entry count is used and kept in the field, so later calls
    // return it without recounting.
    if((m_numberOfQuantiles == 0) && (m_liftPair != null))  {
      m_numberOfQuantiles = m_liftPair.size();
    }

    return m_numberOfQuantiles;
  }

  /**
   * Returns the number of cases in the test data. If not set, it is the
   * sum of total counts for all quantiles.
   *
   * @return totalCases.
   */
  public long getTotalCases()
  {

    // Zero means unset. The sum over all quantiles is then stored in m_totalCases, so later calls
    // skip the loop. If the sum is also zero, it is recomputed on every call.
    if((m_totalCases == 0) && (m_liftPair != null))  {
      Iterator liftIterator = m_liftPair.values().iterator();
      while(liftIterator.hasNext()) {
        OraLiftDetail liftDetail = (OraLiftDetail) liftIterator.next();
        m_totalCases += liftDetail.m_quantileTotalCount.doubleValue();
      }
    }

    return (long) m_totalCases;

  }

  /**
   * Returns the total number of positive cases in the test data. If not set,
   * it is the sum of positive counts for all quantiles.
   *
   * @return Total Positive Cases.
   */
  public long getTotalPositiveCases()
  {

    // Same lazy rule as getTotalCases: zero means unset, and the summed positive counts are stored
    // for later calls.
    if((m_totalPositiveCases == 0) && (m_liftPair != null))  {
      Iterator liftIterator = m_liftPair.values().iterator();
      while(liftIterator.hasNext()) {
        OraLiftDetail liftDetail = (OraLiftDetail) liftIterator.next();
        m_totalPositiveCases += liftDetail.m_quantileTargetCount.doubleValue();
      }
    }

    return (long) m_totalPositiveCases;
  }

  /**
   * Returns the name of the target attribute for which the lift results are
   * computed.
   *
   * @return Name of the target attribute.
   */
  public String getTargetAttributeName()
  {
    return m_targetAttrName;
  }

  /**
   * Returns the value assumed as positive target in the computation of
   * target density.
   *
   * @return Positive target value.
   */
  public Object getPositiveTargetValue()
  {
    return m_positiveTargetValue;
  }

  /**
   * Returns an array of double representing the lift per quantile
   *
   * @return Lift per quantile.
   */
  public double[] getLift()
  {
    // The array getters hand out the internal arrays themselves, so a caller's changes show up in
    // this object. Each is null until the first addEntry.
    return m_lifts;
  }

  /**
   * Returns an array of double representing the cumulative lift per quantile
   *
   * @return Cumulative lift per quantile.
   */
  public double[] getCumulativeLift() {
    return m_liftCumulative;
  }

  /**
   * Returns an array of double representing the cases per quantile
   *
   * @return Cases per quantile.
   */
  public double[] getCases()
  {
    return m_cases;
  }

  /**
   * Returns an array of double representing the number of positive
   * cases per quantile
   *
   * @return Number of positive  cases per quantile.
   */
  public double[] getNumberOfPositiveCases()
  {
    return m_positiveCases;
  }

  /**
   * Returns an array of double representing the number of negative
   * cases per quantile
   *
   * @return Number of negative  cases per quantile.
   */
  public double[] getNumberOfNegativeCases()
  {
    return m_negativeCases;
  }

  /**
   * Returns an array of double representing the percentage size per
   * quantile
   *
   * @return percentage size per quantile.
   */
  public double[] getPercentageSize()
  {
    return m_percentageCases;
  }

  /**
   * Returns an array of double representing target density per
   * quantile
   *
   * @return target density per quantile.
   */
  public double[] getTargetDensity()
  {
    return m_targetDensities;
  }

  /**
   * Returns an array of double representing cumulative target density per
   * quantile
   *
   * @return target density per quantile.
   */
  public double[] getCumulativeTargetDensity()
  {
    return m_targetDensityCumulative;
  }

  /**
   * Returns an array of double representing probability or cost
   * threshold per quantile
   *
   * @return probability or cost threshold per quantile.
   */
  public double[] getProbabilityOrCostThreshold()
  {
    return m_probabilityOrCostThresholds;
  }

  /**
   * Returns an array of double representing cumulative Gain per
   * quantile
   *
   * @return Gain per quantile.
   */
  public double[] getCumulativeGain()
  {
    return m_gainCumulative;
  }

}
