/*
 * Declares an empty package-private class that holds no fields, methods or behavior.
 */
package oracle.dmt.jdm.transform;

class OraExpressionTransformImpl$1 {
}
