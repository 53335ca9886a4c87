package oracle.dmt.jdm.featureextraction;

/**
 * The contents a feature extraction apply can output: the feature identifier
 * and the match quality (the value of the feature for the case). JDM has no
 * apply content type for feature extraction, so this class holds its own
 * constants.
 */
public class OraFeatureExtractionApplyContent
{
  private String m_name = null;

  private OraFeatureExtractionApplyContent(String name)
  {
    m_name = name;
  }

  /**
   * Must precede values, which reads it during static initialisation.
   */
  private static final String[] names = { "featureIdentifier",
                                          "matchQuality" };

  private static final OraFeatureExtractionApplyContent[] values =
    { new OraFeatureExtractionApplyContent(names[0]),
      new OraFeatureExtractionApplyContent(names[1]) };

  /** Identifier of the feature. */
  public static final OraFeatureExtractionApplyContent featureIdentifier = values[0];

  /** Value of the feature for the case. */
  public static final OraFeatureExtractionApplyContent matchQuality = values[1];

  /**
   * @return the name of the content
   */
  public String name()
  {
    return m_name;
  }
}
