/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.obdeto.healthplus.settings;

public abstract class SettingsBase {
}
