package oracle.dmt.jdm.association;

import java.math.BigDecimal;
import java.util.Vector;

import javax.datamining.association.Itemset;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * This class represents the implementation of the Itemset interface.
 */
public class OraItemset extends OraDMObject implements Itemset {
	private int    m_itemsetId;
	private double m_support = 0.0;
	private Vector m_items = null;

	/**
	 * Itemset Constructor
	 *
	 * This is called to instantiate one itemset descriptor of an
	 * association rule.
	 *
	 * @param dmeConn server OraConnection
	 */
	OraItemset(OraConnection dmeConn) {
		super(dmeConn, null);
		// Items are kept in insertion order; getSize counts them.
		m_items = new Vector();
	}

	/*
	** Itemset interface definitions
	*/
	void setItemsetId(int itemset_id) {
		m_itemsetId = itemset_id;
	}

	public int getItemsetId() {
		return m_itemsetId;
	}

	void addItem(Object item) {
		// Add the specified item to the itemset
		m_items.addElement(item);
	}

	void addItem(String attributeName, Double numValue, String strValue) {
		// Add the specified item to the itemset.
		m_items.addElement(new OraItem(attributeName, numValue, strValue));
	}

	void setSupport(double support) {
		m_support = support;
	}
	
	public Object[] getItems() {
		// Returns a new array on each call, holding the same item objects in insertion order.
		return m_items.toArray();
	}

	public double getSupport() {
		// Support is held as a fraction and reported as a percent: 0.4 becomes 40.0.
		return (m_support * 100.0);
	}

	public int getAbsoluteSupport() {
		unsupported("Itemset.getAbsoluteSupport");
		return 0;
	}

	public int getSize() {
		return m_items.size();
	}

	/**
	 * <code>OraItem</code> objects represent items used in 
	 * <code>OraItemset</code> objects.
	 */
	public static class OraItem {
		// The attribute name associated with this item
		private String m_attrName;

		// The string value associated with this item
		private String m_strValue;

		// The numeric value associated with this item
		private Double m_numValue;

		/**
		 * OraItem Constructor
		 *
		 * @param attributeName the name of this item
		 * @param numValue the numeric value of this item
		 * @param strValue the string value of this item
		 */
		public OraItem(String attributeName, Double numValue, String strValue) {
			m_attrName = attributeName;
			m_strValue = strValue;
			m_numValue = numValue;
		}

		/**
		 * Get the attribute name
		 *
		 * @return the attribute name
		 */
		public String getAttributeName() {
			return m_attrName;
		}

		/**
		 * Get the attribute value
		 *
		 * @return the attribute value
		 */
		public Object getAttributeValue() {
			// The numeric value wins; the string value is returned only when the numeric one is
			// null.
			if (m_numValue == null)
				return m_strValue;
			return m_numValue;
		}

		/**
	         * toString returns a String which represents the particular item.
	  	 */
		@Override
		public String toString() {
			StringBuffer itemStr = new StringBuffer();
			Object attrValue = getAttributeValue();
			String attrStrValue = null;

			if (attrValue instanceof String)
				attrStrValue = (String) attrValue;
			else { // Double
				// BigDecimal(double) keeps the exact binary value, so its scale is 0 only for
				// whole numbers.
				BigDecimal attrNumValue = new BigDecimal(((Double) attrValue).doubleValue());
				// Whole numbers print without a decimal point: 3.0 gives "3", while 2.5 keeps
				// "2.5".
				if (attrNumValue.scale() == 0)
					attrStrValue = Long.toString(attrNumValue.longValue());
				else
					attrStrValue = attrValue.toString();
			}
			// Format is name-value, e.g. "COLOR-red" or "AGE-3".
			itemStr.append(getAttributeName()).append("-").append(attrStrValue);
			return itemStr.toString();
		}
	}
}
