package oracle.dmt.jdm.algorithm.abn;

import java.util.Collection;
import java.util.Hashtable;

import javax.datamining.JDMException;

public class OraABNModelType extends javax.datamining.Enum {
	
	/**
	 * Declared before the constants so the counter and table exist while they are built; placed
	 * after, enumList would still be null.
	 */
	private static int nID = 0;
	private static Hashtable enumList = new Hashtable();

	// enumerated defaults
	private static final String[] names = {
		"ABNS_SINGLE_FEATURE",
		"ABNS_MULTI_FEATURE",
		"ABNS_NAIVE_BAYES"
	};

	private static final OraABNModelType[] values = {
		new OraABNModelType(names[0]),
		new OraABNModelType(names[1]),
		new OraABNModelType(names[2])
	};

	public static final OraABNModelType singleFeature = values[0];
	public static final OraABNModelType multiFeature = values[1];
	public static final OraABNModelType naiveBayes = values[2];

	/**
	* Private constructor.
	* @param val - String representation of the enum.
	*/
	private OraABNModelType(String val) {
		super(val);
		setID(nID++);
		enumList.put(val, this);
	}

	/** Get all the enum values.
	* @return Array of all the enum values.
	*/
	public static OraABNModelType[] values() {
		// Without extensions the shared array is returned. Otherwise a new array is built in
		// Hashtable order, which is not defined.
		if (enumList.size() == values.length)
			return values;
		Collection enumValues = enumList.values();
		Object[] objects = enumValues.toArray();
		OraABNModelType[] values2 = new OraABNModelType[enumList.size()];
		System.arraycopy(objects, 0, values2, 0, enumList.size());
		return values2;
	}

	/** Get the enum value for the given name.
	* @param name - The name of the enum type to get.
	* @return The enum type.
	*/
	public static OraABNModelType valueOf(String name) throws JDMException {
		// An unknown name gives null; a null name throws.
		OraABNModelType enumValue = (OraABNModelType)enumList.get(name);
		return enumValue;
	}

	/** Add a new enum type to the list.
	* @param name - The name of the enum type to add.
	*/
	public static void addExtension(String name) throws JDMException {
		// Reusing a name replaces the table entry but still takes a new ID.
		OraABNModelType enumValue = new OraABNModelType(name);
		enumList.put(name, enumValue);
	}
}
