package oracle.dmt.jdm.resource;

import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.util.Locale;

import javax.datamining.NamedObject;
import javax.datamining.association.RuleProperty;
import javax.datamining.SortOrder;

import oracle.dmt.jdm.OraDataURI;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;

/**
 * Checks the arguments passed to the JDM objects. Every failed check is
 * reported through the exception handler of the connection as a runtime
 * exception (JDMIllegalArgumentException), with the message of the bundle
 * key and, where one applies, the vendor message that tells the rule.
 * One handler is shared by the connections of a factory; the factory sets
 * its locale and the database character set, and each connection sets the
 * exception handler.
 */
public class OraValidationHandler extends OraCapabilities
{
  /** Locale used to format the numbers in the messages */
  private Locale m_locale = Locale.getDefault();

  /** Java name of the database character set, null if unknown */
  private String m_charSet = null;

  /** Exception handler that raises the failures */
  private OraExceptionHandler m_exceptionHandler = null;

  /** Vendor code passed when a failure has no vendor message */
  private static final String NO_VENDOR_CODE = "-1";

  public OraValidationHandler()
  {
  }

  /**
   * Sets the locale used to format the numbers in the messages. A null
   * locale keeps the previous one.
   *
   * @param locale Locale
   */
  public void setLocale(Locale locale)
  {
    if (locale != null)
    {
      m_locale = locale;
    }
  }

  /**
   * Sets the Java name of the database character set, with which the byte
   * length of the names is measured. With null the length in characters is
   * used.
   *
   * @param charSet Java character set name
   */
  public void setChracterSet(String charSet)
  {
    m_charSet = charSet;
  }

  /**
   * Sets the exception handler that raises the failures.
   *
   * @param exceptionHandler OraExceptionHandler
   */
  public void setExceptionHandler(OraExceptionHandler exceptionHandler)
  {
    m_exceptionHandler = exceptionHandler;
  }

  // ----------------------------------------------------------------------------
  // null checks
  // ----------------------------------------------------------------------------

  /**
   * Checks that a required argument is given.
   *
   * @param value the argument
   * @param argName name of the argument, for the message
   */
  public void validateNotNull(Object value, String argName)
  {
    if (value == null)
    {
      fail(OraJDMBundleKeys.JDMR_NULL_ARGUMENT, new Object[] {argName},
           NO_VENDOR_CODE, null);
    }
  }

  /**
   * Checks that an array is given, holds no null element and is not
   * longer than the maximum array length.
   *
   * @param array the array
   * @param argName name of the argument, for the message
   */
  public void validateArray(Object[] array, String argName)
  {
    validateNotNull(array, argName);
    if (array.length > MAX_ARRAY_LENGTH)
    {
      fail(OraJDMBundleKeys.JDMR_ARRAY_SIZE_EXCEEDED,
           new Object[] {argName, format(MAX_ARRAY_LENGTH)}, NO_VENDOR_CODE, null);
    }
    for (int i = 0; i < array.length; i++)
    {
      validateNotNull(array[i], argName + "[" + i + "]");
    }
  }

  /**
   * Checks two arrays that go in pairs: each is checked as by
   * validateArray, and both must have the same size.
   *
   * @param properties the first array
   * @param propertiesName name of the first array
   * @param sortOrders the second array
   * @param sortOrdersName name of the second array
   */
  public void validateArrays(RuleProperty[] properties, String propertiesName,
                             SortOrder[] sortOrders, String sortOrdersName)
  {
    validateArray(properties, propertiesName);
    validateArray(sortOrders, sortOrdersName);
    if (properties.length != sortOrders.length)
    {
      fail(OraJDMBundleKeys.JDMR_ARRAY_MISMATCH,
           new Object[] {propertiesName, sortOrdersName}, NO_VENDOR_CODE, null);
    }
  }

  /**
   * Checks a category value: it must be given and be an integer, a double
   * or a string.
   *
   * @param category the category value
   * @param argName name of the argument, for the message
   */
  public void validateCategory(Object category, String argName)
  {
    validateNotNull(category, argName);
    if (!(category instanceof Integer) &&
        !(category instanceof Double) &&
        !(category instanceof String))
    {
      fail(OraJDMBundleKeys.JDMR_INVALID_DATA_TYPE,
           new Object[] {category.getClass().getName(), argName},
           "3515", new Object[] {argName});
    }
  }

  // ----------------------------------------------------------------------------
  // number checks
  // ----------------------------------------------------------------------------

  /**
   * Checks that a number is not negative.
   *
   * @param value the number
   * @param argName name of the argument, for the message
   */
  public void validateNonNegative(int value, String argName)
  {
    validateNonNegative((long) value, argName);
  }

