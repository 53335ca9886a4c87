package oracle.dmt.jdm.supervised.classification;

/**
 * One row of a ROC table. The constructor stores its arguments unchanged, in the same order as
 * the value array given to OraReceiverOperatingCharacterics.addEntry:
 * probability, true positives, false positives, true negatives, false negatives,
 * true positive fraction, false positive fraction.
 */
class OraReceiverOperatingCharactericsDetail {

  /**
  * Constructor for class OraReceiverOperatingCharactericsDetail.
  */
  OraReceiverOperatingCharactericsDetail(Double probability,
                                         Double truePositives,
                                         Double falsePositives,
                                         Double trueNegatives,
                                         Double falseNegatives,
                                         Double truePositivesFraction,
                                         Double falsePositivesFraction)
  {
    m_probability = probability;
    m_truePositives = truePositives;
    m_falsePositives = falsePositives;
    m_trueNegatives = trueNegatives;
    m_falseNegatives = falseNegatives;
    m_truePositivesFraction = truePositivesFraction;
    m_falsePositivesFraction = falsePositivesFraction;
  }


  Double m_probability;
  Double m_truePositives;
  Double m_falsePositives;
  Double m_trueNegatives;
  Double m_falseNegatives;
  Double m_truePositivesFraction;
  Double m_falsePositivesFraction;

}
