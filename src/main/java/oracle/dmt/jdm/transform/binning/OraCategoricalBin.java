package oracle.dmt.jdm.transform.binning;

/**
 * A bin of a categorical attribute: the categories (values) that are
 * put in the bin. In a categorical bin table (COL, ATT, VAL, BIN) each
 * category is one row.
 */
public class OraCategoricalBin
{
  private String m_binID;
  private String[] m_categories;

  /**
   * Creates a categorical bin.
   * @param binID The bin identifier
   * @param categories The categories put in the bin
   */
  public OraCategoricalBin(String binID, String[] categories)
  {
    m_binID = binID;
    m_categories = categories;
  }

  public String getBinID()
  {
    return m_binID;
  }

  public String[] getCategories()
  {
    return m_categories;
  }
}
