/*
 * Declares an empty package-private class with no fields or methods.
 */
package oracle.dmt.jdm.resource;

class OraConnectionFactory$1 {
  
}
