/*
 * Holds one categorical attribute's name and its bins in insertion order. Bins are appended one at
 * a time or from an array, removed by bin ID or all at once, and read back as an array.
 */
package oracle.dmt.jdm.transform.binning;

import java.util.Vector;

public class OraCategoricalAttributeBinsImpl implements OraCategoricalAttributeBins
{
  private String              m_attributeName;
  private Vector                m_bins              = new Vector();

  public OraCategoricalAttributeBinsImpl (String attributeName)
  {
    m_attributeName = attributeName;
  }

  public OraCategoricalBin[] getBins ()
  {
    // toArray fills a new array on each call, so reordering or replacing its elements leaves the
    // stored list unchanged.
    return (OraCategoricalBin []) 
        m_bins.toArray(new OraCategoricalBin[m_bins.size()]);
  }

  public void addBin (OraCategoricalBin bin)
  {
    m_bins.add(bin);
  }

  public void addBins (OraCategoricalBin [] bins)
  {
    if (bins != null)
    {
      for (int ni = 0; ni < bins.length; ni++)
      {
        addBin(bins[ni]);
      }
    }
  }

  public void removeBin (String binID)
  {
    // Removes only the first bin whose ID matches and does nothing if none matches; a null ID on
    // either side throws NullPointerException.
    for (int ni = 0; ni < m_bins.size(); ni++)
    {
      OraCategoricalBin oraNum = (OraCategoricalBin)m_bins.get(ni);
      String thisBinId = oraNum.getBinID();
      if (0 == thisBinId.compareTo(binID))
      {
        m_bins.remove(ni);
        break;
      }
    } // loop
  }

  public void removeAll ()
  {
    m_bins.clear();
  }

  public String getAttributeName ()
  {
    return m_attributeName;
  }

}
