package oracle.dmt.jdm.featureextraction;

import java.util.Collection;
import java.util.Map;
import java.util.Vector;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.data.OraAttributeCoefficient;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * One feature of a feature extraction model, known by its identifier.
 * A feature read with the top n coefficients of the model holds those
 * coefficients and the names of their attributes; otherwise the attribute
 * names are read from the model when first asked for. The coefficients of
 * one attribute are always read from the model.
 *
 * @see oracle.dmt.jdm.featureextraction.OraFeatureExtractionModel
 */
public class OraFeature extends OraDMObject
{
  private OraFeatureExtractionModel m_model = null;
  private int m_featureId;
  /**
   * Distinct attribute names in the order they were added; null until
   * added or read from the model.
   */
  private Vector m_attributeNames = null;
  /**
   * The OraAttributeCoefficient objects added, in the order they were added.
   */
  private Vector m_coefficients = new Vector();

  /**
   * @param dmeConn the connection to the DME
   * @param model the feature extraction model
   * @param featureId the feature identifier
   */
  public OraFeature(OraConnection dmeConn, OraFeatureExtractionModel model, int featureId)
  {
    super(dmeConn, null);
    m_model = model;
    m_featureId = featureId;
  }

  /**
   * Returns the identifier of the feature.
   *
   * @return int the feature identifier
   */
  public int getFeatureIdentifier()
  {
    return m_featureId;
  }

  /**
   * Returns the names of the attributes of this feature. For a feature read
   * with the top n coefficients these are the attributes of those
   * coefficients; otherwise all the attributes of the feature, in ascending
   * order, read from the model.
   *
   * @return Collection of attribute names (String)
   */
  public Collection getAttributeNames()
  {
    if (m_attributeNames == null)
      m_attributeNames = m_model.getAttributeNames(m_featureId);
    return m_attributeNames;
  }

  /**
   * Returns the coefficients of the given attribute in this feature, keyed by
   * attribute value (null for a numerical attribute), in descending order of
   * coefficient.
   *
   * @param attributeName the attribute name, "name.subname" for nested attributes
   * @return Map of attribute value to coefficient (Double)
   * @throws JDMException if the coefficients cannot be read
   */
  public Map getAttributeCoefficients(String attributeName) throws JDMException
  {
    return m_model.getAttributeCoefficients(m_featureId, attributeName);
  }

  /**
   * Returns the coefficients this feature was read with, empty for a
   * feature read without its top n coefficients.
   *
   * @return Collection of OraAttributeCoefficient
   */
  public Collection getCoefficients()
  {
    return m_coefficients;
  }

  void addAttributeName(String attributeName)
  {
    if (m_attributeNames == null)
      m_attributeNames = new Vector();
    if (!m_attributeNames.contains(attributeName))
      m_attributeNames.add(attributeName);
  }

  void addCoefficient(OraAttributeCoefficient coefficient)
  {
    m_coefficients.add(coefficient);
  }
}
