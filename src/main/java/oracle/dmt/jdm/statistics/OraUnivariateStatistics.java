package oracle.dmt.jdm.statistics;

import javax.datamining.data.AttributeDataType;
import javax.datamining.data.AttributeType;
import javax.datamining.data.CategorySet;
import javax.datamining.data.Interval;
import javax.datamining.data.SignatureAttribute;
import javax.datamining.statistics.UnivariateStatistics;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.data.OraCategorySet;
import oracle.dmt.jdm.data.OraInterval;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * The histogram of one attribute in a cluster: the bins of the attribute,
 * as intervals for a numerical attribute or as categories otherwise, each
 * with its frequency. The frequencies are parallel to the bins.
 */
public class OraUnivariateStatistics extends OraDMObject implements UnivariateStatistics
{
  private String m_attributeName = null;
  private SignatureAttribute m_signatureAttribute = null;
  /**
   * Set for a numerical histogram; null for a categorical one.
   */
  private OraInterval[] m_intervals = null;
  /**
   * Set for a categorical histogram; null for a numerical one.
   */
  private OraCategorySet m_categorySet = null;
  private double[] m_frequencies = null;
  /**
   * True when the bins are the labels of the build binning transform.
   */
  private boolean m_decoded = false;

  /**
   * Constructs the statistics of a numerical attribute.
   *
   * @param dmeConn the connection to the DME
   * @param attributeName the attribute name
   * @param signatureAttribute the signature attribute of the attribute
   * @param intervals the bins of the histogram
   * @param frequencies the frequency of each bin
   * @param decoded whether the bins were decoded through the build transform
   */
  public OraUnivariateStatistics(OraConnection dmeConn, String attributeName,
                                 SignatureAttribute signatureAttribute,
                                 OraInterval[] intervals, double[] frequencies,
                                 boolean decoded)
  {
    super(dmeConn, null);
    m_attributeName = attributeName;
    m_signatureAttribute = signatureAttribute;
    m_intervals = intervals;
    m_frequencies = frequencies;
    m_decoded = decoded;
  }

  /**
   * Constructs the statistics of a categorical attribute, or of a binned
   * attribute whose bins are labels.
   *
   * @param dmeConn the connection to the DME
   * @param attributeName the attribute name
   * @param signatureAttribute the signature attribute of the attribute
   * @param categorySet the bins of the histogram, in bin order
   * @param frequencies the frequency of each bin
   * @param decoded whether the bins were decoded through the build transform
   */
  public OraUnivariateStatistics(OraConnection dmeConn, String attributeName,
                                 SignatureAttribute signatureAttribute,
                                 OraCategorySet categorySet, double[] frequencies,
                                 boolean decoded)
  {
    super(dmeConn, null);
    m_attributeName = attributeName;
    m_signatureAttribute = signatureAttribute;
    m_categorySet = categorySet;
    m_frequencies = frequencies;
    m_decoded = decoded;
  }

  public String getAttributeName()
  {
    return m_attributeName;
  }

  public AttributeType getAttributeType()
  {
    return m_signatureAttribute.getAttributeType();
  }

  public AttributeDataType getDataType()
  {
    return m_signatureAttribute.getDataType();
  }

  /**
   * Returns the bins of a numerical histogram, null for a categorical one.
   *
   * @return Interval[] the bins
   */
  public Interval[] getIntervals()
  {
    return m_intervals;
  }

  /**
   * Returns the bins of a categorical histogram, null for a numerical one.
   *
   * @return CategorySet the bins
   */
  public CategorySet getCategorySet()
  {
    return m_categorySet;
  }

  /**
   * Returns the frequencies of the bins, in bin order.
   *
   * @return double[] the frequencies
   */
  public double[] getFrequencies()
  {
    return m_frequencies;
  }

  /**
   * Returns true when the bins are the labels of the build binning transform.
   *
   * @return boolean whether the bins were decoded
   */
  public boolean isDecoded()
  {
    return m_decoded;
  }
}
