/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.elvitro.mypayrollmaster;

public class branch_list {
}
