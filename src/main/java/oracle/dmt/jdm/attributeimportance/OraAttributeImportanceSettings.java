package oracle.dmt.jdm.attributeimportance;

import javax.datamining.JDMException;
import javax.datamining.MiningFunction;
import javax.datamining.attributeimportance.AttributeImportanceSettings;
import javax.datamining.base.AlgorithmSettings;

import oracle.dmt.jdm.base.OraBuildSettings;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.utils.OraStringUtils;

/**
 * This is Implementation of the javax.datamining.AttributeImportance.AttributeImportanceSettings
 * interface for Attribute Importance.
 *
 */
public class OraAttributeImportanceSettings extends OraBuildSettings
  implements AttributeImportanceSettings
{
  // Target Attribute name
  private static final String TARGET_ATTRIBUTE_NAME    = "JDMS_TARGET_NAME";

  /**
  * Constructor
  *
  */
  OraAttributeImportanceSettings
    (OraConnection dmeConn,
     OraAttributeImportanceSettingsFactory factory) throws JDMException
  {
    // The mining function is fixed to attributeImportance for these settings.
    super(dmeConn, factory, MiningFunction.attributeImportance);
  }

  /**
   * Checks whether specified Algorithm Settings is supported by
   * the attribute Importance  Settings. This is invoked from setAlgorithmSettings,
   * It is used to check whether the settings are valid.
   *
   * return false, as,the passed setting is not right settings.
   *
   * @param algoSettings the algorithm settings
   * @return boolean value to indicate whether valid Algorithm Settings
   *         class, or not
   */
  protected boolean isSupported(AlgorithmSettings algoSettings)
  {
    // Only OraAttributeImportanceAlgorithmSettings and its subclasses are accepted.
    return (algoSettings instanceof OraAttributeImportanceAlgorithmSettings);
  }

  /**
   * Get Default Algorithm Settings
   *
   * @return Default algorithm settings
   */
  protected AlgorithmSettings getDefaultAlgorithmSettings()
  {
    OraAttributeImportanceAlgorithmSettings algoSettings = null;
    try
    {
      // If construction fails the exception is dropped and null is returned as the default.
      algoSettings = new OraAttributeImportanceAlgorithmSettings
          (getConnection(), getFactory());
    }
    catch(JDMException jdmExp)
    {
      // Do nothing
    }

    return algoSettings;
  }

  /***************************************************************************
   * Public API
   **************************************************************************/

  /**
   * Returns true if the settings specify supervised learning, false if
   * unsupervised learning is specified. Returns false even when no
   * learning approach is specified.
   *
   * @return boolean value to indicate whether Supervised learning or not
   */
  public boolean isSupervised()
  {
    // Supervised is decided only by whether a target name is stored.
    return (getTargetAttributeName() != null);
  }

  /**
   * Sets the target attribute name for supervised learning.
   * Setting the target name to null, resets the settings to unsupervised
   * learning method.
   *
   * @param targetAttrName the target attribute name
   * @exception JDMException if any errors occur
   */
  public void setTargetAttributeName(String targetAttrName) throws JDMException
  {
    // Validate table column name
    getValidationHandler().validateTableColumnName(targetAttrName,
                                                   "targetAttrName");

    // Set Target Attribute Name
    setValue(TARGET_ATTRIBUTE_NAME,
             OraStringUtils.getReplacedString(targetAttrName, "'", "''"));
  }

  /**
   * Returns the target attribute name. Returns null when no target
   * attribute is defined.
   *
   * @return  String target name else null for Unsupervised method
   */
  public String getTargetAttributeName()
  {
    // The stored name has single quotes doubled, as in SQL string literals, so they are
    // restored here and O'X set through setTargetAttributeName reads back as O'X.
    String targetAttrName = getValue(TARGET_ATTRIBUTE_NAME);
    return (targetAttrName == null) ? null :
      OraStringUtils.getReplacedString(targetAttrName, "''", "'");
  }

  /**
   * UnSupported method for this release.
   *
   * @return the maximum number of attributes in the model
   */
  public int getMaxAttributeCount()
  {
    unsupported("AttributeImportanceSettings.getMaxAttributeCount");
    // Reached only if unsupported returns normally.
    return 0;
  }

  /**
   * UnSupported Method for this release.
   *
   * @param maxCount the maximum number of attributes or 0 to indicate all
   * attributes
   */
  public void setMaxAttributeCount(int maxCount)
  {
      unsupported("AttributeImportanceSettings.setMaxAttributeCount");
  }
}
