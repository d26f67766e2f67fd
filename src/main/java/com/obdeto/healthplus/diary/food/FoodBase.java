/*
 * An empty abstract type with no members or behaviour of its own.
 */
package com.obdeto.healthplus.diary.food;

public abstract class FoodBase {
}
