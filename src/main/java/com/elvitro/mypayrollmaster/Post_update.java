/*
 * Declares an empty public class with no fields or methods.
 */
package com.elvitro.mypayrollmaster;

public class Post_update {
}
