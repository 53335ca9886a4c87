package oracle.dmt.jdm.modeldetail.svm;

import javax.datamining.JDMException;

import oracle.dmt.jdm.base.OraModel;
import oracle.dmt.jdm.base.OraModelDetail;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.transform.normalize.OraNormalizeTransformImpl;

/**
 * This is the abstract base class of the SVM classification and regression
 * model details. It keeps the normalize transform the model was built with,
 * whose normalization definition table maps the coefficients and the bias
 * back to the scale of the unnormalized data.
 */
public abstract class OraSVMModelDetail extends OraModelDetail
{
  /**
   * The build normalize transform of the model; null when the model was
   * built without one, and the details are then reported as stored.
   */
  protected OraNormalizeTransformImpl m_normalizeTransform = null;

  /**
   * Constructs an SVM model detail.
   *
   * @param dmeConn the connection to the DME
   * @param model the SVM model
   * @param normalizeTransform the build normalize transform of the model, may be null
   * @throws JDMException if the model detail cannot be created
   */
  protected OraSVMModelDetail(OraConnection dmeConn, OraModel model,
                              OraNormalizeTransformImpl normalizeTransform)
    throws JDMException
  {
    super(dmeConn, model);
    m_normalizeTransform = normalizeTransform;
  }
}
