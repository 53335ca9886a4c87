/*
 * Builds a localized message from an error code and optional parameters, picks a JDM exception
 * class for that code, attaches the cause and throws it. Messages come from getLocalizedMessage,
 * which formats a resource-bundle entry for the handler's locale; a vendor code other than "-1"
 * appends a second message looked up the same way. The class is chosen by the integer that
 * OraJDMExceptionMap.exceptionMap holds for the code, with createException handling the checked
 * kinds and createRuntimeException the unchecked ones. Neither create method ever returns
 * normally.
 */
package oracle.dmt.jdm.resource;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.datamining.ConnectionFailureException;
import javax.datamining.DuplicateEntryException;
import javax.datamining.EntryNotFoundException;
import javax.datamining.IncompatibleSpecificationException;
import javax.datamining.InvalidURIException;
import javax.datamining.JDMException;
import javax.datamining.JDMIllegalArgumentException;
import javax.datamining.JDMUnsupportedFeatureException;
import javax.datamining.ObjectExistsException;
import javax.datamining.ObjectNotFoundException;
import javax.datamining.TaskException;

import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.rbundle.OraJDMExceptionMap;

public class OraExceptionHandler
{
  /**
   * Falls back to the JVM default locale; setLocale ignores null, so a null locale passed at
   * construction keeps this default.
   */
  private Locale m_locale = Locale.getDefault();
  private Logger m_logger = null;
  private static final String       BASE_NAME = "oracle.dmt.jdm.rbundle.OraJDMBundle";

  // ----------------------------------------------------------------------------
  // construction
  // ----------------------------------------------------------------------------
  OraExceptionHandler(Locale locale, Logger logger)
  {
    setLocale(locale);
    m_logger = logger;
  }

  void setLocale(Locale locale) 
  {
    if (locale != null)
    {
      m_locale = locale;
    }
  }
  
  public void createException(
    String errorCode,
    Object[] jdmMsgparams, 
    Throwable cause) throws JDMException { 
      // Passes "-1" as the vendor code, the value that suppresses the vendor message.
      createException(errorCode, jdmMsgparams, cause, "-1", null);
    }
  
  public void createException(
    String errorCode,
    Object[] jdmMsgparams, 
    Throwable cause, 
    String vendorCode, 
    Object[]vendorMsgParams) throws JDMException {
      JDMException exception = null;
      String errorMessage = getLocalizedMessage(errorCode, jdmMsgparams);
      // Vendor text is appended with no separator, and vendorCode is itself a bundle key in the
      // same bundle.
      if( !"-1".equals(vendorCode) ) {
        errorMessage += getLocalizedMessage(vendorCode, vendorMsgParams);
      }
        // errorCode must be a decimal integer string, since new Integer throws
        // NumberFormatException otherwise; the map is keyed by Integer, not by the string.
        Integer jdmExpType = (Integer)OraJDMExceptionMap.exceptionMap.get(new Integer(errorCode));
        if (jdmExpType == null) {
         // This is a log generating code without any corresponding exception
          throw new RuntimeException("Internal Error: No exception defined for this error code:" + errorCode);
        }

        // Type 3 has no case here, so it falls to the default branch like any unlisted value,
        // including 10 and 11, which only createRuntimeException handles.
        switch (jdmExpType.intValue()) {
        case 1: {
          exception = new ConnectionFailureException(Integer.parseInt(errorCode), errorMessage);
          break;
        }
        case 2: {
          exception = new IncompatibleSpecificationException(Integer.parseInt(errorCode), errorMessage);
          break;
        }
        case 4: {
          exception = new InvalidURIException(Integer.parseInt(errorCode), errorMessage);
          break;
        }
        case 5: {
          exception = new TaskException(Integer.parseInt(errorCode), errorMessage);
          break;
        }
        case 6: {
          exception = new DuplicateEntryException(errorMessage);
          break;
        }
        case 7: {
          exception = new EntryNotFoundException(errorMessage);
          break;
        }
        case 8: {
          exception = new ObjectExistsException(errorMessage);
          break;
        }
        case 9: {
          exception = new ObjectNotFoundException(errorMessage);
          break;
        }
        default: {
          // Any other type is reported as a generic JDM error
          errorMessage = getLocalizedMessage(OraJDMBundleKeys.JDM_GENERIC_ERROR, null );
          // The message built above, vendor text included, is replaced by the generic one, and
          // JDM_GENERIC_ERROR must itself parse as an integer.
          exception = new JDMException(Integer.parseInt(OraJDMBundleKeys.JDM_GENERIC_ERROR), 
                                       errorMessage);
        }
      }
        
      // cause may be null; initCause accepts null and leaves the exception without a cause.
      exception.initCause(cause);
      throw exception;
    }

    public void createRuntimeException( 
      String errorCode, 
      Object[] jdmMsgparams, 
      Throwable cause) { 
        createRuntimeException( errorCode, jdmMsgparams, cause, "-1", null);
      }
    
    public void createRuntimeException( 
      String errorCode, 
      Object[] jdmMsgparams, 
      Throwable cause, 
      String vendorCode, 
      Object[]vendorMsgParams){
        RuntimeException exception = null;
        String errorMessage 	  = getLocalizedMessage(errorCode, jdmMsgparams);
        if( !"-1".equals(vendorCode) ) {
          errorMessage += getLocalizedMessage(vendorCode, vendorMsgParams);
        }

          Integer jdmExpType = (Integer)OraJDMExceptionMap.exceptionMap.get(new Integer(errorCode));
          if (jdmExpType == null) {
           // This is a log generating code without any corresponding exception
            if( cause != null ){
              // Wraps the cause in a RuntimeException with no message, so the localized text built
              // above is dropped.
              RuntimeException runExp = new RuntimeException();
              runExp.initCause(cause);
              throw runExp;
            }
            throw new RuntimeException("Internal Error: No exception defined for this error code" + errorCode);
          }

          switch (jdmExpType.intValue()) {
          case 10: {
            // This is a general runtime excetion used for checking all arguments
            exception = new JDMIllegalArgumentException(Integer.parseInt(errorCode), errorMessage);
            break;
          }
          case 11: {
            // This is a generic exception for unsupported features
            exception = new JDMUnsupportedFeatureException(errorMessage);          
            break;
          }
          default: {
            // This should not happend
          }
        }

        if(cause != null) {
          exception.initCause(cause);
        }

        throw exception;
    }

    /**
     * Loads the bundle for m_locale and returns the entry for errorCode; a missing key throws
     * MissingResourceException. Parameters go through MessageFormat only when present, so the
     * pattern "{0} failed" with params {"build"} gives "build failed", while null or empty params
     * return the pattern unchanged, braces included.
     */
    String getLocalizedMessage(String errorCode, Object[] params){
      ResourceBundle  resBundle = ResourceBundle.getBundle(BASE_NAME, m_locale);
      String idnum = errorCode;
      String idkey = idnum;
      String message;
      
      // retrieve message 
      
      if ((params == null) || (params.length == 0))
        message = resBundle.getString(idkey);
      else
      {
        message = MessageFormat.format(resBundle.getString(idkey), params);
      }
      
      return message;
    }
}
