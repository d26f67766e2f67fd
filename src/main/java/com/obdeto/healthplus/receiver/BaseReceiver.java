/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.obdeto.healthplus.receiver;

public abstract class BaseReceiver {
}
