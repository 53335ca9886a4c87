package oracle.dmt.jdm.supervised;

import javax.datamining.JDMException;
import javax.datamining.MiningFunction;
import javax.datamining.supervised.SupervisedSettings;

import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.base.OraBuildSettings;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.utils.OraStringUtils;

/**
 * <code>OraSupervisedSettings</code> is the base class of the build settings
 * of the supervised functions, classification and regression. It keeps the
 * name of the target attribute as the JDMS_TARGET_NAME setting.
 */
public abstract class OraSupervisedSettings extends OraBuildSettings
                                            implements SupervisedSettings
{
  // Target Attribute name
  private static final String TARGET_ATTRIBUTE_NAME = "JDMS_TARGET_NAME";

  /**
   * Constructor.
   * @param dmeConn        The Connection instance
   * @param factory        The factory used to create these settings
   * @param miningFunction The supervised mining function
   * @throws JDMException
   */
  protected OraSupervisedSettings(OraConnection dmeConn,
                                  OraFactory factory,
                                  MiningFunction miningFunction)
    throws JDMException
  {
    super(dmeConn, factory, miningFunction);
  }

  /**
   * Sets the name of the target attribute.
   * @param targetAttrName the target attribute name
   */
  public void setTargetAttributeName(String targetAttrName)
  {
    getValidationHandler().validateTableColumnName(targetAttrName,
                                                   "targetAttrName");
    // Single quotes are doubled, as in SQL string literals; a target O'X is
    // stored as O''X.
    setValue(TARGET_ATTRIBUTE_NAME,
             OraStringUtils.getReplacedString(targetAttrName, "'", "''"));
  }

  /**
   * Returns the name of the target attribute, or null when none is set.
   * @return the target attribute name
   */
  public String getTargetAttributeName()
  {
    // The stored name has single quotes doubled, so they are restored here and O'X set through
    // setTargetAttributeName reads back as O'X.
    String targetAttrName = getValue(TARGET_ATTRIBUTE_NAME);
    return (targetAttrName == null) ? null :
      OraStringUtils.getReplacedString(targetAttrName, "''", "'");
  }
}
