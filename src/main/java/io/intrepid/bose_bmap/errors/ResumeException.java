/*
 * Empty checked exception that ErrorResumeFunc pairs with a failure as a marker.
 */
package io.intrepid.bose_bmap.errors;

class ResumeException extends Exception {
}
