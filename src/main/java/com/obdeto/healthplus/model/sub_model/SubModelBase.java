/*
 * Declares an abstract type with no fields or methods, so it cannot be instantiated directly.
 */
package com.obdeto.healthplus.model.sub_model;

public abstract class SubModelBase {

}
