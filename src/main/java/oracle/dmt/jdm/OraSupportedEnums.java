/*
 * Wraps a fixed array of JDM enum values so callers can list them or test whether one value is
 * among them.
 */
package oracle.dmt.jdm;

/**
 * Represents the enums supported for a given object
 */
public class OraSupportedEnums {
    private javax.datamining.Enum[] m_supportedEnums = null;

    /**
     * Keeps the caller's array reference itself, so later changes to that array show through here.
     */
    public OraSupportedEnums(javax.datamining.Enum[] supportedEnums) {
        m_supportedEnums = supportedEnums;
    }

    public javax.datamining.Enum[] getSupportedEnums() {
        return m_supportedEnums;
    }

    /**
     * Linear scan using equals; the array must be non-null, and a null element throws.
     */
    public boolean isSupported(javax.datamining.Enum enumType) {
        for (int i = 0; i < m_supportedEnums.length; i++) {
            if (m_supportedEnums[i].equals(enumType)) {
                return true;
            }
        }

        return false;
    }
}