  /**
   * Checks that a number is not negative.
   *
   * @param value the number
   * @param argName name of the argument, for the message
   */
  public void validateNonNegative(long value, String argName)
  {
    if (value < 0)
    {
      failMinimum(argName, format(0), true);
    }
  }

  /**
   * Checks that a number is not less than a minimum.
   *
   * @param value the number
   * @param minValue the minimum
   * @param argName name of the argument, for the message
   */
  public void validateNumber(int value, int minValue, String argName)
  {
    if (value < minValue)
    {
      failMinimum(argName, format(minValue), true);
    }
  }

  /**
   * Checks that a number is not less than a minimum.
   *
   * @param value the number
   * @param minValue the minimum
   * @param argName name of the argument, for the message
   */
  public void validateNumber(double value, int minValue, String argName)
  {
    if (!(value >= minValue))
    {
      failMinimum(argName, format(minValue), true);
    }
  }

  /**
   * Checks that a number lies between a minimum and a maximum, both
   * included.
   *
   * @param value the number
   * @param minValue the minimum
   * @param maxValue the maximum
   * @param argName name of the argument, for the message
   */
  public void validateNumber(int value, int minValue, int maxValue, String argName)
  {
    if (value < minValue || value > maxValue)
    {
      failRange(argName, format(minValue), format(maxValue));
    }
  }

  /**
   * Checks that a number lies between a minimum and a maximum, both
   * included.
   *
   * @param value the number
   * @param minValue the minimum
   * @param maxValue the maximum
   * @param argName name of the argument, for the message
   */
  public void validateNumber(double value, int minValue, int maxValue, String argName)
  {
    validateNumber(value, (double) minValue, (double) maxValue, argName);
  }

  /**
   * Checks that a number lies between a minimum and a maximum, both
   * included.
   *
   * @param value the number
   * @param minValue the minimum
   * @param maxValue the maximum
   * @param argName name of the argument, for the message
   */
  public void validateNumber(double value, double minValue, double maxValue, String argName)
  {
    validateNumber(value, minValue, maxValue, true, true, argName);
  }

  /**
   * Checks that a number lies between a minimum and a maximum, each bound
   * included or not as its flag says.
   *
   * @param value the number
   * @param minValue the minimum
   * @param maxValue the maximum
   * @param minIncluded whether the minimum itself is allowed
   * @param maxIncluded whether the maximum itself is allowed
   * @param argName name of the argument, for the message
   */
  public void validateNumber(double value, double minValue, double maxValue,
                             boolean minIncluded, boolean maxIncluded, String argName)
  {
    boolean valid = (minIncluded ? value >= minValue : value > minValue) &&
                    (maxIncluded ? value <= maxValue : value < maxValue);
    if (!valid)
    {
      failRange(argName, format(minValue), format(maxValue));
    }
  }

  /**
   * Checks that the upper value of a range is not less than its lower value.
   *
   * @param minValue the lower value
   * @param maxValue the upper value
   * @param minArgName name of the lower value, for the message
   * @param maxArgName name of the upper value, for the message
   */
  public void validateNumber(double minValue, double maxValue,
                             String minArgName, String maxArgName)
  {
    validateNumber(minValue, maxValue, true, minArgName, maxArgName);
  }

  /**
   * Checks that the upper value of a range is greater than its lower value,
   * or equal to it when equalAllowed is true.
   *
   * @param minValue the lower value
   * @param maxValue the upper value
   * @param equalAllowed whether both values may be equal
   * @param minArgName name of the lower value, for the message
   * @param maxArgName name of the upper value, for the message
   */
  public void validateNumber(double minValue, double maxValue, boolean equalAllowed,
                             String minArgName, String maxArgName)
  {
    if (equalAllowed ? !(maxValue >= minValue) : !(maxValue > minValue))
    {
      failMinimum(maxArgName, minArgName, equalAllowed);
    }
  }

  // ----------------------------------------------------------------------------
  // name checks
  // ----------------------------------------------------------------------------

  /**
   * Checks the name of a named object by the rules of a database object
   * name: not empty, at most getMaxNameLength bytes in the database
   * character set, and either without double quotes or enclosed in them.
   * The name is returned as the database holds it: an unquoted name in
   * upper case, a quoted one as given. Names of objects kept in memory are
   * returned as given. A null name is returned as null.
   *
   * @param name the name
   * @param argName name of the argument, for the message
   * @param objectType type of the named object, may be null
   * @return the name to be used
   */
  public String validateObjectName(String name, String argName, NamedObject objectType)
  {
    if (name == null)
    {
      return null;
    }
    String dbName = validateIdentifier(name, argName, MAX_OBJECT_NAME_LENGTH, false);
    if (objectType != null &&
        getMatch(OBJECT_PERSISTENCE[1], objectType.name()))
    {
      return name;
    }
    return dbName;
  }

