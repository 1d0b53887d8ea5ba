/*
 * Declares the push service's permission name as a constant string.
 */
package com.nortalin.baozipinche;

public final class Manifest {
	   public static final class permission {
	        public static final String GetuiService="getui.permission.GetuiService";
	    }
}
