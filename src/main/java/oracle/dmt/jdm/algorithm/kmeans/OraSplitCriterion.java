package oracle.dmt.jdm.algorithm.kmeans;

import java.util.Collection;
import java.util.Hashtable;

import javax.datamining.JDMException;

public class OraSplitCriterion extends javax.datamining.Enum {
	
	/**
	 * Must stay above the constants so they are initialized before the constructors below run.
	 */
	private static int nID = 0;
	private static Hashtable enumList = new Hashtable();

	// enumerated defaults
	private static final String[] names = {
		"KMNS_VARIANCE",
		"KMNS_SIZE"
	};

	private static final OraSplitCriterion[] values = {
		new OraSplitCriterion(names[0]),
		new OraSplitCriterion(names[1])
	};

	public static final OraSplitCriterion clusterVariance = values[0];
	public static final OraSplitCriterion clusterSize = values[1];

	/**
	* Private constructor.
	* @param val - String representation of the enum.
	*/
	private OraSplitCriterion(String val) {
		super(val);
		setID(nID++);
		enumList.put(val, this);
	}

	/** Get all the enum values.
	* @return Array of all the enum values.
	*/
	public static OraSplitCriterion[] values() {
		// Without extensions the shared array is returned. Otherwise a new array comes back in
		// Hashtable order, which is not defined.
		if (enumList.size() == values.length)
			return values;
		Collection enums = enumList.values();
		Object[] objects = enums.toArray();
		OraSplitCriterion[] values2 = new OraSplitCriterion[enumList.size()];
		System.arraycopy(objects, 0, values2, 0, enumList.size());
		return values2;
	}

	/** Get the enum value for the given name.
	* @param name - The name of the enum type to get.
	* @return The enum type.
	*/
	public static OraSplitCriterion valueOf(String name) throws JDMException {
		// An unknown name gives null.
		OraSplitCriterion enumValue = (OraSplitCriterion)enumList.get(name);
		return enumValue;
	}

	/** Add a new enum type to the list.
	* @param name - The name of the enum type to add.
	*/
	public static void addExtension(String name) throws JDMException {
		// Reusing a name replaces the entry and still advances the ID counter.
		OraSplitCriterion enumValue = new OraSplitCriterion(name);
		enumList.put(name, enumValue);
	}
}
