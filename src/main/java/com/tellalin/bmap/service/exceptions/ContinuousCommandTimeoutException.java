/*
 * An empty checked exception type; its class is the only information it carries.
 */
package com.tellalin.bmap.service.exceptions;

public class ContinuousCommandTimeoutException extends Exception {
}
