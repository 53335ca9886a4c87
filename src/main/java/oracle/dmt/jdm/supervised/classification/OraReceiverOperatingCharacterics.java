package oracle.dmt.jdm.supervised.classification;

import java.util.HashMap;

import javax.datamining.JDMException;
import javax.datamining.supervised.classification.ReceiverOperatingCharacterics;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * Represents the receiver operating characteristics.
 */
public class OraReceiverOperatingCharacterics extends OraDMObject
        implements ReceiverOperatingCharacterics {
  /**
   * Maps the table index as a decimal string to its row detail. Every per-index getter looks up
   * index+"", so keys passed to addEntry must use that form.
   */
  protected HashMap          m_rocPair = null;
  /**
   * Null means no area was supplied, and getAreaUnderCurve then reports 0.
   */
  protected Double           m_area_under_curve = null;
  private int                m_numThresholdCandidates = 0;


  /**
   * Construct an Oracle implementation of <code>ReceiverOperatingCharacterics</code>
   *
   * @param   dmeConn  server connection
   */
  OraReceiverOperatingCharacterics(OraConnection dmeConn,Double area_under_curve) {
    super(dmeConn,null);
    m_rocPair = new HashMap();        // initialize hashmap for storing (k,v) pairs
    m_area_under_curve = area_under_curve;
  }

  /**
  * Adds a detailEntry object to the detail object
  */
  protected void addEntry(String key, Object[] value) {
        // Each of the first seven elements is turned into a Double through its string form. Any
        // element whose toString parses as a number is accepted, a null element throws
        // NullPointerException, and a non-numeric one throws NumberFormatException.
        OraReceiverOperatingCharactericsDetail rocDetail =
                new OraReceiverOperatingCharactericsDetail(Double.valueOf(value[0].toString()),
                Double.valueOf(value[1].toString()),Double.valueOf(value[2].toString()),
                Double.valueOf(value[3].toString()),Double.valueOf(value[4].toString()),
                Double.valueOf(value[5].toString()),Double.valueOf(value[6].toString()));

        // Adding under an existing key replaces that row instead of adding another, so the row
        // count used by getNumberOfThresholdCandidates does not grow.
        setValue(key,rocDetail);
  }

  protected void setValue(String key,Object value) {
      m_rocPair.put(key,value);
  }

  protected Object getObjectValue(String key) {
    if(!m_rocPair.containsKey(key)) {
        return null;
    }
    else {
        return m_rocPair.get(key);
    }
  }

  protected String getValue(String key) {
      return (String) getObjectValue(key);
  }

  void setNumberOfThresholdCandidates(int numThresholdCandidates) {
    m_numThresholdCandidates = numThresholdCandidates;
  }

  /**
   * Returns the area under receiver operating characteristic curve.
   *
   * @return Area Under the Curve, or 0 if not specified
   */
  public double getAreaUnderCurve(){
    if(m_area_under_curve != null) {
      return m_area_under_curve.doubleValue();
    }
    else {
      return 0;
    }
  }

  /**
   * Returns the number of candidates for the computed probability
   * threshold where the rate of false positives is plotted against
   * the  rate of true positives to obtain the ROC curve
   * @return the number of candidates for the computed probability
   * threshold
   */
  public int getNumberOfThresholdCandidates() {

    // Zero means unset. The number of stored rows is then used and kept in the field, so later
    // calls skip the count.
    if((m_numThresholdCandidates == 0) && (m_rocPair != null))  {
      m_numThresholdCandidates = m_rocPair.size();
    }

    return m_numThresholdCandidates;
  }


  /**
   * Returns the probability threshold
   *@param index The index of the table entry that lists the probability
   * threshold
   * @return the probability threshold
   */
  public double getProbabilityThreshold(int index) throws JDMException {

  double      probabilityThreshold = 0;
  if(m_rocPair != null) {
      OraReceiverOperatingCharactericsDetail rocDetail =
              (OraReceiverOperatingCharactericsDetail) getObjectValue(index+""); // key is table index
      probabilityThreshold = rocDetail.m_probability;
    }

  return probabilityThreshold;
  }

  /**
   * Returns a long value for the positive cases
   * @param index the index to the row of the table that contains the positive value
   * @param trueFalse the boolean value indicating whether to return true positives or false positives
   * @return a long value for the positive cases
   */
  public long getPositives(int index, boolean trueFalse) throws JDMException {

    long        positives = 0;
    if(m_rocPair != null) {
      OraReceiverOperatingCharactericsDetail rocDetail =
              (OraReceiverOperatingCharactericsDetail) getObjectValue(index+""); // key is table index
      // true selects the true-positive count and false selects the false-positive count of the
      // same row.
      if(trueFalse) {
      positives = rocDetail.m_truePositives.longValue();
    }
    else {
      positives = rocDetail.m_falsePositives.longValue();
    }
    }

    return positives;
  }

  /**
   * Returns a long value for the negative cases
   * @param index the index to the row of the table that contains the negative value
   * @param trueFalse the boolean value indicating whether to return true negatives or false negatives
   * @return a long value for the negative cases
   */
  public long getNegatives(int index, boolean trueFalse) throws JDMException {

     long        negatives = 0;
     if(m_rocPair != null){
        OraReceiverOperatingCharactericsDetail rocDetail =
                (OraReceiverOperatingCharactericsDetail) getObjectValue(index+""); // key is table index
        // true selects the true-negative count and false selects the false-negative count of the
        // same row.
        if(trueFalse) {
        negatives = rocDetail.m_trueNegatives.longValue();
      }
      else {
        negatives = rocDetail.m_falseNegatives.longValue();
      }
     }

    return negatives;
  }


  /**
   * Returns the hit rate
   * @param index the index to the row of the table for which the hit rate is returned
   * @return the hit rate
   */
  public double getHitRate(int index) throws JDMException {

   double      hitRate = 0;
   if(m_rocPair != null){
      OraReceiverOperatingCharactericsDetail rocDetail =
              (OraReceiverOperatingCharactericsDetail) getObjectValue(index+""); // key is table index
      hitRate = rocDetail.m_truePositivesFraction;
   }

    return hitRate;
  }

  /**
   * Returns the false alarm rate
   * @param index the index to the row of the table for which the false alarm rate is returned
   * @return the false alarm rate
   */
  public double getFalseAlarmRate(int index) throws JDMException {

    double      falseAlarmRate = 0;
    if(m_rocPair != null){
        OraReceiverOperatingCharactericsDetail rocDetail =
                (OraReceiverOperatingCharactericsDetail) getObjectValue(index+""); // key is table index
        falseAlarmRate = rocDetail.m_falsePositivesFraction;
    }

    return falseAlarmRate;
  }

}