  /**
   * Checks the name of a table column (or schema) by the rules of a database
   * column name and returns it as the database holds it: an unquoted name
   * in upper case, a quoted one as given.
   *
   * @param name the name
   * @param argName name of the argument, for the message
   * @return the name to be used
   */
  public String validateTableColumnName(String name, String argName)
  {
    validateNotNull(name, argName);
    return validateIdentifier(name, argName, MAX_COLUMN_NAME_LENGTH, true);
  }

  /**
   * Checks a data URI of the form table name or schema name.table name:
   * both parts must be valid names.
   *
   * @param uri the data URI
   * @param argName name of the argument, for the message
   */
  public void validateDataSourceURI(String uri, String argName)
  {
    validateNotNull(uri, argName);
    OraDataURI dataURI = new OraDataURI(uri);
    validateTableColumnName(dataURI.getTableName(), argName);
    if (dataURI.getSchemaName() != null)
    {
      validateTableColumnName(dataURI.getSchemaName(), argName);
    }
  }

  /**
   * Checks that a description is not longer than the maximum description
   * length. A null description is allowed.
   *
   * @param description the description
   * @param argName name of the argument, for the message
   */
  public void validateDescription(String description, String argName)
  {
    if (description != null && description.length() > MAX_DESCRIPTION_LENGTH)
    {
      fail(OraJDMBundleKeys.JDMR_STRING_TOO_LONG,
           new Object[] {argName, format(MAX_DESCRIPTION_LENGTH)}, NO_VENDOR_CODE, null);
    }
  }

  // ----------------------------------------------------------------------------
  // private
  // ----------------------------------------------------------------------------

  /**
   * Checks a database identifier and returns it as the database holds it.
   * A column name that breaks a rule is reported with the attribute name
   * message, an object name with the object name or string length message.
   */
  private String validateIdentifier(String name, String argName, int maxLength,
                                    boolean isColumnName)
  {
    if (name.length() == 0)
    {
      fail(OraJDMBundleKeys.JDMR_INVALID_STRING_ARGUMENT, new Object[] {name},
           "3501", new Object[] {argName});
    }
    String bareName = name;
    boolean quoted = name.startsWith("\"");
    if (quoted)
    {
      // A quoted name is enclosed in double quotes and holds at least one character.
      bareName = (name.length() > 2 && name.endsWith("\"")) ?
                 name.substring(1, name.length() - 1) : "\"";
    }
    boolean validQuotes = (bareName.indexOf('"') == -1);
    boolean validLength = (getByteLength(bareName) <= maxLength);
    if (isColumnName && !(validQuotes && validLength))
    {
      fail(OraJDMBundleKeys.JDMR_INVALID_STRING_ARGUMENT, new Object[] {name},
           "3510", new Object[] {name});
    }
    if (!validQuotes)
    {
      fail(OraJDMBundleKeys.JDMR_INVALID_STRING_ARGUMENT, new Object[] {name},
           "3502", null);
    }
    if (!validLength)
    {
      fail(OraJDMBundleKeys.JDMR_STRING_TOO_LONG,
           new Object[] {name, format(maxLength)}, NO_VENDOR_CODE, null);
    }
    return quoted ? name : name.toUpperCase();
  }

  /**
   * Length of the name in the database character set, or in characters
   * when the character set is unknown or not supported by Java.
   */
  private int getByteLength(String name)
  {
    if (m_charSet != null)
    {
      try
      {
        return name.getBytes(m_charSet).length;
      }
      catch (UnsupportedEncodingException encodingExp)
      {
        // fall back to the number of characters
      }
    }
    return name.length();
  }

  /** Value must be greater than (or equal to) the bound. */
  private void failMinimum(String argName, String bound, boolean equalAllowed)
  {
    fail(OraJDMBundleKeys.JDMR_INVALID_ARGUMENT, new Object[] {argName},
         equalAllowed ? "3512" : "3513", new Object[] {argName, bound});
  }

  /** Value must lie between the bounds. */
  private void failRange(String argName, String minBound, String maxBound)
  {
    fail(OraJDMBundleKeys.JDMR_INVALID_ARGUMENT, new Object[] {argName},
         "3514", new Object[] {argName, minBound, maxBound});
  }

  private String format(double number)
  {
    return NumberFormat.getInstance(m_locale).format(number);
  }

  /**
   * Raises the failure through the exception handler.
   */
  private void fail(String errorCode, Object[] params, String vendorCode,
                    Object[] vendorParams)
  {
    m_exceptionHandler.createRuntimeException(errorCode, params, null,
                                              vendorCode, vendorParams);
  }
}
