/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.obdeto.healthplus.profile;

public abstract class ProfileBase {
}
