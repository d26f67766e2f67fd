/*
 * Empty abstract class with no members.
 */
package com.obdeto.healthplus.tools.pill_reminder;

public abstract class PillReminderAbstractB {
}
