/*
 * Empty abstract base type, declaring no fields or methods.
 */
package com.obdeto.healthplus.model;

public abstract class AbstractModel {
}
