package com.brisaria.church.model;

/**
 * An order of the student (listed as unfinished or finished).
 */
public class LOrder {
}
