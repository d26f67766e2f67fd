/*
 * Empty abstract base type with no fields or methods of its own.
 */
package com.obdeto.healthplus.service.sync;

public abstract class SyncBaseC {
}
