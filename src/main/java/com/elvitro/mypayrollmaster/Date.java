package com.elvitro.mypayrollmaster;

/**
 * Used only as a type name; nothing reads its contents.
 */
public class Date {
}
