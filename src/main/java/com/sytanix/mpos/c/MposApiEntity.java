/*
 * Marker interface that adds Serializable to API model types without declaring any methods.
 */
package com.sytanix.mpos.c;

import java.io.Serializable;

public interface MposApiEntity extends Serializable {

}
