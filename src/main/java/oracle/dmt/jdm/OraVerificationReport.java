package oracle.dmt.jdm;

import javax.datamining.VerificationReport;

/**
 * This class is the implementation of the VerificationReport.
 * A verify() method returns it when it finds problems in an object; it holds
 * the text that describes them.
 */
public class OraVerificationReport implements VerificationReport
{
  private String m_description = null;

  /**
   * Creates a report with the text of the problems found.
   *
   * @param description the problems found
   */
  public OraVerificationReport(String description)
  {
    m_description = description;
  }

  /**
   * Returns the text of the problems found.
   *
   * @return the description
   */
  public String getDescription()
  {
    return m_description;
  }
}
