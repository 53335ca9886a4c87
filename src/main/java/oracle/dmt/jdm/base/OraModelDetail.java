package oracle.dmt.jdm.base;

import javax.datamining.JDMException;
import javax.datamining.base.ModelDetail;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * This is the abstract base class of the algorithm specific model details.
 * A model detail keeps the model it describes; the subclasses read the
 * details of that model through the model detail table functions of the
 * database, queried by the model name.
 *
 * @see javax.datamining.base.ModelDetail
 */
public abstract class OraModelDetail extends OraDMObject implements ModelDetail
{
  /**
   * The model whose details are exposed. Its name is bound to every
   * model detail query.
   */
  protected OraModel m_model = null;

  /**
   * Constructs a model detail for the given model.
   *
   * @param dmeConn the connection to the DME
   * @param model the model whose details are exposed
   * @throws JDMException if the model detail cannot be created
   */
  protected OraModelDetail(OraConnection dmeConn, OraModel model) throws JDMException
  {
    super(dmeConn, null);
    m_model = model;
  }
}
