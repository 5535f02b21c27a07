/*
 * Plain holder class with one private String field named mode.
 */
package com.velmerel.model;

public class ViewMode {

    private String mode;
}
