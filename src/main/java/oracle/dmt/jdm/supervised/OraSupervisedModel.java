package oracle.dmt.jdm.supervised;

import javax.datamining.JDMException;
import javax.datamining.MiningFunction;

import oracle.dmt.jdm.base.OraModel;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * This is the abstract base class of the models of the supervised functions,
 * classification and regression. Beside the common model information it
 * keeps the name of the target attribute the model was built for.
 */
public abstract class OraSupervisedModel extends OraModel
{
  /**
   * The target attribute name of this model, as read from the dictionary.
   */
  private String m_targetAttributeName = null;

  /**
   * Constructs a supervised model.
   *
   * @param dmeConn The connection to the DME
   * @param name The model name
   * @param function The mining function
   * @param targetAttrName The name of the target attribute, null if unknown
   * @throws JDMException if the model cannot be created
   */
  protected OraSupervisedModel(OraConnection dmeConn, String name,
                               MiningFunction function, String targetAttrName)
    throws JDMException
  {
    super(dmeConn, name, function);
    m_targetAttributeName = targetAttrName;
  }

  /**
   * Returns the name of the target attribute used to build this model.
   *
   * @return String The target attribute name
   */
  public String getTargetAttributeName()
  {
    return m_targetAttributeName;
  }
}
